/*
 * Carries the fare card for a ride: the base fare and the per-distance, per-minute, waiting, night
 * and surge rates, plus text for the fare screen. getDisplayBaseFare and getFareSummary turn these
 * into display strings, and both prefer server-given text over generated text. getCurrencyCode
 * falls back to the app's default currency when none was given.
 */
package product.clicklabs.jugnoo.datastructure;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class FareStructure {

	private double baseFare;
	public double thresholdDistance, perMinuteRate, distanceRate, waitingRate, nightRate, surgeRate, convenienceCharge;
	private String currencyCode;
	private boolean roundTrip;
	private String fareText, notice, distanceUnit;
	private int minimumFare;

	public FareStructure(double baseFare, double thresholdDistance, double perMinuteRate,
			double distanceRate, double waitingRate, double nightRate, double surgeRate, double convenienceCharge, boolean roundTrip,
						 String fareText, String notice, int minimumFare, String currencyCode, String distanceUnit) {
		this.baseFare = baseFare;
		this.thresholdDistance = thresholdDistance;
		this.perMinuteRate = perMinuteRate;
		this.distanceRate = distanceRate;
		this.waitingRate = waitingRate;
		this.nightRate = nightRate;
		this.surgeRate = surgeRate;
		this.convenienceCharge = convenienceCharge;
		this.roundTrip = roundTrip;
		this.fareText = fareText;
		this.notice = notice;
		this.minimumFare = minimumFare;
		this.currencyCode = currencyCode;
		this.distanceUnit = distanceUnit;
	}

	/**
	 * Returns fareText whenever it is non-null, even if empty. Only a null fareText falls back to
	 * the base fare formatted in currencyCode.
	 */
	public String getDisplayBaseFare(Context context) {
		if (this.fareText == null) {
			return Utils.formatCurrencyAmount(currencyCode, this.baseFare, false);
		} else {
			return this.fareText;
		}
	}

	public double getBaseFare() {
		return baseFare;
	}

	public int getMinimumFare() {
		return minimumFare;
	}

	/**
	 * Builds up to two lines joined by a newline: the convenience charge when it is above 0, and
	 * the threshold distance when it is above 1. The "#.#" pattern keeps one decimal and drops a
	 * trailing zero, so 3.0 shows as "3". A non-empty server notice then replaces everything. If
	 * an exception occurs, it is printed and the text built so far is returned.
	 */
	public String getFareSummary(Context context) {
		String notice = "";
		try {
			if (this.convenienceCharge > 0d) {
				notice += context.getResources().getString(R.string.convenience_charge_colon) +" "+ Utils.formatCurrencyAmount(currencyCode, this.convenienceCharge);
			}

			if (thresholdDistance > 1) {
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				if ("".equalsIgnoreCase(notice)) {
					notice += String.format(context.getResources().getString(R.string.fare_threshold_distance_message_format),
							decimalFormat.format(thresholdDistance) + " " + Utils.getDistanceUnitText(getDistanceUnit()));
				}
				else{
					notice += "\n"+String.format(context.getResources().getString(R.string.fare_threshold_distance_message_format),
							decimalFormat.format(thresholdDistance) +" "+ Utils.getDistanceUnitText(getDistanceUnit()));
				}
			}

			// A server-provided notice replaces the generated text
			try {
				if (this.notice != null && !TextUtils.isEmpty(this.notice)) {
					notice = this.notice;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notice;
	}

	public String getCurrencyCode() {
		if (this.currencyCode == null) {
			// Cached into the field, so the resource string is read only on the first call.
			this.currencyCode = MyApplication.getInstance().getResources().getString(R.string.default_currency);
		}
		return currencyCode;
	}

	public String getDistanceUnit() {
		// Stores the converted text back into the field, so each call converts the previous result
		// again.
		this.distanceUnit = Utils.getDistanceUnitText(distanceUnit);
		return distanceUnit;
	}
}
