package product.clicklabs.jugnoo.home.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Card shown under the pickup or drop pin on the ride screen, asking whether to save that point
 * as a place. "Save" opens the add-place screen through the host's
 * SaveLocationListener.onDropSaveChanged; "Not now" (or closing the card) records that the
 * user skipped it, through onPickupSaveChanged. Both get whether the card was for the pickup.
 */
public class SaveLocationDialog extends DialogFragment {

	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_PICKUP = "pickup_location";
	private static final String KEY_TOP_OFFSET = "top_offset";

	/**
	 * The host activity implements this to learn what the user chose.
	 */
	public interface SaveLocationListener {
		/**
		 * The user skipped saving the point; pickup tells which point the card was for.
		 */
		void onPickupSaveChanged(boolean pickup);

		/**
		 * The user wants to save the point; pickup tells which point the card was for.
		 */
		void onDropSaveChanged(boolean pickup);
	}

	private SaveLocationListener listener;
	private boolean answered = false;

	public static SaveLocationDialog newInstance(double latitude, double longitude, String address,
												 boolean pickupLocation, int topOffset) {
		SaveLocationDialog dialog = new SaveLocationDialog();
		Bundle bundle = new Bundle();
		bundle.putDouble(KEY_LATITUDE, latitude);
		bundle.putDouble(KEY_LONGITUDE, longitude);
		bundle.putString(KEY_ADDRESS, address);
		bundle.putBoolean(KEY_PICKUP, pickupLocation);
		bundle.putInt(KEY_TOP_OFFSET, topOffset);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SaveLocationListener) {
			listener = (SaveLocationListener) context;
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The card sits just above the pin, at the offset the host measured.
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.y = Math.max(0, getArguments().getInt(KEY_TOP_OFFSET, 0));
			window.setAttributes(params);
		}
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_save_location, container, false);
		final boolean pickup = getArguments().getBoolean(KEY_PICKUP, true);

		TextView textViewTitle = (TextView) rootView.findViewById(R.id.textViewSaveLocationTitle);
		textViewTitle.setTypeface(Fonts.medium(getActivity()));
		textViewTitle.setText(pickup ? R.string.save_pickup_location : R.string.save_drop_location);
		TextView textViewAddress = (TextView) rootView.findViewById(R.id.textViewSaveLocationAddress);
		textViewAddress.setTypeface(Fonts.regular(getActivity()));
		textViewAddress.setText(getArguments().getString(KEY_ADDRESS, ""));

		Button buttonSave = (Button) rootView.findViewById(R.id.buttonSaveLocation);
		buttonSave.setTypeface(Fonts.regular(getActivity()));
		Button buttonNotNow = (Button) rootView.findViewById(R.id.buttonSaveLocationNotNow);
		buttonNotNow.setTypeface(Fonts.regular(getActivity()));

		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answered = true;
				dismissAllowingStateLoss();
				if (listener != null) {
					listener.onDropSaveChanged(pickup);
				}
			}
		});
		buttonNotNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answered = true;
				dismissAllowingStateLoss();
				if (listener != null) {
					listener.onPickupSaveChanged(pickup);
				}
			}
		});
		return rootView;
	}

	/**
	 * Closing the card without an answer counts as "Not now", so it is not offered again.
	 */
	@Override
	public void onCancel(android.content.DialogInterface dialog) {
		super.onCancel(dialog);
		if (!answered && listener != null) {
			answered = true;
			listener.onPickupSaveChanged(getArguments().getBoolean(KEY_PICKUP, true));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
}
