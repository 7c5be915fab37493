/*
 * Pairs a single menu item with a menu category as a plain holder; both fields stay null after the
 * no-argument constructor until set, and toString prints them through their own toString methods.
 */
package com.bratarel.models;

public class ExpandableMenuItem {

    private MenuCategory menu_cat;
    private MenuItem menu_item;

    public ExpandableMenuItem() {
    }

    public ExpandableMenuItem(MenuCategory menu_cat, MenuItem menu_item) {
        this.menu_cat = menu_cat;
        this.menu_item = menu_item;
    }

    public MenuCategory getMenu_cat() {
        return menu_cat;
    }

    public void setMenu_cat(MenuCategory menu_cat) {
        this.menu_cat = menu_cat;
    }

    public MenuItem getMenu_item() {
        return menu_item;
    }

    public void setMenu_item(MenuItem menu_item) {
        this.menu_item = menu_item;
    }

    @Override
    public String toString() {
        return "ExpandableMenuItem [menu_cat=" + menu_cat + ", menu_item="
                + menu_item + "]";
    }


}
