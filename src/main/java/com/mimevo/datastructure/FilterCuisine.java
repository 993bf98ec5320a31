package com.mimevo.datastructure;

/**
 * One cuisine of the restaurant filter: its name and id as the server lists them, and whether the
 * user ticked it (selected 1) or not (0). Two entries with the same id are the same cuisine, so a
 * freshly fetched list matches the cuisines already applied.
 */
public class FilterCuisine {

	private String name;
	private int id;
	private int selected;

	public FilterCuisine(String name, int id, int selected) {
		this.name = name;
		this.id = id;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FilterCuisine)) {
			return false;
		}
		return id == ((FilterCuisine) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
