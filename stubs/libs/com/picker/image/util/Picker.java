package com.picker.image.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.picker.image.ui.PickerActivity;

/**
 * Stand-in for the image picker library's Picker (com.picker.image, not served here): opens the
 * picker screen for a fragment, which answers in the fragment's onActivityResult with the
 * "imagesList" extra, a list of ImageEntry of at most the limit set.
 */
public class Picker {

	private final int themeResId;
	private final PickMode pickMode;
	private int limit = Integer.MAX_VALUE;

	private Picker(Builder builder) {
		this.themeResId = builder.themeResId;
		this.pickMode = builder.pickMode;
	}

	/** The most images one pick may return. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** Opens the picker; the result comes to the fragment's onActivityResult(requestCode). */
	public void startActivity(Fragment fragment, Activity activity, int requestCode) {
		Intent intent = new Intent(activity, PickerActivity.class);
		intent.putExtra(PickerActivity.EXTRA_THEME, themeResId);
		intent.putExtra(PickerActivity.EXTRA_LIMIT, limit);
		intent.putExtra(PickerActivity.EXTRA_MULTIPLE, pickMode == PickMode.MULTIPLE_IMAGES);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** What may be picked. */
	public enum PickMode {
		MULTIPLE_IMAGES
	}

	/** Sets up a Picker for an activity: the picker screen's theme and the pick mode. */
	public static class Builder {
		private final int themeResId;
		private PickMode pickMode = PickMode.MULTIPLE_IMAGES;

		public Builder(Activity activity, int themeResId) {
			this.themeResId = themeResId;
		}

		public Builder setPickMode(PickMode pickMode) {
			this.pickMode = pickMode;
			return this;
		}

		public Picker build() {
			return new Picker(this);
		}
	}
}
