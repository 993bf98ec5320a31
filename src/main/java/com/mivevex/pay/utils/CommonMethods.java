package com.mivevex.pay.utils;

/**
 * Helpers of the pay screens.
 */
public class CommonMethods {

    /**
     * The digits of a phone number typed or stored in any common form ("+91 98765 43210",
     * "098765-43210", "9876"), without the country code or trunk 0 of a full mobile number, or ""
     * when the text is not a phone number (a payment address, a name).
     */
    public static String extractPhoneNumber(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (!trimmed.matches("\\+?[0-9 ()\\-]+")) {
            return "";
        }
        String digits = trimmed.replaceAll("[^0-9]", "");
        if (digits.length() == 12 && digits.startsWith("91")) {
            digits = digits.substring(2);
        } else if (digits.length() == 11 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }
}
