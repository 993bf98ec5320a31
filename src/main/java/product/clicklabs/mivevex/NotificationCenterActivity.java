/*
 * Shows the user's notification inbox as a paged list fetched from the server, with
 * pull-to-refresh and a settings panel that takes the list's place. loadNotifications drives every
 * fetch: a reset request starts at offset zero and replaces the adapter's items, while the
 * adapter's show-more callback asks for the page that starts at the current item count. While
 * resumed, the activity registers itself in EventsHolder so an incoming push reloads the list on
 * the UI thread. The settings button, the toolbar back button and system back all go through
 * toggleSettingsView and the fragment back stack, so the list and the settings container swap
 * visibility together.
 */
package product.clicklabs.mivevex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.NotificationAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.datastructure.DisplayPushHandler;
import product.clicklabs.jugnoo.fragments.NotificationSettingFragment;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.NotificationInboxResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.wallet.EventsHolder;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationCenterActivity extends BaseFragmentActivity implements View.OnClickListener, DisplayPushHandler {

	private RelativeLayout rootLayout;

	private TextView titleView;
	private ImageView backButton;
	private ImageView settingButton;

	private RecyclerView recyclerView;
	private NotificationAdapter adapter;
	private LinearLayout noNotificationsLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout containerLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(production.robbet.customer.R.layout.activity_notification_center);
		GAUtils.trackScreenView("Inbox ");

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		// ASSL is handed the root layout here, and the same root is passed to ASSL.releaseViews in
		// onDestroy.
		new ASSL(this, rootLayout, 1134, 720, false);

		titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		backButton = (ImageView) findViewById(R.id.imageViewBack);

		containerLayout = (LinearLayout) findViewById(R.id.linearLayoutContainer);
		// The settings container stays hidden until toggleSettingsView switches to the settings
		// view.
		containerLayout.setVisibility(View.GONE);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(production.robbet.customer.R.color.theme_color);

		noNotificationsLayout = (LinearLayout) findViewById(R.id.linearLayoutNoNotifications);
		// The empty-state layout stays hidden until a successful response leaves the adapter with
		// zero items.
		noNotificationsLayout.setVisibility(View.GONE);
		TextView textViewNoNotifications = (TextView) findViewById(R.id.textViewNoNotifications);
		textViewNoNotifications.setTypeface(Fonts.regular(this));

		recyclerView = (RecyclerView) findViewById(R.id.my_request_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(false);
		// Show more loads with reset false, so the offset sent is the number of items already
		// held; with 20 loaded items, the next request asks for offset 20.
		adapter = new NotificationAdapter(this, production.robbet.customer.R.layout.list_item_notification, 0, new NotificationAdapter.Callback() {
			@Override
			public void onShowMoreClicked() {
				loadNotifications(false);
			}
		});
		recyclerView.setAdapter(adapter);

		titleView.setText(MyApplication.getInstance().notificationsTitle);

		settingButton = (ImageView) findViewById(R.id.imageViewSetting);
		settingButton.setOnClickListener(this);
        // The settings button appears only when user data exists and the preference flag equals 1;
        // null user data or any other value hides it.
        if (Data.userData != null && Data.userData.getNotificationPreferenceEnabled() == 1) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		// This first load is a reset and shows the blocking loading dialog, because no swipe
		// refresh is running yet.
		loadNotifications(true);


		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNotifications(true);
			}
		});
	}

	/**
	 * With an empty back stack, the activity closes with a left-slide animation. Otherwise the
	 * settings fragment is on the stack, so the views switch back to the list before
	 * super.onBackPressed pops that fragment.
	 */
	public void handleBack(){
		if(getSupportFragmentManager().getBackStackEntryCount() == 0){
			finish();
			overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
		} else {
			toggleSettingsView();
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push handler is registered only while this screen is resumed, and onPause clears it
		// again, so pushes that arrive while the screen is paused do not trigger a reload here.
		EventsHolder.displayPushHandler = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventsHolder.displayPushHandler = null;
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onDestroy() {
		ASSL.releaseViews(rootLayout);
		super.onDestroy();
		System.gc();
	}


	@Override
	public void handlePush() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadNotifications(true);
			}
		});
	}

	/**
	 * Sends one inbox request for the given mode, or offers a retry dialog when offline. The same
	 * reset value is carried into every retry path, so a retried page request keeps its offset
	 * logic.
	 */
	private void loadNotifications(final boolean reset){
		try {
			if (MyApplication.getInstance().isOnline()) {
				// During pull-to-refresh the swipe spinner already shows progress, so the blocking
				// dialog is shown only for other loads.
				if(!swipeRefreshLayout.isRefreshing()) {
					DialogPopup.showLoadingDialog((Context) NotificationCenterActivity.this, getString(production.robbet.customer.R.string.loading));
				}

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				if(reset){
					params.put("offset", "0");
				} else {
					params.put("offset", String.valueOf(adapter.getNotificationCount()));
				}
				// HomeUtil adds its default parameters to the same map before it is sent.
				new HomeUtil().putDefaultParams(params);

				RestClient.getApiService().notificationInbox(params, new retrofit.Callback<NotificationInboxResponse>() {
					@Override
					public void success(NotificationInboxResponse notificationInboxResponse, Response responseStr) {
						DialogPopup.dismissLoadingDialog();
						try {
							swipeRefreshLayout.setRefreshing(false);
							// Only the ACTION_COMPLETE flag changes the list or the empty state.
							// Any other flag just stops the spinner and the dialog.
							if (notificationInboxResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								// An empty page leaves the adapter untouched unless this is a reset,
								// which replaces its contents. The visibility check below then
								// depends on whatever the adapter holds.
								if(reset || notificationInboxResponse.getPushes().size() > 0){
									adapter.addNotifications(notificationInboxResponse.getTotal(), (ArrayList) notificationInboxResponse.getPushes(), reset);
								}
								// Any completed fetch resets the stored unread counter to zero,
								// including a fetch of later pages.
								Prefs.getInstance(NotificationCenterActivity.this).putInt("notification_unread_count", 0);

								if(adapter.getNotificationCount() > 0) {
									noNotificationsLayout.setVisibility(View.GONE);
								} else {
									noNotificationsLayout.setVisibility(View.VISIBLE);
								}

							}
						} catch (Exception exception) {
							// Errors raised while applying the response are printed and swallowed,
							// so the screen keeps its previous state.
							exception.printStackTrace();
						}

					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						swipeRefreshLayout.setRefreshing(false);
						// On a network or server failure, the positive button repeats the same
						// request mode. The negative button does nothing.
						DialogPopup.showErrorTypeDialog(NotificationCenterActivity.this, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void positiveClick(View view) {
								loadNotifications(reset);
							}

							@Override
							public void negativeClick(View view) {
							}
						});
					}
				});
			} else {
				// When offline, no request is sent; the dialog's positive button tries again with
				// the same reset value.
				DialogPopup.showCallbackDialog(NotificationCenterActivity.this, getString(production.robbet.customer.R.string.connection_lost_title),
						getString(production.robbet.customer.R.string.connection_lost_desc),
						new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void positiveClick(View view) {
								loadNotifications(reset);
							}

							@Override
							public void negativeClick(View view) {
							}
						});
			}
		} catch (Exception e) {
			// The loading dialog is dismissed here so an exception thrown before the request is
			// sent does not leave it on screen.
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
	}

	public LinearLayout getContainerLayout() {
		return containerLayout;
	}

	/**
	 * The visibility of swipeRefreshLayout serves as the mode flag: GONE means the settings view
	 * is showing, so this call restores the list and recomputes the empty state from the adapter
	 * count. Otherwise it hides the list, the empty state and the settings button and shows the
	 * container.
	 */
	public void toggleSettingsView(){
		if(swipeRefreshLayout.getVisibility() == View.GONE) {
			titleView.setText(MyApplication.getInstance().notificationsTitle);
			settingButton.setVisibility(View.VISIBLE);
			containerLayout.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			if(adapter.getNotificationCount() > 0) {
				noNotificationsLayout.setVisibility(View.GONE);
			} else {
				noNotificationsLayout.setVisibility(View.VISIBLE);
			}
		} else {
			titleView.setText(MyApplication.getInstance().notificationSettingsTitle);
			swipeRefreshLayout.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			noNotificationsLayout.setVisibility(View.GONE);
			containerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The views are switched first, and then the settings fragment is added into the container
		// and pushed on the back stack. A later back press sees a nonzero entry count and returns
		// through toggleSettingsView.
		if(view.getId() == R.id.imageViewSetting){
			toggleSettingsView();
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(production.robbet.customer.R.anim.fade_in, production.robbet.customer.R.anim.hold,
							production.robbet.customer.R.anim.hold, production.robbet.customer.R.anim.fade_out)
					.add(getContainerLayout().getId(), new NotificationSettingFragment(), NotificationSettingFragment.class.getName())
					.addToBackStack(NotificationSettingFragment.class.getName())
					.commit();
			GAUtils.trackEvent("Side Menu ", "Inbox ", "Settings Clicked ");
		}
	}
}
