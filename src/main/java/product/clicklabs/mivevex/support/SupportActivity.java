/*
 * Hosts the support screens in one fragment container and decides on creation which path to take.
 * If the "FromBad" extra is 0 or absent, it shows the support main fragment. Otherwise it fetches
 * a ride summary through ApiGetRideSummary and then opens the ride-issues screen. The fetch
 * callback stores endRideData, rideDatum and panelItems in fields, and openRideIssues and the
 * getters read them later, so they stay null until a fetch succeeds. Back navigation goes through
 * exitScreen, which finishes the activity when one back-stack entry is left and otherwise pops the
 * top screen.
 */
package product.clicklabs.mivevex.support;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.apis.ApiGetRideSummary;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.support.fragments.SupportMainFragment;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.support.models.SupportCategory;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class SupportActivity extends BaseAppCompatActivity  {

	private LinearLayout containerLayout;
	private TextView titleView;
	private ImageView backButton, invoiceButton;
	private EndRideData endRideData;
	/**
	 * 0 selects the main-menu path and 1 opens ride issues straight after the summary loads. The
	 * value is also passed to TransactionUtils.showRideIssues, where 0 enables the slide
	 * animations and hiding of the current screen.
	 */
	public int fromBad = 0;
	private RelativeLayout rootLayout;
	/**
	 * These keep their defaults (-1, -1, NOT_SURE) unless the launch intent carries the "FromBad"
	 * extra; loadRideSummary sends them to the API as they are.
	 */
	private int engagementId = -1, orderId = -1, productType = ProductType.NOT_SURE.getOrdinal();
	private HistoryResponse.Datum rideDatum;
	private ArrayList<ShowPanelResponse.Item> panelItems;

	@Override
	protected void onResume() {
		super.onResume();
		HomeActivity.validateSessionOrRestart(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		rootLayout = (RelativeLayout) findViewById(com.brivevik.R.id.relative);
		new ASSL(this, rootLayout, 1134, 720, false);

		if(getIntent().hasExtra("FromBad")){
			fromBad = getIntent().getExtras().getInt("FromBad",-1);
			engagementId = getIntent().getExtras().getInt("engagement_id", -1);
			orderId = getIntent().getExtras().getInt("order_id", -1);
			productType = getIntent().getExtras().getInt("product_type", ProductType.NOT_SURE.getOrdinal());
 		}

		containerLayout = (LinearLayout) findViewById(product.clicklabs.mivevex.R.id.linearLayoutContainer);
		titleView = (TextView) findViewById(product.clicklabs.mivevex.R.id.textViewTitle); titleView.setTypeface(Fonts.medium(this));
		backButton = (ImageView) findViewById(product.clicklabs.mivevex.R.id.imageViewBack);
		invoiceButton = (ImageView) findViewById(product.clicklabs.mivevex.R.id.imageViewInvoice);


		titleView.setText(MyApplication.getInstance().supportScreenTitle);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitScreen();
			}
		});

		// Adding the main fragment with back-stack name equal to its tag leaves exactly one entry,
		// which is the count exitScreen treats as "close the activity".
		if(fromBad == 0) {
			getSupportFragmentManager().beginTransaction().add(containerLayout.getId(), new SupportMainFragment(), SupportMainFragment.class.getName())
					.addToBackStack(SupportMainFragment.class.getName()).commit();
		} else {
			// Maps the integer product type back to its enum by comparing ordinals; any value that
			// matches none stays NOT_SURE. Only AUTO changes rideStatus, to the ENDED engagement
			// status; every other type keeps the SupportCategory NOT_SURE ordinal.
			ProductType productType1 = ProductType.NOT_SURE;
			int rideStatus = SupportCategory.NOT_SURE.getOrdinal();
			if (this.productType == ProductType.AUTO.getOrdinal()) {
				productType1 = ProductType.AUTO;
				rideStatus = EngagementStatus.ENDED.getOrdinal();
			}else if( this.productType == ProductType.FRESH.getOrdinal()){
				productType1 = ProductType.FRESH;
			}else if( this.productType == ProductType.MEALS.getOrdinal()){
				productType1 = ProductType.MEALS;
			}else if( this.productType == ProductType.GROCERY.getOrdinal()){
				productType1 = ProductType.GROCERY;
			}else if( this.productType == ProductType.MENUS.getOrdinal()){
				productType1 = ProductType.MENUS;
			}else if( this.productType == ProductType.DELIVERY_CUSTOMER.getOrdinal()){
				productType1 = ProductType.DELIVERY_CUSTOMER;
			}else if( this.productType == ProductType.PAY.getOrdinal()){
				productType1 = ProductType.PAY;
			}
			loadRideSummary(this, productType1, rideStatus);
			// setTitleText also hides the invoice button, so on this path the invoice icon starts
			// hidden.
			setTitleText(getResources().getString(R.string.support_ride_issues_title));

		}
	}

	/**
	 * With exactly one back-stack entry it finishes with the left slide transition; with zero or
	 * several it defers to the default back handling, which pops the top screen when there is one
	 * to pop.
	 */
	public void exitScreen(){
		Utils.hideSoftKeyboard(SupportActivity.this, containerLayout);
		if(getSupportFragmentManager().getBackStackEntryCount() == 1){
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		exitScreen();
	}

	public void setTitleText(String text){
		titleView.setText(text);
		invoiceButton.setVisibility(View.GONE);
	}

	public void setInvoiceVisibility(int visibility){
		invoiceButton.setVisibility(visibility);
	}
	public void setInvoiceClickListener(View.OnClickListener listener){
		invoiceButton.setOnClickListener(listener);
	}


	public LinearLayout getContainerLayout() {
		return containerLayout;
	}

	/**
	 * Looks the fragment up by its class-name tag and returns null when it was never added or the
	 * tag holds another type; callers check for null before notifying it.
	 */
	public SupportMainFragment getSupportMainFragment(){
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(SupportMainFragment.class.getName());
		if(fragment instanceof SupportMainFragment){
			return (SupportMainFragment) fragment;
		}
		else{
			return null;
		}
	}

	/**
	 * Parses endRideData.rideId as an int, so a non-numeric id throws. Hiding looks up the
	 * fragment whose tag equals the name of the top back-stack entry, so it needs at least one
	 * entry. A second call while a RideSummaryFragment exists does nothing.
	 */
	public void showRideSummary(final EndRideData endRideData, final boolean isCancelledRide, final int activeFragmentPosition) {
		TransactionUtils transactionUtils = new TransactionUtils();
		if (!transactionUtils.hasFragment(SupportActivity.this, RideSummaryFragment.class.getName())) {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.add(getContainerLayout().getId(), RideSummaryFragment.newInstance(Integer.parseInt(endRideData.rideId), endRideData,
							isCancelledRide, activeFragmentPosition), RideSummaryFragment.class.getName())
					.addToBackStack(RideSummaryFragment.class.getName())
					.hide(getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().
							getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
					.commit();
		}
	}


	/**
	 * Each id falls back to -1 when its source is null or, for the ride id, not numeric, because
	 * the exceptions are swallowed. For example, with endRideData null and an order id of 55, the
	 * call uses engagement -1 and order 55.
	 */
	public void openRideIssues(int fromMainFragment){
		int engagementId = -1;
		int orderId = -1;
		try {
			engagementId = Integer.parseInt(endRideData.rideId);
		} catch (Exception e) {}
		try {
			orderId = rideDatum.getOrderId();
		} catch (Exception e) {}
		try {
			// Opens only when at least one of the two ride records and the panel items have been
			// loaded by loadRideSummary; otherwise the call does nothing.
			if ((endRideData != null ||rideDatum != null) && panelItems != null) {
				new TransactionUtils().showRideIssues(SupportActivity.this, getContainerLayout(), engagementId, orderId, endRideData, panelItems, fromBad, false, fromMainFragment, rideDatum, -1, -1, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if(rootLayout != null)
			ASSL.releaseViews(rootLayout);
		System.gc();
		super.onDestroy();
	}


	/**
	 * Builds the request from the stored engagementId and orderId, the user's access token and the
	 * current fare factor, then fetches with the given ride status and product type. Any exception
	 * while building or starting the request, for example missing user or ride data, is caught and
	 * only printed.
	 */
	public void loadRideSummary(final Activity activity, final ProductType productType, final int rideStatus) {
		try {
			new ApiGetRideSummary(activity, Data.userData.accessToken, engagementId, orderId,
					Data.rideData.getFareFactor(), new ApiGetRideSummary.Callback() {
				@Override
				public void onSuccess(EndRideData endRideData, HistoryResponse.Datum rideDatum, ArrayList<ShowPanelResponse.Item> panelItems) {
					SupportActivity.this.endRideData = endRideData;
					SupportActivity.this.rideDatum = rideDatum;
					SupportActivity.this.panelItems = panelItems;
					// When fromBad is not 1, the results are only stored, and the main fragment,
					// if present, is told to read them.
					if(fromBad == 1) {
						openRideIssues(EngagementStatus.ENDED.getOrdinal());
					}else if(getSupportMainFragment() != null) {
						// Otherwise the main fragment is notified when it is on the stack, because
						// getSupportMainFragment returns null when it is not.
						getSupportMainFragment().onRideSummaryLoaded();
					}
				}

				@Override
				public boolean onError(String message) {
					// Failures are reported only on the main-menu path; with fromBad equal to 1
					// the user sees nothing further from this screen.
					if(fromBad != 1 && getSupportMainFragment() != null) {
						getSupportMainFragment().onRideSummaryFailed();
					}
					// Returning false leaves the error message for ApiGetRideSummary to handle.
					return false;
				}

				@Override
				public void onFailure() {
					if(fromBad != 1 && getSupportMainFragment() != null) {
						getSupportMainFragment().onRideSummaryFailed();
					}
				}

				@Override
				public void onRetry(View v) {
					// Retries with the same activity, product type and status, reusing the
					// engagement and order ids still held in the fields.
					loadRideSummary(activity, productType, rideStatus);
				}

				@Override
				public void onNoRetry(View v) {

				}
			}).fetchRideSummary(rideStatus, productType, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both getters return null until a ride-summary fetch has succeeded.
	 */
	public EndRideData getEndRideData() {
		return endRideData;
	}

	public HistoryResponse.Datum getRideDatum() {
		return rideDatum;
	}
}
