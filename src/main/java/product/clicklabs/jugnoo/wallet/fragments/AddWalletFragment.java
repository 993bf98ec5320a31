package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevex.billing.PaymentGateway;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import production.robbet.customer.R;

/**
 * Links a wallet (Paytm, Mobikwik, FreeCharge) to the account: takes the wallet's phone number
 * (the user's own to start with) and asks the wallet provider to link it. A linked wallet
 * refreshes the balances, which sets it as the default payment option and closes this screen.
 * Status messages the provider's redirect brings back are shown with handleStatusMessage.
 */
public class AddWalletFragment extends Fragment {

	private static final String KEY_WALLET_TYPE = "wallet_type";

	private int walletType;
	private EditText editTextPhone;

	public static AddWalletFragment newInstance(int walletType) {
		AddWalletFragment fragment = new AddWalletFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_WALLET_TYPE, walletType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_amount_entry, container, false);
		walletType = getArguments() == null ? 0 : getArguments().getInt(KEY_WALLET_TYPE, 0);
		final PaymentActivity activity = (PaymentActivity) getActivity();

		TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(activity));
		title.setText(MyApplication.getInstance().getWalletCore().getAddWalletText(walletType));
		rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		TextView textViewInfo = (TextView) rootView.findViewById(R.id.textViewBalance);
		textViewInfo.setTypeface(Fonts.regular(activity));
		textViewInfo.setText(getString(R.string.link_wallet_info, MyApplication.getInstance().getWalletCore().getWalletName(walletType)));
		editTextPhone = (EditText) rootView.findViewById(R.id.editTextValue);
		editTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		editTextPhone.setHint(R.string.enter_phone_number);
		if (Data.userData != null && Data.userData.phoneNumber != null) {
			editTextPhone.setText(Data.userData.phoneNumber);
		}
		Button buttonLink = (Button) rootView.findViewById(R.id.buttonAction);
		buttonLink.setText(R.string.link_wallet);
		buttonLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkWallet();
			}
		});
		return rootView;
	}

	private void linkWallet() {
		String phone = editTextPhone.getText().toString().trim();
		if (phone.replaceAll("[^0-9]", "").length() < 7) {
			DialogPopup.showMessageDialog(getActivity(), "", getString(R.string.enter_valid_phone_number));
			return;
		}
		PaymentGateway.Result result = PaymentGateway.request(MyApplication.getInstance().getWalletCore().getWalletName(walletType),
				"link", 0);
		if (result.isPaid()) {
			((PaymentActivity) getActivity()).fetchWalletBalance(AddWalletFragment.class.getName(), walletType);
		} else {
			handleStatusMessage(result.getMessage());
		}
	}

	/**
	 * Shows a status message about the linking (from the provider's redirect or its answer).
	 */
	public void handleStatusMessage(String message) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			DialogPopup.showMessageDialog(getActivity(), "", message);
		}
	}
}
