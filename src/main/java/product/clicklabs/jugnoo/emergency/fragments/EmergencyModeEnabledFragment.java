/*
 * Drives the screen shown while emergency mode is on, with buttons to call a police number, open a
 * contact-calling screen or turn the mode off, plus a back image that leaves the screen. The
 * driver and engagement ids come in through newInstance's arguments, and onCreateView reads them
 * before any click or API callback uses them. When onApiResult gets flag 1011,
 * refreshEmergencyState checks a stored preference. If no alert is recorded, it raises one and
 * shows the disable section once that alert succeeds. Leaving, whether by back or after a
 * successful disable, goes through EmergencyActivity's performBackPressed and only works when that
 * activity is the host.
 */
package product.clicklabs.jugnoo.emergency.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.apis.ApiEmergencyAlert;
import product.clicklabs.jugnoo.apis.ApiEmergencyDisable;
import product.clicklabs.jugnoo.base.BaseFragment;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.FragTransUtils;
import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

@SuppressLint("ValidFragment")
public class EmergencyModeEnabledFragment extends BaseFragment {

	private View rootView;
	private FragmentActivity activity;
	private RelativeLayout rootLayout;

	private TextView titleView;

	private ImageView backImage;

	private TextView emergencyTitle, messageText;

	private Button policeButton, contactsButton, disableButton;

	/**
	 * Both stay null until onCreateView reads them from the arguments; the alert, disable and
	 * contact calls all pass them on.
	 */
	private String driverId, engagementId;

	private LinearLayout disableLayout;

	private Location lastLocation;


