/*
 * Holds one menu category as Gson reads it from JSON, binding each property to a snake_case key;
 * absent keys leave the nullable properties null.
 */
package com.bratarel.menu.model

import com.google.gson.annotations.SerializedName

class Category {
	@SerializedName(value = "id")
	var id: Int? = null
	@SerializedName(value = "title")
	var title: String? = null
	@SerializedName(value = "short_title")
	var short_title: String? = null
	@SerializedName(value = "description")
	var description: String? = null
	@SerializedName(value = "sort_order")
	var sort_order: Int? = null
	@SerializedName(value = "status")
	var status: Int? = null

	@SerializedName(value = "display_title")
	var display_title: Int? = null

	@SerializedName(value = "is_veg")
	var is_veg: Int? = null

	@SerializedName(value = "group_title")
	var groupTitle: String? = null

	@SerializedName(value = "group_order")
	var groupOrder: Int = 0

	/**
	 * Carries no SerializedName, unlike every other property here.
	 */
	var titleLocale: String? = null
}
