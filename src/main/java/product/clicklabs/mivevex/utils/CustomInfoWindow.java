package product.clicklabs.mivevex.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import product.clicklabs.jugnoo.utils.Fonts;

/**
 * The info window of a tapped map marker: a title and, when given, a second line of text, in the
 * map's default window frame. The texts are fixed when it is made, whatever the marker says.
 */
public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

	private final Activity activity;
	private final String title;
	private final String snippet;

	public CustomInfoWindow(Activity activity, String title, String snippet) {
		this.activity = activity;
		this.title = title;
		this.snippet = snippet;
	}

	/** Null: the map draws its own window frame around getInfoContents. */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		LinearLayout contents = new LinearLayout(activity);
		contents.setOrientation(LinearLayout.VERTICAL);
		contents.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleView.setTypeface(Fonts.medium(activity), Typeface.BOLD);
		contents.addView(titleView);

		if (!TextUtils.isEmpty(snippet)) {
			TextView snippetView = new TextView(activity);
			snippetView.setText(snippet);
			snippetView.setTextColor(0xFF555555);
			snippetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			snippetView.setTypeface(Fonts.regular(activity));
			contents.addView(snippetView);
		}
		return contents;
	}
}
