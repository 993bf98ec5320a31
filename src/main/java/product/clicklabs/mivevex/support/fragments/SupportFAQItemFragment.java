/*
 * Packs a support item and the ride or order it concerns into the fragment's arguments, reads them
 * back when the view is built, and shows the item's text with the control its action type asks
 * for. newInstance writes the Bundle and readArguments reads it, so the keys in both must match;
 * the item travels as a Gson JSON string. The host's title is set when the view is built and again
 * each time the fragment is shown after being hidden.
 */
package product.clicklabs.mivevex.support.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.models.ActionType;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * One support answer: the item's text under its heading, and what the item's action offers:
 * INAPP_CALL a button that calls support, GENERATE_FRESHDESK_TICKET a box to describe the
 * problem, sent to the support mailbox with the ride or order it is about; TEXT_ONLY and
 * NEXT_LEVEL only the text.
 */
public class SupportFAQItemFragment extends Fragment {

	/**
	 * Filled only by readArguments, so these hold nothing useful until onCreateView has run.
	 */
	private int engagementId, orderId, productType;
	private String rideDate, title, phoneNo, orderDate, supportNumber;
	private ShowPanelResponse.Item item;

	/**
	 * Values go into the arguments Bundle rather than fields because the framework keeps a
	 * fragment's arguments when it recreates the fragment.
	 */
	public static SupportFAQItemFragment newInstance(int engagementId, String rideDate, String title,
													 ShowPanelResponse.Item item, String phoneNo, int orderId,
													 String orderDate, String supportNumber, int productType) {
		SupportFAQItemFragment fragment = new SupportFAQItemFragment();
		Bundle args = new Bundle();
		args.putInt("engagement_id", engagementId);
		args.putString("ride_date", rideDate);
		args.putString("title", title);
		// A Bundle has no slot for this model type, so it is stored as JSON and parsed back in
		// readArguments.
		args.putString("item", new Gson().toJson(item, ShowPanelResponse.Item.class));
		args.putString("phone_no", phoneNo);
		args.putInt("order_id", orderId);
		args.putString("order_date", orderDate);
		args.putString("support_number", supportNumber);
		args.putInt("product_type", productType);
		fragment.setArguments(args);
		return fragment;
	}

	private void readArguments() {
		engagementId = getArguments().getInt("engagement_id");
		rideDate = getArguments().getString("ride_date");
		title = getArguments().getString("title");
		// Parses the same "item" key written by newInstance.
		item = new Gson().fromJson(getArguments().getString("item"), ShowPanelResponse.Item.class);
		phoneNo = getArguments().getString("phone_no");
		orderId = getArguments().getInt("order_id");
		orderDate = getArguments().getString("order_date");
		supportNumber = getArguments().getString("support_number");
		productType = getArguments().getInt("product_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support_faq_item, container, false);
		// Must run before anything below reads the fields; running it here rereads the arguments
		// whenever the view is rebuilt.
		readArguments();

		TextView tvTitle = (TextView) rootView.findViewById(R.id.textViewSubtitle);
		TextView tvDescription = (TextView) rootView.findViewById(R.id.textViewDescription);
		final EditText etMessage = (EditText) rootView.findViewById(R.id.editTextMessage);
		Button bAction = (Button) rootView.findViewById(R.id.buttonAction);
		tvTitle.setTypeface(Fonts.medium(getActivity()));
		tvDescription.setTypeface(Fonts.regular(getActivity()));
		bAction.setTypeface(Fonts.regular(getActivity()));

		tvTitle.setText(title);
		tvDescription.setText(item.getText());
		showTitle();

		// A missing action type counts as TEXT_ONLY; any code other than the two matched below,
		// such as NEXT_LEVEL or OPEN_RIDE_HISTORY, also falls to the last branch, which hides both
		// the box and the button.
		int actionType = item.getActionType() == null ? ActionType.TEXT_ONLY.getOrdinal() : item.getActionType();
		if (actionType == ActionType.INAPP_CALL.getOrdinal()) {
			etMessage.setVisibility(View.GONE);
			bAction.setVisibility(View.VISIBLE);
			bAction.setText(R.string.call_support);
			bAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The supportNumber argument wins; otherwise the number saved under
					// "customer_support_number" is used, and when both are empty the tap does
					// nothing.
					String number = !TextUtils.isEmpty(supportNumber) ? supportNumber
							: Prefs.getInstance(getActivity()).getString("customer_support_number", "");
					if (!TextUtils.isEmpty(number)) {
						Utils.openCallIntent(getActivity(), number);
					}
				}
			});
		} else if (actionType == ActionType.GENERATE_FRESHDESK_TICKET.getOrdinal()) {
			etMessage.setVisibility(View.VISIBLE);
			bAction.setVisibility(View.VISIBLE);
			bAction.setText(R.string.submit);
			bAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimmed, so a message of only spaces counts as empty: the box shows an error
					// and gets focus, and nothing is sent.
					String message = etMessage.getText().toString().trim();
					if (message.length() == 0) {
						etMessage.requestFocus();
						etMessage.setError(getString(R.string.please_enter_something));
						return;
					}
					// Sent to the address saved under "customer_support_email", or the default
					// resource address when none is saved; the toast follows as soon as sendEmail
					// returns.
					Utils.sendEmail(getActivity(),
							new String[]{Prefs.getInstance(getActivity()).getString("customer_support_email",
									getString(R.string.default_support_email))},
							ticketSubject(), message);
					Toast.makeText(getActivity(), R.string.support_ticket_sent, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			etMessage.setVisibility(View.GONE);
			bAction.setVisibility(View.GONE);
		}
		return rootView;
	}

	/**
	 * "<heading>: <item> (ride 123, 12 Mar)" or "(order 45, ...)", so support knows what it is about.
	 */
	private String ticketSubject() {
		// With title "Payments", text "Charged twice", engagementId 123 and rideDate "12 Mar" this
		// gives "Payments: Charged twice (ride 123, 12 Mar)"; a null title leaves the subject
		// starting with ": ".
		StringBuilder subject = new StringBuilder();
		subject.append(title == null ? "" : title).append(": ").append(item.getText());
		// A positive engagementId takes precedence, so the order part appears only when there is
		// no ride: orderId 45 with no date and productType 2 adds " (order 45, product 2)".
		if (engagementId > 0) {
			subject.append(" (ride ").append(engagementId).append(TextUtils.isEmpty(rideDate) ? "" : ", " + rideDate).append(")");
		} else if (orderId > 0) {
			subject.append(" (order ").append(orderId).append(TextUtils.isEmpty(orderDate) ? "" : ", " + orderDate)
					.append(", product ").append(productType).append(")");
		}
		// The phone number, when given, goes last after a space.
		if (!TextUtils.isEmpty(phoneNo)) {
			subject.append(" ").append(phoneNo);
		}
		return subject.toString();
	}

	/**
	 * Only a SupportActivity host has a title to set; other hosts are left alone.
	 */
	private void showTitle() {
		if (getActivity() instanceof SupportActivity) {
			((SupportActivity) getActivity()).setTitleText(title);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again after it was hidden puts its heading back in the host's
		// title.
		if (!hidden) {
			showTitle();
		}
	}
}
