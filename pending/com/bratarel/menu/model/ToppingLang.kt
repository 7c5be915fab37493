package com.bratarel.menu.model

import unnamed.JsonKey

/**
 * Unlike the other language classes, this has no short_title key.
 */
data class ToppingLang(
	@JsonKey(name = "id")
	var id: Int? = null,
	@JsonKey(name = "user_id")
	var userId: Int? = null,
	@JsonKey(name = "topping_id")
	var toppingId: Int? = null,
	@JsonKey(name = "language")
	var language: String? = null,
	@JsonKey(name = "title")
	var title: String? = null
)
