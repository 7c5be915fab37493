/*
 * Holds a topping's title in one language, linked by toppingId; unlike the item and category
 * variants it has no short title.
 */
package com.bratarel.menu.model

import com.google.gson.annotations.SerializedName

data class ToppingLang(
	@SerializedName(value = "id")
	var id: Int? = null,
	@SerializedName(value = "user_id")
	var userId: Int? = null,
	@SerializedName(value = "topping_id")
	var toppingId: Int? = null,
	@SerializedName(value = "language")
	var language: String? = null,
	@SerializedName(value = "title")
	var title: String? = null
)
