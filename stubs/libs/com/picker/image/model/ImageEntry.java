package com.picker.image.model;

import java.io.Serializable;

/**
 * Stand-in for the image picker library's ImageEntry (com.picker.image, not served here): one
 * picked image, given by the path of a local file holding it. A picker result carries a list of
 * these in the "imagesList" extra.
 */
public class ImageEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String path;

	public ImageEntry(String path) {
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageEntry && path.equals(((ImageEntry) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return "ImageEntry{" + path + "}";
	}
}
