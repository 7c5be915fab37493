/*
 * Holds a menu category's title and short title in one language, linked to the category through
 * categoryId; every field defaults to null.
 */
package com.bratarel.menu.model

import com.google.gson.annotations.SerializedName

data class MenuCategoryLang(
	@SerializedName(value = "id")
	var id: Int? = null,
	@SerializedName(value = "user_id")
	var userId: Int? = null,
	@SerializedName(value = "menu_category_id")
	var categoryId: Int? = null,
	@SerializedName(value = "language")
	var language: String? = null,
	@SerializedName(value = "title")
	var title: String? = null,
	@SerializedName(value = "short_title")
	var shortTitle: String? = null
)