	/**
	 * These keys must match the reads in onCreateView, or the ids there come back null.
	 */
	public static EmergencyModeEnabledFragment newInstance(String driverId, String engagementId){
		EmergencyModeEnabledFragment emergencyModeEnabledFragment = new EmergencyModeEnabledFragment();
		Bundle bundle = new Bundle();
		bundle.putString("driver_id", driverId);
		bundle.putString("engagement_id", engagementId);
		emergencyModeEnabledFragment.setArguments(bundle);
		return emergencyModeEnabledFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		HomeActivity.validateSessionOrRestart(activity);
		// Registers this fragment with the base-class poller on every resume, after the session
		// check above.
		getPoller().startPolling(this, 10000L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_emergency_mode_enabled, container, false);

		// Assumes the fragment was built by newInstance; otherwise getArguments returns null and
		// this line throws.
		driverId = getArguments().getString("driver_id");
		engagementId = getArguments().getString("engagement_id");

		activity = getActivity();
		rootLayout = (RelativeLayout) rootView.findViewById(com.brivevik.R.id.relative);
		// A scaling failure is only logged, so the view is still returned, unscaled.
		try {
			new ASSL(activity, rootLayout, 1134, 720, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		titleView = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewTitle); titleView.setTypeface(Fonts.medium(activity));
		backImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewBack);

		emergencyTitle = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewEmergencyModeEnabledTitle); emergencyTitle.setTypeface(Fonts.regular(activity));
		messageText = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewEmergencyModeEnabledMessage); messageText.setTypeface(Fonts.regular(activity));
		messageText.setText(getString(R.string.emergency_mode_enabled_message, getString(com.razorpay.R.string.app_name)));

		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewOr)).setTypeface(Fonts.light(activity));

		policeButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.buttonCallPolice); policeButton.setTypeface(Fonts.regular(activity));

		contactsButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.buttonCallEmergencyContact); contactsButton.setTypeface(Fonts.regular(activity));

		disableButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.buttonDisableEmergencyMode); disableButton.setTypeface(Fonts.regular(activity));

		titleView.getPaint().setShader(Utils.getTextGradientShader((Context) activity, titleView));

		disableLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutDisableEmergencyMode);

		// One listener dispatches on view id, so a new clickable view needs both a case here and a
		// setOnClickListener call below.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case product.clicklabs.jugnoo.R.id.buttonCallEmergencyContact:
						// The contact screen needs EmergencyActivity's container; under any other
						// host this click does nothing.
						if(activity instanceof EmergencyActivity){
							new FragTransUtils().showContactOperationsFragment(activity, ((EmergencyActivity)activity).getContainer(), engagementId, ContactsListAdapter.ListMode.CALL_CONTACTS);
						}
						break;
                    case product.clicklabs.jugnoo.R.id.buttonCallPolice:
                        // Dials the number stored under "emergency_no", or the police_number
                        // resource when that key is absent.
                        Utils.openCallIntent(activity, Prefs.getInstance(activity).getString("emergency_no", getString(R.string.police_number)));
                        break;
					case product.clicklabs.jugnoo.R.id.buttonDisableEmergencyMode:
						disableEmergencyMode();
						break;
					case product.clicklabs.jugnoo.R.id.imageViewBack:
						closeEmergencyActivity();
						break;
				}
			}
		};

		backImage.setOnClickListener(onClickListener);
		policeButton.setOnClickListener(onClickListener);
		contactsButton.setOnClickListener(onClickListener);
		disableButton.setOnClickListener(onClickListener);


		initBaseViews();

		return rootView;
	}

	@Override
	public void onApiResult(int flag) {
		// Only flag 1011 triggers a refresh; every other flag is ignored.
		switch (flag){
			case 1011:
				EmergencyModeEnabledFragment.this.refreshEmergencyState();
				break;
		}
	}

	public void refreshEmergencyState(){
		// A missing key reads as 0, so the first refresh after entering this screen sends the
		// alert.
		if(Prefs.getInstance(activity).getInt("sp_emergency_mode_enabled", 0) == 0) {
			// Hidden until the server confirms the alert, so the disable button appears only after
			// a successful raise.
			disableLayout.setVisibility(View.GONE);
			new ApiEmergencyAlert(activity, new ApiEmergencyAlert.Callback() {
				@Override
				public void onSuccess() {
					disableLayout.setVisibility(View.VISIBLE);
					// Storing 1 makes later refreshes skip the API call and just show the section.
					Prefs.getInstance(activity).putInt("sp_emergency_mode_enabled", 1);
					HomeActivity.emergencyModeFlag = 1;
				}

				@Override
				public void onFailure() {

				}

				@Override
				public double getLatitude() {
					// These coordinates come from LocationFetcher's saved values, separate from
					// the Location object handed to raiseEmergencyAlert.
					return LocationFetcher.getSavedLatitude(activity);
				}

				@Override
				public double getLongitude() {
					return LocationFetcher.getSavedLongitude(activity);
				}
			}).raiseEmergencyAlert(getLastLocation(), "", driverId, engagementId);
		} else {
			disableLayout.setVisibility(View.VISIBLE);
		}
	}

	public void disableEmergencyMode(){
		new ApiEmergencyDisable(activity, new ApiEmergencyDisable.Callback() {
			@Override
			public void onRetry(View v) {
				// Each retry builds a fresh ApiEmergencyDisable request with the same
				// engagementId.
				disableEmergencyMode();
			}

			@Override
			public void onNoRetry(View v) {
			}

			@Override
			public void onSuccess() {
				closeEmergencyActivity();
			}

			@Override
			public void onFailure() {
			}
		}).emergencyDisable(engagementId);
	}

	/**
	 * When the host is not EmergencyActivity, both back and a successful disable leave the screen
	 * open.
	 */
	private void closeEmergencyActivity(){
		if(activity instanceof EmergencyActivity) {
			((EmergencyActivity)activity).performBackPressed();
		}
	}


	/**
	 * Prefers the fragment's own location and falls back to the shared HomeActivity value, which
	 * may itself be null.
	 */
	private Location getLastLocation(){
		if(lastLocation != null){
			return lastLocation;
		}
		return HomeActivity.lastKnownLocation;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		ASSL.releaseViews(rootView);
		System.gc();
	}
}
