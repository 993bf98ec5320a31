/*
 * Shows a grid of super categories for the location chosen in the hosting FreshActivity, and
 * switches that activity's top bar, bottom bar and cart between a filled state and a "nothing
 * found" state. loadSuperCategories sends the user token, location, vendor and client id to the
 * fresh API. Its reply either shows the nothing-found text, shows the categories once any
 * city-change check allows, or shows the server's message. Failures open a dialog whose positive
 * button calls loadSuperCategories again, and pull-to-refresh reloads without a progress dialog.
 * At the end of a successful reply, a pending ICICI UPI transaction, if any, leads back to
 * checkout.
 */
package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.adapters.FreshSuperCategoriesAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiCurrentStatusIciciUpi;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SuperCategoriesData;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class FreshHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private View rootView;
	private LinearLayout rootLayout;
	private RecyclerView superCategoriesRecyclerView;

	/**
	 * Set from getActivity() in onCreateView; every later method reads the host's state through
	 * this field, so the fragment assumes a FreshActivity host.
	 */
	private FreshActivity activity;

	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout noMenusLayout;
	private TextView nothingFoundText;

	/**
	 * Stays false until the first onResume, which lets onResume skip the cart refresh that
	 * onCreateView has already made.
	 */
	private boolean hasResumed = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh_home, container, false);

		rootLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.llRoot);

		try {
			activity = (FreshActivity) getActivity();
			if (rootLayout != null) {
				new ASSL(activity, rootLayout, 1134, 720, false);
			}
			GAUtils.trackScreenView("Fresh Home ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.configureTopBar(this);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.swipeContainer);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.white);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.grey_icon_color);
		// Size 1 is SwipeRefreshLayout.DEFAULT, the normal-size spinner rather than the large one.
		swipeRefreshLayout.setSize(1);
		swipeRefreshLayout.setEnabled(true);

		noMenusLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutNoMenus);
		TextView textViewOhSnap = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewOhSnap);
		textViewOhSnap.setTypeface(Fonts.regular(activity), Typeface.BOLD);
		nothingFoundText = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewNothingFound);
		nothingFoundText.setTypeface(Fonts.regular(activity));
		noMenusLayout.setVisibility(View.GONE);


		superCategoriesRecyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.jugnoo.R.id.rvFreshSuper);


		superCategoriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Three columns. Adapter view type 0 spans 2, type 1 spans 1, type 2 spans the full row,
		// and any other type spans 1. For example, a type 0 cell next to a type 1 cell fills one
		// row (2 + 1 = 3). The lookup reads superCategoriesAdapter, which is only assigned further
		// down, but the lookup first runs at layout time, after the adapter is set.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// span width of each cell depends on the adapter's view type
				switch (superCategoriesAdapter.getItemViewType(position)) {
				case 0:
					return 2;
				case 1:
					return 1;
				case 2:
					return 3;
				default:
					return 1;
				}
			}
		});
		superCategoriesRecyclerView.setLayoutManager(gridLayoutManager);
		// A bulk-order category opens the dialer with its number. Any other category acts only
		// when its id is non-null. A disabled one (isEnabled 0) shows a toast, an enabled one
		// opens its fragment and closes the menu, and both send the analytics event.
		superCategoriesAdapter = new FreshSuperCategoriesAdapter(activity, new FreshSuperCategoriesAdapter.Callback() {
			@Override
			public void onCategoryClick(int position, SuperCategoriesData.SuperCategory superCategory) {
				try {
					if(superCategory.isBulkOrder()){
						Utils.openCallIntent(activity, superCategory.getBulkOrderCellNumber());
					} else {
						if(superCategory.getSuperCategoryId() != null){
							if(superCategory.getIsEnabled() == 0){
								Utils.showToast(activity, getString(R.string.coming_soon_to_your_city));
							} else{
								activity.getTransactionUtils().showFreshFragment(activity, activity.getFragmentContainer(), superCategory);
								activity.getMenuHelper().closeMenu();
							}

							try {
								GAUtils.trackEvent("Fresh ", "Home Super Category Clicked ", superCategory.getSuperCategoryName());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		superCategoriesRecyclerView.setAdapter(superCategoriesAdapter);


		// The empty listener makes the no-menus overlay clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		noMenusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		activity.refreshCart(1);

		try {
			// The popup is shown only if the activity has not shown one yet and the app settings
			// have showPopup equal to 1. It is posted 300 ms later on the activity's handler.
			if(!activity.isPopupShown()
					&& Data.getAppSettings()!=null
					&& Data.getAppSettings().getShowPopup() == 1) {
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.showPopup(Config.getFreshClientId());
					}
				}, 300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}


	/**
	 * Created in onCreateView. It is read by the span lookup, by onHiddenChanged and by
	 * showCategories.
	 */
	private FreshSuperCategoriesAdapter superCategoriesAdapter;


	/**
	 * When shown again, the fragment redraws the list, restores the address and top bar, and syncs
	 * the cart if the address changed. After 300 ms it refreshes the cart if either flag is set,
	 * then clears both, so each flag triggers at most one refresh. Any exception in this method is
	 * swallowed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		try {
			if (!hidden) {
				superCategoriesAdapter.notifyDataSetChanged();
				if(!activity.isResetInProgress()) {
					activity.updateAddressDisplay();
				}
				activity.configureTopBar(this);
				if(activity.isAddressChanged()){
					activity.syncCart();
					activity.getCartSummary();
				}
				activity.setSearchOpened(false);
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(activity.shouldRefreshCart()
								|| activity.isCheckoutVisible) {
							activity.refreshCart(1);
						}
						activity.setRefreshCart(false);
						activity.isCheckoutVisible = false;
					}
				}, 300);
			}

			// Runs whether the fragment is hidden or shown. While the nothing-found overlay is
			// visible, it reapplies the same bar settings as showNothingFound after
			// configureTopBar has run.
			if(noMenusLayout.getVisibility() == View.VISIBLE){
				activity.getTopBar().getDeliveryAddressLayout().setVisibility(View.VISIBLE);
				activity.getTopBar().getSearchCartContainer().setVisibility(View.GONE);
				activity.setBottomBarVisibility(View.GONE);
			}
		} catch (Exception e) {
			// handle it silently
		}
	}


	/**
	 * When offline, no request is made: a NO_NET dialog opens and the spinner stops. The progress
	 * dialog is created only for explicit loads; pull-to-refresh passes false.
	 */
	public void loadSuperCategories(boolean showProgressDialog) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				ProgressDialog progressDialog = null;
				if (showProgressDialog) {
					progressDialog = DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
				}
				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
				params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
				params.put("client_id", Config.getFreshClientId());
				params.put("integrated", "1");
				params.put("vendor_id", String.valueOf(activity.getVendorId()));
				// HomeUtil.putDefaultParams runs last, so it sees the fields set above before the
				// map is sent.
				new HomeUtil().putDefaultParams(params);

				// An effectively final copy is needed because the anonymous Callback below
				// captures it.
				ProgressDialog finalProgressDialog = progressDialog;
				RestClient.getFreshApiService().getSuperCategories(params, new Callback<SuperCategoriesData>() {
					@Override
					public void success(SuperCategoriesData data, Response response) {
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						if (finalProgressDialog != null) {
							finalProgressDialog.dismiss();
						}
						try {
							// Three outcomes. FRESH_NOT_AVAILABLE shows the server message as
							// nothing found. ACTION_COMPLETE applies the data. Any other flag
							// shows the message in a dialog and keeps the menus visible with
							// whatever list the adapter already holds.
							if (data.getFlag() == ApiResponseFlags.FRESH_NOT_AVAILABLE.getOrdinal()) {
								showNothingFound(data.getMessage());
							} else if (data.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								// A city id of -1 means none is set yet. The first reply adopts
								// the reply's city, so the checkCityChange call below compares
								// that city with itself.
								if(activity.getCityId() == -1){
									activity.setCityId(data.getDeliveryInfo().getCityId());
								}
								// When checkCityChange returns false, the categories are shown at
								// once. When it returns true, they appear only through
								// onCityChanged, and a cancel leaves the current list unchanged.
								if(!activity.checkCityChange(data.getDeliveryInfo().getCityId(), new FreshActivity.CityChangeCallback() {
									@Override
									public void onCityChanged() {
										showCategories(data);
									}

									@Override
									public void onCityChangeCancelled() {

									}
								})) {
									showCategories(data);
								}
							} else {
								DialogPopup.showMessageDialog(activity, "", data.getMessage());
								showMenus();
							}

						} catch (Exception e) {
							e.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR);
							showMenus();
						}

						// Reached after every branch above, so the pull-to-refresh spinner always
						// stops on success.
						swipeRefreshLayout.setRefreshing(false);
						checkUpiPaymentStatus();
					}

					@Override
					public void failure(RetrofitError error) {
						if (finalProgressDialog != null) {
							finalProgressDialog.dismiss();
						}
						// CONNECTION_LOST differs from the offline case: the request was sent but
						// failed. The error dialog offers a retry.
						showErrorDialog(DialogErrorType.CONNECTION_LOST);
						showMenus();
						swipeRefreshLayout.setRefreshing(false);
					}
				});
			} else {
				showErrorDialog(DialogErrorType.NO_NET);
				swipeRefreshLayout.setRefreshing(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Stores the reply on the activity before handing the categories and ads to the adapter, and
	 * scrolls back to the top.
	 */
	private void showCategories(SuperCategoriesData data){
		activity.getTopBar().getDeliveryAddressLayout().setVisibility(View.VISIBLE);
		activity.setSuperCategoriesData(data);
		activity.setBottomBarVisibility(View.VISIBLE);
		activity.getCartSummary();
		showMenus();
		superCategoriesRecyclerView.smoothScrollToPosition(0);

		superCategoriesAdapter.setCategories(data.getSuperCategories(), data.getAds());
	}

	/**
	 * The swipe container is made visible so the list area is not left hidden behind the dialog.
	 * The last argument is true only when no pending ICICI transaction exists for the activity's
	 * app type.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType){
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View view) {
				loadSuperCategories(true);
			}

			@Override
			public void negativeClick(View view) {
			}
		}, Data.getPendingIciciTransaction(activity.getAppType()) == null);
	}

	public void showNothingFound(String text) {
		activity.getTopBar().getDeliveryAddressLayout().setVisibility(View.VISIBLE);
		activity.getTopBar().getSearchCartContainer().setVisibility(View.GONE);
		noMenusLayout.setVisibility(View.VISIBLE);
		// A null or empty server message falls back to the nothing_found_near_you string.
		nothingFoundText.setText(TextUtils.isEmpty(text) ? getString(R.string.nothing_found_near_you) : text);
		activity.setBottomBarVisibility(View.GONE);
		activity.setLoading(false);
	}

	/**
	 * The reverse of showNothingFound: it hides the overlay and shows the search/cart container
	 * and the bottom bar.
	 */
	public void showMenus() {
		noMenusLayout.setVisibility(View.GONE);
		activity.getTopBar().getDeliveryAddressLayout().setVisibility(View.VISIBLE);
		activity.getTopBar().getSearchCartContainer().setVisibility(View.VISIBLE);
		activity.setBottomBarVisibility(View.VISIBLE);
		activity.setLoading(false);
	}

	@Override
	public void onRefresh() {
		loadSuperCategories(false);
	}

	/**
	 * The first resume only sets hasResumed. Each later resume refreshes the cart, but only while
	 * the fragment is not hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden() && hasResumed){
			activity.refreshCart(1);
		}
		hasResumed = true;
	}

	public RecyclerView getSuperCategoriesRecyclerView() {
		return superCategoriesRecyclerView;
	}


	/**
	 * When a payment is pending, the previous vendor and its products reply are saved first so
	 * checkout can be reopened for it with the same bill, whatever status comes back.
	 */
	private void checkUpiPaymentStatus(){
		// Called only from the end of a successful load. The listener ignores the status it
		// receives and calls proceedToCheckout for every status.
		if(Data.getPendingIciciTransaction(activity.getAppType()) != null) {
			activity.savePreviousVendor(Data.getPendingIciciTransaction(activity.getAppType()));
			activity.setProductsResponse(Data.pendingProductsResponses.get(activity.getAppType()));
			ApiCurrentStatusIciciUpi.checkStatus(activity, false, new ApiCurrentStatusIciciUpi.ApiCurrentStatusListener() {
				@Override
				public void onStatus(IciciPaymentOrderStatus status) {
					activity.proceedToCheckout(1, true);
				}
			}, 1);
		}
	}

}
