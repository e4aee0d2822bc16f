/*
 * Holds an id and name pair for one choice in a list.
 */
package com.garvorix.fangshui.entity;

public class AddressOptionEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The option pickers show an item's toString. */
	@Override
	public String toString() {
		// Returns null when name was never set, and it adds no id or fallback text.
		return name;
	}
}
