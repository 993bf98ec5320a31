/*
 * Loads the cancellation reasons for one order from the server, shows them as a single-choice list
 * plus an optional free-text "other" reason, and submits the chosen reason to cancel the order.
 * The arguments are packed by newInstance and unpacked in onCreateView, which wires the views and
 * then starts fetchCancelReasons. A successful fetch fills reasonsResponse and the shared
 * cancelOptions list, and populateReasons resets the screen from them. Row taps and the "other"
 * row change the selected flags and otherOptionSelected, then refreshSelection redraws. The cancel
 * button checks the selection and calls cancelOrder, whose success path broadcasts the
 * cancellation and navigates back.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.retrofit.model.OrderCancelReasonsResponse;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.CancelOption;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class OrderCancelReasonsFragment extends Fragment {


	private Activity activity;

	/**
	 * Filled by readArguments from the bundle written in newInstance; the fetch request and the
	 * cancel call both send them.
	 */
	private int orderId, productType, storeId;
	private String clientId;
	private ApiCancelOrder cancelOrderApi;
	/**
	 * Kept so that onRetry can resend exactly the reason and comment of the last attempt.
	 */
	private String lastCancelReason, lastCancelComment;

	private CancelOptionsListAdapter adapter;

	private ScrollView scrollView;
	private TextView cancelInfoText;
	private Button cancelButton;

	private RelativeLayout otherOptionContainer;
	private TextView otherOptionText;
	private ImageView otherOptionCheck;
	private EditText otherOptionInput;
	/**
	 * True only while the "other" row is chosen; it excludes any list choice, because
	 * refreshSelection clears every list flag when it is true and a row tap sets it back to false.
	 */
	private boolean otherOptionSelected = false;
	private TextView otherOptionError;

	/**
	 * The adapter reads this list directly, so it is refilled in place with clear and addAll
	 * rather than replaced.
	 */
	private ArrayList<CancelOption> cancelOptions;
	/**
	 * Stays null until a fetch returns ACTION_COMPLETE; until then the cancel button and the
	 * "other" row ignore taps.
	 */
	private OrderCancelReasonsResponse reasonsResponse;

	/**
	 * The values go into the arguments bundle so they survive fragment recreation; the keys must
	 * match those read in readArguments.
	 */
	public static OrderCancelReasonsFragment newInstance(int orderId, int productType, int storeId, String clientId) {
		OrderCancelReasonsFragment f = new OrderCancelReasonsFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("order_id", orderId);
		bundle.putInt("product_type", productType);
		bundle.putString("client_id", clientId);
		bundle.putInt("store_id", storeId);

		f.setArguments(bundle);
		return f;
	}

	/**
	 * getArguments is null if the fragment was built without newInstance, so these calls would
	 * then throw.
	 */
	private void readArguments(){
		orderId = getArguments().getInt("order_id");
		productType = getArguments().getInt("product_type");
		clientId = getArguments().getString("client_id");
		storeId = getArguments().getInt("store_id");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Cached for the adapter, dialogs and network callbacks, all of which run after
		// attachment.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_cancel_reasons, container, false);


		// Must run before fetchCancelReasons at the end of this method, which sends orderId and
		// productType.
		readArguments();

		// Cancel options reasons list
		this.cancelOptions = new ArrayList<>();
		// cancelOptions is created just above so the adapter's first getCount sees an empty list
		// rather than null.
		NonScrollListView listViewCancelOptions = (NonScrollListView) rootView.findViewById(product.clicklabs.mivevex.R.id.listViewCancelOptions);
		adapter = new CancelOptionsListAdapter(activity);
		listViewCancelOptions.setAdapter(adapter);

		otherOptionContainer = (RelativeLayout) rootView.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutOtherCancelOptionInner);
		otherOptionText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewOtherCancelOption);
		otherOptionCheck = (ImageView) rootView.findViewById(product.clicklabs.mivevex.R.id.imageViewOtherCancelOptionCheck);
		otherOptionInput = (EditText) rootView.findViewById(product.clicklabs.mivevex.R.id.editTextOtherCancelOption);
		otherOptionError = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewOtherError);
		otherOptionError.setVisibility(View.GONE);
		cancelButton = (Button) rootView.findViewById(product.clicklabs.mivevex.R.id.buttonCancelRide);
		cancelInfoText = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewCancelInfo);
		scrollView = (ScrollView) rootView.findViewById(com.brivevik.R.id.scrollView);

		otherOptionInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The scroll runs 200 ms later instead of at once; a tap that also gives focus
				// queues two such scrolls to the same spot.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, otherOptionInput.getTop());
					}
				}, 200);
			}
		});
		otherOptionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, otherOptionInput.getTop());
					}
				}, 200);
			}
		});
		otherOptionInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The error is hidden as soon as any text is typed; only the cancel button can
				// show it again.
				if (editable.length() > 0) {
					otherOptionError.setVisibility(View.GONE);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps do nothing before the reasons have loaded successfully.
				if (reasonsResponse != null) {
					String reason = "";

					// With an empty "other" label the free-text path is skipped and a list reason
					// is required.
					if("".equalsIgnoreCase(reasonsResponse.getAdditionalReasons())){
						otherOptionSelected = false;
					}

					if (!otherOptionSelected) {
						// The first selected option wins; row taps keep at most one selected. For
						// example, with options A and B where B is chosen, the order is cancelled
						// with reason "B" and an empty comment.
						for (int i = 0; i < cancelOptions.size(); i++) {
							if (cancelOptions.get(i).selected) {
								reason = cancelOptions.get(i).name;
								break;
							}
						}
						if("".equalsIgnoreCase(reason)){
							DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.please_select_one_reason));
						} else{
							cancelOrder(reason, "");
						}
					} else{
						// Whitespace-only input trims to empty and shows the error; otherwise the
						// "other" label is sent as the reason and the typed text as the comment.
						String comment = otherOptionInput.getText().toString().trim();
						if("".equalsIgnoreCase(comment)){
							otherOptionError.setVisibility(View.VISIBLE);
						} else{
							cancelOrder(reasonsResponse.getAdditionalReasons(), comment);
						}
					}
				}
			}
		});

		otherOptionContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The "other" row can only be chosen when the server sent a non-empty label for
				// it.
				if (reasonsResponse != null && !TextUtils.isEmpty(reasonsResponse.getAdditionalReasons())) {
					otherOptionSelected = true;
					refreshSelection();
				}
			}
		});


		// fetch cancel reasons/options from server
		fetchCancelReasons();

		return rootView;
	}

	/**
	 * Clears any previous choice, shows the info text and the "other" row only when the response
	 * has values for them, and leaves nothing selected; any exception is printed and ignored.
	 */
	private void populateReasons(){
		try {
			if (reasonsResponse != null) {
				for (int i = 0; i < cancelOptions.size(); i++) {
					cancelOptions.get(i).selected = false;
				}

				if(TextUtils.isEmpty(reasonsResponse.getCancelInfo())){
					cancelInfoText.setVisibility(View.GONE);
				} else{
					cancelInfoText.setVisibility(View.VISIBLE);
					cancelInfoText.setText(reasonsResponse.getCancelInfo());
				}

				if(TextUtils.isEmpty(reasonsResponse.getAdditionalReasons())){
					otherOptionContainer.setVisibility(View.GONE);
					otherOptionInput.setVisibility(View.GONE);
				} else{
					otherOptionContainer.setVisibility(View.VISIBLE);
					otherOptionInput.setVisibility(View.VISIBLE);
					otherOptionText.setText(reasonsResponse.getAdditionalReasons());
					// A null or empty placeholder becomes an empty hint.
					otherOptionInput.setHint(TextUtils.isEmpty(reasonsResponse.getCommentPlaceholder()) ? "" : reasonsResponse.getCommentPlaceholder());
				}

				otherOptionSelected = false;
				refreshSelection();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Redraws both kinds of choice from the current flags; notifyDataSetChanged makes the list
	 * rebind every row, so list checkmarks follow the flags changed here or by a row tap.
	 */
	private void refreshSelection() {
		if (otherOptionSelected) {
			for (int i = 0; i < cancelOptions.size(); i++) {
				cancelOptions.get(i).selected = false;
			}
			otherOptionContainer.setBackgroundColor(Color.WHITE);
			otherOptionCheck.setImageResource(R.drawable.check_box_checked);
			otherOptionInput.setVisibility(View.VISIBLE);
		} else {
			otherOptionContainer.setBackgroundColor(Color.TRANSPARENT);
			otherOptionCheck.setImageResource(R.drawable.check_box_unchecked);
			otherOptionInput.setVisibility(View.GONE);
		}


		adapter.notifyDataSetChanged();
	}



	/**
	 * Offline, no request is sent and a NO_NET dialog offers a retry through showErrorDialog.
	 * Online, the loading dialog shown here is dismissed in both success and failure.
	 */
	public void fetchCancelReasons(){
		try {
			if(MyApplication.getInstance().isOnline()) {
				DialogPopup.showLoadingDialog((Context) getActivity(), getActivity().getResources().getString(R.string.loading));

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("order_id", String.valueOf(orderId));
				params.put("product_type", String.valueOf(productType));

				Callback<OrderCancelReasonsResponse> callback = new Callback<OrderCancelReasonsResponse>() {
					@Override
					public void success(OrderCancelReasonsResponse orderCancelReasonsResponse, Response response) {
						new String(((TypedByteArray) response.getBody()).getBytes());
						DialogPopup.dismissLoadingDialog();
						try {
							String message = orderCancelReasonsResponse.getMessage();
							// The shared helper handles common error flags itself; only when it
							// returns false is the flag checked here.
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, orderCancelReasonsResponse.getFlag().intValue(),
									orderCancelReasonsResponse.getError(), orderCancelReasonsResponse.getMessage())) {
								// Only ACTION_COMPLETE replaces the stored response and options,
								// and only this path makes the cancel button visible.
								if (orderCancelReasonsResponse.getFlag().intValue() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
									reasonsResponse = orderCancelReasonsResponse;
									cancelOptions.clear();
									cancelOptions.addAll(orderCancelReasonsResponse.getCancelOptionList());

									cancelButton.setVisibility(View.VISIBLE);

									populateReasons();
								} else {
									DialogPopup.showMessageDialog(activity, "", message);
								}
							}

						} catch (Exception exception) {
							// Any exception while reading the response, such as a missing flag,
							// ends in a server-error dialog with a retry.
							exception.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR);
						}
					}
					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						showErrorDialog(DialogErrorType.CONNECTION_LOST);
					}
				};

				new HomeUtil().putDefaultParams(params);
				// MENUS and DELIVERY_CUSTOMER orders use the menus service; every other product
				// type uses the fresh service.
				if(productType == ProductType.MENUS.getOrdinal() || productType == ProductType.DELIVERY_CUSTOMER.getOrdinal()){
					RestClient.getMenusApiService().getMenusCancelReasons(params, callback);
				} else{
					RestClient.getFreshApiService().getCancelReasons(params, callback);
				}
			} else {
				showErrorDialog(DialogErrorType.NO_NET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The positive button retries the whole fetch; the negative one does nothing and leaves the
	 * screen without reasons.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType) {
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View view) {
				fetchCancelReasons();
			}

			@Override
			public void negativeClick(View view) {}
		});
	}

	/**
	 * Reads the outer cancelOptions directly; getItem and getItemId both return the position
	 * itself.
	 */
	private class CancelOptionsListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		CancelOptionsListAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cancelOptions == null ? 0 : cancelOptions.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared by all rows, so the click listener reads the holder back from
		 * the tapped view's tag instead of trusting this field.
		 */
		ViewHolderCancelOption holder;

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View convertView = view;
			if (convertView == null) {
				holder = new ViewHolderCancelOption();
				convertView = inflater.inflate(R.layout.list_item_order_cancel_option, null);
				holder.titleText = (TextView) convertView.findViewById(product.clicklabs.mivevex.R.id.textViewCancelOption);
				holder.checkIcon = (ImageView) convertView.findViewById(product.clicklabs.mivevex.R.id.imageViewCancelOptionCheck);
				holder.container = (RelativeLayout) convertView.findViewById(com.brivevik.R.id.relative);

				// Tagging the container lets the click handler recover the row holder from the
				// view it receives.
				holder.container.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderCancelOption) convertView.getTag();
			}
			// Recycled rows are rebound to new positions, so the position is refreshed on every
			// bind.
			holder.position = position;

			CancelOption cancelOption = cancelOptions.get(position);
			holder.titleText.setText(cancelOption.name);

			if(cancelOption.selected) {
				holder.container.setBackgroundColor(Color.WHITE);
				holder.checkIcon.setImageResource(R.drawable.check_box_checked);
			} else{
				holder.container.setBackgroundColor(Color.TRANSPARENT);
				holder.checkIcon.setImageResource(R.drawable.check_box_unchecked);
			}

			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					holder = (ViewHolderCancelOption) view.getTag();
					for (int i = 0; i < cancelOptions.size(); i++) {
						// Exactly one flag becomes true: tapping row 2 of 4 gives false, false,
						// true, false.
						cancelOptions.get(i).selected = (holder.position == i);
					}
					otherOptionSelected = false;
					if(otherOptionError.getVisibility() == View.VISIBLE){
						otherOptionError.setVisibility(View.GONE);
					}
					refreshSelection();
				}
			});


			return convertView;
		}
		private class ViewHolderCancelOption {
			TextView titleText;
			ImageView checkIcon;
			RelativeLayout container;
			int position;
		}

	}

	private void cancelOrder(String reason, String comment){
		lastCancelReason = reason;
		lastCancelComment = comment;
		// The API object is built once and reused, so its callbacks read lastCancelReason and
		// lastCancelComment rather than the arguments of the first call.
		if(cancelOrderApi== null)
			cancelOrderApi = new ApiCancelOrder(activity, new ApiCancelOrder.Callback() {
				@Override
				public void onSuccess(String message) {
					DialogPopup.showMessageWithListener(activity, "", message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs only after the user dismisses the success message: it sets the
							// global cancelled flag and sends a local broadcast with open_type 10
							// before going back twice.
							Data.isOrderCancelled = true;
							Intent intent = new Intent("fatafat-cart-broadcast");
							intent.putExtra("message", getString(R.string.order_cancelled_refresh_inventory));
							intent.putExtra("open_type", 10);
							LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

							activity.onBackPressed();
							activity.onBackPressed();
						}
					});
				}

				@Override
				public void onFailure() {}

				@Override
				public void onRetry(View revertView) {
					// Resends the stored values from the most recent attempt.
					cancelOrder(lastCancelReason, lastCancelComment);
				}

				@Override
				public void onNoRetry(View dontRevertView) {
				}
			});
		cancelOrderApi.cancelOrder(orderId, clientId, storeId, productType, reason, comment);
	}

}
