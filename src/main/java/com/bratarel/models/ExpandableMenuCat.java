/*
 * Pairs one menu category with a list of menu items as a plain holder with no logic; the list is
 * stored and returned as the same reference, so changes made through getMenu_items show up in this
 * object.
 */
package com.bratarel.models;

import java.util.ArrayList;

public class ExpandableMenuCat {
	
	private MenuCategory menu_cat;
	private ArrayList<MenuItem> menu_items;

	public ExpandableMenuCat() {
	}

	public ExpandableMenuCat(MenuCategory menu_cat,
			ArrayList<MenuItem> menu_items) {
		this.menu_cat = menu_cat;
		this.menu_items = menu_items;
	}

	public MenuCategory getMenu_cat() {
		return menu_cat;
	}

	public void setMenu_cat(MenuCategory menu_cat) {
		this.menu_cat = menu_cat;
	}

	public ArrayList<MenuItem> getMenu_items() {
		return menu_items;
	}

	public void setMenu_items(ArrayList<MenuItem> menu_items) {
		this.menu_items = menu_items;
	}

	@Override
	public String toString() {
		return "ExpandableMenuCat [menu_cat=" + menu_cat + ", menu_items="
				+ menu_items + "]";
	}

}
