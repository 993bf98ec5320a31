/*
 * Loads the user's notification preferences from the server into a list and toggles one preference
 * at a time. onCreateView scales the layout, setupViews attaches an empty adapter with this
 * fragment as its click callback, and loadSettings fills it. A tap reaches onSettingClicked, which
 * flips the status and calls updatePreference. The row changes locally only after the server
 * confirms. Each request shows a loading dialog, and every callback path dismisses it. Failures
 * offer retry dialogs that repeat the same call with the same arguments.
 */
package product.clicklabs.jugnoo.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.NotificationCenterActivity;
import product.clicklabs.jugnoo.adapters.NotificationSettingAdapter;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.NotificationSettingResponseModel;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.NotificationInboxResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSettingFragment extends Fragment implements NotificationSettingAdapter.Callback{

    private LinearLayout rootLayout;
    /**
     * The cast in onCreateView throws ClassCastException if this fragment is hosted by any other
     * activity.
     */
    private NotificationCenterActivity activity;
    private View rootView;

    private RecyclerView settingsRecycler;
    private NotificationSettingAdapter settingsAdapter;

    private TextView prefTitle, descText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_notification_settings, container, false);

        rootLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearRoot);
        activity = (NotificationCenterActivity) getActivity();

        try {
            if (rootLayout != null) {
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupViews(rootView);

        loadSettings();

        return rootView;
    }


    private void setupViews(View view){
        settingsRecycler = (RecyclerView) view.findViewById(product.clicklabs.jugnoo.R.id.recycle_noti_settings);
        // Fixed size is turned off because the item count changes once preferences arrive.
        settingsRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity));
        settingsRecycler.setItemAnimator(new DefaultItemAnimator());
        settingsRecycler.setHasFixedSize(false);

        prefTitle = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.textViewpref);
        prefTitle.setTypeface(Fonts.medium(activity), Typeface.BOLD);

        descText = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.textViewNotiDesc);
        descText.setTypeface(Fonts.regular(activity));

        // The adapter starts with no items; loadSettings fills it, and taps come back through
        // onSettingClicked.
        settingsAdapter = new NotificationSettingAdapter(activity, R.layout.list_item_notification_setting, this);
        settingsRecycler.setAdapter(settingsAdapter);
    }


    
    /**
     * Releases the ASSL-scaled views from onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ASSL.releaseViews(rootLayout);
        System.gc();
    }


    private void loadSettings(){
        try {
            // When offline, no request is sent. A connection-lost dialog appears instead, and its
            // positive button calls loadSettings again, so the check repeats until a request goes
            // out.
            if(MyApplication.getInstance().isOnline()){
                DialogPopup.showLoadingDialog(activity, getString(R.string.loading));

                // Every request carries the access token and client id, plus whatever default
                // parameters HomeUtil adds.
                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", Data.userData.accessToken);
                map.put("client_id", Config.getClientId());
                new HomeUtil().putDefaultParams(map);
                RestClient.getApiService().fetchNotificationPreferences(map, new Callback<NotificationSettingResponseModel>() {
                    @Override
                    public void success(NotificationSettingResponseModel responseModel, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {
                            // Only the complete flag fills the list; any other flag offers a
                            // retry of the fetch.
                            if(responseModel.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()){
                                settingsAdapter.setItems((ArrayList) responseModel.getPrefDataList());
                            } else {
                                showLoadRetryDialog(DialogErrorType.SERVER_ERROR);
                            }
                        } catch (Exception e){
                            // A parse problem, such as a null response body, is treated like a
                            // server error and also offers a retry.
                            e.printStackTrace();
                            showLoadRetryDialog(DialogErrorType.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        // A transport failure is reported as a lost connection and offers to fetch
                        // again.
                        showLoadRetryDialog(DialogErrorType.CONNECTION_LOST);
                    }
                });
            } else {
                DialogPopup.showCallbackDialog(activity, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View view) {
                        loadSettings();
                    }

                    @Override
                    public void neutralClick(View view) {

                    }
                });
            }
        } catch (Exception e){
            // Covers exceptions thrown after the loading dialog was shown, so it is not left on
            // screen.
            DialogPopup.dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * The positive button reruns the whole fetch; the neutral button only closes the dialog.
     */
    private void showLoadRetryDialog(DialogErrorType errorType){
        DialogPopup.showErrorTypeDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View view) {
                loadSettings();
            }

            @Override
            public void neutralClick(View view) {

            }
        });
    }

    /**
     * Sends a single preference change. pushStatus is sent as its decimal string, and position
     * locates the row to update once the server confirms.
     */
    public void updatePreference(final String pushType, final int pushStatus, final int position){
        try {
            if(MyApplication.getInstance().isOnline()){
                DialogPopup.showLoadingDialog(activity, getString(R.string.loading));

                HashMap<String, String> map = new HashMap<>();
                map.put("access_token", Data.userData.accessToken);
                map.put("client_id", Config.getClientId());
                map.put("push_type", pushType);
                map.put("push_status", pushStatus+"");
                new HomeUtil().putDefaultParams(map);
                RestClient.getApiService().updateNotificationPreference(map, new Callback<NotificationInboxResponse>() {
                    @Override
                    public void success(NotificationInboxResponse responseModel, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {
                            // The adapter row is changed only here, after the complete flag
                            // arrives. For example, if row 2 has status 1 and the user taps it, 0
                            // is sent and row 2 is set to 0 only on success; any failure leaves it
                            // at 1.
                            if(responseModel.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()){
                                NotificationSettingResponseModel.NotificationPrefData data = settingsAdapter.getItems().get(position);
                                data.setStatus(pushStatus);

                                settingsAdapter.notifyDataSetChanged();
                                GAUtils.trackEvent("Side Menu ", "Inbox Set Preferences ", pushType + " Toggled ");
                            }  else {
                                // A non-complete flag offers no retry; it shows the server's
                                // message if one was sent, otherwise nothing.
                                if (!TextUtils.isEmpty(responseModel.getMessage())) {
                                    DialogPopup.showMessageDialog(activity, "", responseModel.getMessage());
                                }
                            }
                        } catch (Exception exception){
                            exception.printStackTrace();
                            showRetryDialog(DialogErrorType.SERVER_ERROR, pushType, pushStatus, position);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        showRetryDialog(DialogErrorType.CONNECTION_LOST, pushType, pushStatus, position);
                    }
                });
            } else {
                // Offline, the NO_NET dialog appears without sending anything; its retry calls
                // updatePreference with the same arguments.
                showRetryDialog(DialogErrorType.NO_NET, pushType, pushStatus, position);
            }
        } catch (Exception e) {
            DialogPopup.dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Captures the original type, status and position so a retry resends exactly the same change.
     */
    private void showRetryDialog(DialogErrorType errorType, final String pushType, final int pushStatus, final int position){
        DialogPopup.showErrorTypeDialog(activity, errorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View view) {
                updatePreference(pushType, pushStatus, position);
            }

            @Override
            public void neutralClick(View view) {

            }
        });
    }

    @Override
    public void onSettingClicked(int position, NotificationSettingResponseModel.NotificationPrefData prefData) {

        int currentStatus = prefData.getStatus();
        // Any status other than 0 becomes 0, and 0 becomes 1. For example, 1 gives 0, 0 gives 1,
        // and 2 gives 0.
        int pushStatus = currentStatus == 0 ? 1 : 0;

        updatePreference(prefData.getName(), pushStatus, position);
    }
}
