package product.clicklabs.jugnoo.home.models;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import production.robbet.customer.R;

/**
 * The icon sets a vehicle can be drawn with, named by the "icon_set" string the server sends for
 * regions, drivers and rides; an unknown name is drawn with ORANGE_AUTO. Each set holds the
 * drawables for the vehicle tab (normal and selected), the map marker, the invoice and history
 * icon, and the request button (normal and pressed).
 */
public enum VehicleIconSet {
	ORANGE_AUTO("orange_auto", R.drawable.ic_auto_tab_normal, R.drawable.ic_auto_tab_selected,
			R.drawable.ic_auto_marker, R.drawable.ic_rides,
			R.drawable.ic_auto_request_normal, R.drawable.ic_auto_request_pressed),
	ERICKSHAW("erickshaw", R.drawable.ic_erickshaw_tab_normal, R.drawable.ic_erickshaw_tab_selected,
			R.drawable.ic_erickshaw_marker, R.drawable.ic_erickshaw_white,
			R.drawable.ic_erickshaw_request_normal, R.drawable.ic_erickshaw_request_pressed),
	TRANSPORT("transport", R.drawable.ic_transport_tab_normal, R.drawable.ic_transport_tab_selected,
			R.drawable.ic_transport_marker, R.drawable.ic_transport_white,
			R.drawable.ic_transport_request_normal, R.drawable.ic_transport_request_pressed);

	private final String serverName;
	private final int iconTab, iconTabSelected, iconMarker, iconInvoice, requestNormal, requestPressed;

	VehicleIconSet(String serverName, int iconTab, int iconTabSelected, int iconMarker, int iconInvoice,
				   int requestNormal, int requestPressed) {
		this.serverName = serverName;
		this.iconTab = iconTab;
		this.iconTabSelected = iconTabSelected;
		this.iconMarker = iconMarker;
		this.iconInvoice = iconInvoice;
		this.requestNormal = requestNormal;
		this.requestPressed = requestPressed;
	}

	/**
	 * The server's name of the set.
	 */
	public String getName() {
		return serverName;
	}

	public int getIconTab() {
		return iconTab;
	}

	public int getIconTabSelected() {
		return iconTabSelected;
	}

	public int getIconMarker() {
		return iconMarker;
	}

	public int getIconInvoice() {
		return iconInvoice;
	}

	/**
	 * A new selector for the request button: the pressed drawable while pressed or selected, the
	 * normal one otherwise.
	 */
	public StateListDrawable getRequestSelector(Context context) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, requestPressed));
		selector.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, requestPressed));
		selector.addState(new int[]{}, ContextCompat.getDrawable(context, requestNormal));
		return selector;
	}
}
