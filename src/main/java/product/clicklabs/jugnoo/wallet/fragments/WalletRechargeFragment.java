/*
 * Recharge screen built on the shared amount-entry layout. The wallet type comes from the
 * arguments, the amount is prefilled from the host's rechargeValue, and the balance line is
 * redrawn from WalletCore on each resume. recharge checks the amount, then calls
 * PaymentGateway.request in line and waits for its result. type reads pending only for the length
 * of that call. A paid result marks the host's add-money state SUCCESS and asks the host to fetch
 * this wallet's balance. The host reads getType and calls performBackPressed to decide how Back
 * behaves.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevex.billing.PaymentGateway;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState;
import production.robbet.customer.R;

/**
 * Adds money to a linked wallet (Paytm, Mobikwik, FreeCharge): shows the wallet's balance, takes
 * the amount (prefilled with the amount the opener asked for) and hands the recharge to the
 * wallet provider. A completed recharge refreshes the balances, which closes this screen.
 */
public class WalletRechargeFragment extends Fragment {

	/**
	 * newInstance writes the wallet type under this key and onCreateView reads it; a missing value
	 * gives 0.
	 */
	private static final String KEY_WALLET_TYPE = "wallet_type";

	/** Amount entry: Back is handled by this screen. */
	public static final int TYPE_AMOUNT_ENTRY = 0;
	/** A recharge is with the provider: Back is the host's usual Back. */
	public static final int TYPE_PROVIDER_PENDING = 1;

	/**
	 * Read once in onCreateView. onResume and recharge both use it to pick the wallet.
	 */
	private int walletType;
	/**
	 * recharge sets this to pending just before the gateway call and back to amount entry as soon
	 * as the call returns.
	 */
	private int type = TYPE_AMOUNT_ENTRY;
	private TextView textViewBalance;
	private EditText editTextAmount;

	public static WalletRechargeFragment newInstance(int walletType) {
		WalletRechargeFragment fragment = new WalletRechargeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_WALLET_TYPE, walletType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_amount_entry, container, false);
		walletType = getArguments() == null ? 0 : getArguments().getInt(KEY_WALLET_TYPE, 0);
		// The host must be a PaymentActivity; the cast fails with any other activity.
		final PaymentActivity activity = (PaymentActivity) getActivity();
		WalletCore walletCore = MyApplication.getInstance().getWalletCore();

		TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(activity));
		title.setText(walletCore.getAddWalletText(walletType));
		rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		textViewBalance = (TextView) rootView.findViewById(R.id.textViewBalance);
		textViewBalance.setTypeface(Fonts.regular(activity));
		editTextAmount = (EditText) rootView.findViewById(R.id.editTextValue);
		// A number keyboard with the decimal flag, so amounts such as "150.50" can be typed.
		editTextAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editTextAmount.setHint(R.string.enter_amount);
		// A null or empty rechargeValue leaves the field blank with its hint showing.
		if (!TextUtils.isEmpty(activity.rechargeValue)) {
			editTextAmount.setText(activity.rechargeValue);
		}
		Button buttonAdd = (Button) rootView.findViewById(R.id.buttonAction);
		buttonAdd.setText(R.string.add_money);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is set here, not in onCreateView, so each return to this screen shows
		// WalletCore's current figure, for example after the balance fetch that follows a
		// recharge. The check skips the update when no view was created.
		if (textViewBalance != null) {
			WalletCore walletCore = MyApplication.getInstance().getWalletCore();
			textViewBalance.setText(getString(R.string.wallet_balance_format, walletCore.getWalletName(walletType),
					walletCore.getBalanceText(walletType)));
		}
	}

	private void recharge() {
		double amount;
		try {
			// For example, " 250 " becomes 250.0. Blank or non-numeric text throws, becomes 0, and
			// is refused below.
			amount = Double.parseDouble(editTextAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		// Zero, negative amounts such as "-5" and unparsable text all stop here with a message.
		if (amount <= 0) {
			DialogPopup.showMessageDialog(getActivity(), "", getString(R.string.enter_valid_amount));
			return;
		}
		// While the provider handles the request, getType reports pending, so Back is left to the
		// host.
		type = TYPE_PROVIDER_PENDING;
		PaymentGateway.Result result = PaymentGateway.request(MyApplication.getInstance().getWalletCore().getWalletName(walletType),
				"recharge", amount);
		type = TYPE_AMOUNT_ENTRY;
		PaymentActivity activity = (PaymentActivity) getActivity();
		if (result.isPaid()) {
			// The SUCCESS state is set before the fetch, which is tagged with this class's name
			// and the wallet type.
			activity.setWalletAddMoneyState(WalletAddMoneyState.SUCCESS);
			activity.fetchWalletBalance(WalletRechargeFragment.class.getName(), walletType);
		} else {
			// On a refusal the provider's message is shown and the screen stays, so the amount can
			// be changed and tried again.
			DialogPopup.showMessageDialog(activity, "", result.getMessage());
		}
	}

	/**
	 * Lets the host choose between this screen's Back and its own.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Leaves the screen the way the host's Back does: the last screen closes the activity.
	 */
	public void performBackPressed() {
		// Hides the keyboard before the host's handleBack runs.
		Utils.hideSoftKeyboard(getActivity(), editTextAmount);
		((PaymentActivity) getActivity()).handleBack();
	}
}
