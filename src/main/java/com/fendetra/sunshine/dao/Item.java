package com.fendetra.sunshine.dao;

/**
 * Holds a name, a count and a title. The count can be set, but nothing here reads it back.
 */
public class Item {
	private String name;
	private int count;
	private String title;
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
