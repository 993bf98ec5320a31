package com.country.picker;

/**
 * Stand-in for the country picker library's Country (com.country.picker, not served here): a
 * country's ISO 3166 code, its name and its international dialling code ("+91").
 */
public class Country {

	private final String code;
	private final String name;
	private final String dialCode;

	Country(String code, String name, String dialCode) {
		this.code = code;
		this.name = name;
		this.dialCode = dialCode;
	}

	public String getDialCode() {
		return dialCode;
	}

	String code() {
		return code;
	}

	String name() {
		return name;
	}

	@Override
	public String toString() {
		return name + " (" + dialCode + ")";
	}
}
