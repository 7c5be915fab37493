package com.bratarel.menu.model

import unnamed.JsonKey

/**
 * Property names like categoryId differ from their JSON keys; each annotation supplies the key.
 */
data class MenuCategoryLang(
	@JsonKey(name = "id")
	var id: Int? = null,
	@JsonKey(name = "user_id")
	var userId: Int? = null,
	@JsonKey(name = "menu_category_id")
	var categoryId: Int? = null,
	@JsonKey(name = "language")
	var language: String? = null,
	@JsonKey(name = "title")
	var title: String? = null,
	@JsonKey(name = "short_title")
	var shortTitle: String? = null
)
