package com.bratarel.menu.model

import unnamed.JsonKey

class Category {
	@JsonKey(name = "id")
	var id: Int? = null
	@JsonKey(name = "title")
	var title: String? = null
	@JsonKey(name = "short_title")
	var short_title: String? = null
	@JsonKey(name = "description")
	var description: String? = null
	@JsonKey(name = "sort_order")
	var sort_order: Int? = null
	@JsonKey(name = "status")
	var status: Int? = null

	@JsonKey(name = "display_title")
	var display_title: Int? = null

	@JsonKey(name = "is_veg")
	var is_veg: Int? = null

	@JsonKey(name = "group_title")
	var groupTitle: String? = null

	/**
	 * Non-null and starting at 0, unlike the other fields, which start as null.
	 */
	@JsonKey(name = "group_order")
	var groupOrder: Int = 0

	/**
	 * Carries no JsonKey, unlike every other property here.
	 */
	var titleLocale: String? = null
}
