package com.country.picker;

/**
 * Stand-in for the country picker library's OnCountryPickerListener (com.country.picker, not
 * served here): told the country the user picked in the picker dialog.
 */
public interface OnCountryPickerListener {

	void onSelectCountry(Country country);
}
