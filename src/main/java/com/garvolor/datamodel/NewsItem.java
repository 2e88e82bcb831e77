/*
 * Holds one story's id, title, image URL and date for the list adapters; the three-argument
 * constructor leaves the image null.
 */
package com.garvolor.datamodel;

public class NewsItem {
	int id;
	String title, image, date;

	public NewsItem(int id, String title, String date) {
		this(id, title, null, date);
	}

	public NewsItem(int id, String title, String image, String date) {
		this.id = id;
		this.title = title;
		this.image = image;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDate() {
		return date;
	}
}
