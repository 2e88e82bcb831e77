/*
 * Holds a category's id and title as read from the category table.
 */
package com.garvolor.datamodel;

public class CategoryItem {
	int id;
	String title;

	public CategoryItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
