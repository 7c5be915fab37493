package com.bratarel.menu.model

import unnamed.JsonKey

/**
 * Every parameter has a default, so a no-argument constructor also exists.
 */
data class MenuItemLang(
	@JsonKey(name = "id")
	var id: Int? = null,
	@JsonKey(name = "user_id")
	var userId: Int? = null,
	@JsonKey(name = "menu_item_id")
	var menuItemId: Int? = null,
	@JsonKey(name = "language")
	var language: String? = null,
	@JsonKey(name = "title")
	var title: String? = null,
	@JsonKey(name = "short_title")
	var shortTitle: String? = null
)
