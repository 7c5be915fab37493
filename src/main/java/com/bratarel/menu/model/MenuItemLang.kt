/*
 * Holds a menu item's title and short title in one language, tied to the item by menuItemId; any
 * absent key stays null.
 */
package com.bratarel.menu.model

import com.google.gson.annotations.SerializedName

data class MenuItemLang(
	@SerializedName(value = "id")
	var id: Int? = null,
	@SerializedName(value = "user_id")
	var userId: Int? = null,
	@SerializedName(value = "menu_item_id")
	var menuItemId: Int? = null,
	@SerializedName(value = "language")
	var language: String? = null,
	@SerializedName(value = "title")
	var title: String? = null,
	@SerializedName(value = "short_title")
	var shortTitle: String? = null
)
