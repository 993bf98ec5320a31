/*
 * Shows the ride's per-distance and per-minute rates, an optional fare summary and an optional
 * fare factor in the sliding bottom panel, and opens the fare estimate from there. onCreateView
 * binds the views and fills them once through updateFareViews. updateFareViews reads everything
 * from the shared Data.rideData and is public, so it can be run again to refresh the same views
 * after onCreateView.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class SlidingBottomFareFragment extends Fragment{


	private HomeActivity homeActivity;
	private LinearLayout rootLayout;
	private TextView minValueText, kmLabel, kmValueText, fareEstimateText, thresholdText;
	private RelativeLayout priorityTipLayout;
	private TextView priorityTipValueText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sliding_bottom_fare, container, false);
		homeActivity = (HomeActivity) getActivity();



		rootLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutRoot);
		try {
			if (rootLayout != null) {
				// Any exception thrown here is only printed, so the remaining views are still
				// bound.
				new ASSL(getActivity(), rootLayout, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		priorityTipLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPriorityTip);
		priorityTipValueText = (TextView) rootView.findViewById(R.id.textViewPriorityTipValue);priorityTipValueText.setTypeface(Fonts.regular(homeActivity));
		kmLabel = (TextView) rootView.findViewById(R.id.textViewKM);kmLabel.setTypeface(Fonts.regular(homeActivity));
		((TextView)rootView.findViewById(R.id.textViewMin)).setTypeface(Fonts.regular(homeActivity));
		kmValueText = (TextView) rootView.findViewById(R.id.textViewKMValue);kmValueText.setTypeface(Fonts.regular(homeActivity));
		minValueText = (TextView) rootView.findViewById(R.id.textViewMinValue);minValueText.setTypeface(Fonts.regular(homeActivity));
		fareEstimateText = (TextView) rootView.findViewById(R.id.textViewFareEstimage);fareEstimateText.setTypeface(Fonts.regular(homeActivity));
		thresholdText = (TextView) rootView.findViewById(R.id.textViewThreshold);thresholdText.setTypeface(Fonts.regular(homeActivity));


		// Filled before the view is returned, so the panel opens with values already shown.
		updateFareViews();
		fareEstimateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeActivity.openFareEstimate();
				GAUtils.trackEvent("Rides ", "Home ", "Fare Estimate Clicked ");
			}
		});

		return rootView;
	}



	/**
	 * Every value comes from Data.rideData; an exception part-way, such as from a null fare
	 * structure, leaves the later views as they were.
	 */
	public void updateFareViews(){
		try {
			kmValueText.setText(Utils.formatCurrencyAmount(Data.rideData.getFareStructure().getCurrencyCode(),
					Data.rideData.getFareStructure().distanceRate, false));
			minValueText.setText(Utils.formatCurrencyAmount(Data.rideData.getFareStructure().getCurrencyCode(),
					Data.rideData.getFareStructure().perMinuteRate, false));
			// The label shows the per_format string filled with the fare structure's distance unit
			// text.
			kmLabel.setText(homeActivity.getString(R.string.per_format, Utils
					.getDistanceUnitText(Data.rideData.getFareStructure().getDistanceUnit())));

			// Hidden first and shown only when the fare summary is not empty, so a blank summary
			// never leaves an empty line visible.
			thresholdText.setVisibility(View.GONE);
			if(!"".equalsIgnoreCase(Data.rideData.getFareStructure().getFareSummary(homeActivity))) {
				thresholdText.setVisibility(View.VISIBLE);
				thresholdText.setText(Data.rideData.getFareStructure().getFareSummary(homeActivity));
			}

			// Only a factor above 1 shows the tip row, with the factor followed by X; a factor of
			// 1 or less hides it.
			if(Data.rideData.getFareFactor() > 1){
				priorityTipLayout.setVisibility(View.VISIBLE);
				priorityTipValueText.setText(Data.rideData.getFareFactor()+"X");
			} else {
				priorityTipLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
