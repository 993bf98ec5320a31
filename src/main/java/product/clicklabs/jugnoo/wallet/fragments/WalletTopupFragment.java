/*
 * Top-up screen for the app's own cash, on the same amount-entry layout but with no arguments. The
 * title and balance label are built from the app name, and the balance comes from Data.userData
 * once, when the view is created. topup checks the amount and calls PaymentGateway.request in line
 * with the app name as the wallet. A paid result sets the add-money state, asks for a cash balance
 * refresh and then goes Back on its own, unlike the recharge screen.
 */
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
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState;
import production.robbet.customer.R;

/**
 * Tops up the app's own cash: shows the cash balance, takes the amount and hands the payment to
 * the top-up checkout. A completed payment refreshes the balances and goes back to the wallet.
 */
public class WalletTopupFragment extends Fragment {

	/**
	 * The only state this screen holds; topup reads the amount from it.
	 */
	private EditText editTextAmount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_amount_entry, container, false);
		// The host must be a PaymentActivity, because topup calls its wallet methods.
		final PaymentActivity activity = (PaymentActivity) getActivity();

		TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(activity));
		title.setText(getString(R.string.mivevex_cash, getString(R.string.app_name)));
		rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		TextView textViewBalance = (TextView) rootView.findViewById(R.id.textViewBalance);
		textViewBalance.setTypeface(Fonts.regular(activity));
		// Without user data the balance line keeps the layout's own text.
		if (Data.userData != null) {
			// The cash balance is read only here, so it is not redrawn if the screen comes back
			// into view.
			textViewBalance.setText(getString(R.string.wallet_balance_format, getString(R.string.mivevex_cash, getString(R.string.app_name)),
					Utils.getMoneyDecimalFormat().format(Data.userData.getCashBalance())));
		}
		editTextAmount = (EditText) rootView.findViewById(R.id.editTextValue);
		editTextAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editTextAmount.setHint(R.string.enter_amount);
		Button buttonTopup = (Button) rootView.findViewById(R.id.buttonAction);
		buttonTopup.setText(R.string.add_money);
		buttonTopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topup();
			}
		});
		return rootView;
	}

	private void topup() {
		double amount;
		try {
			// "100.5" gives 100.5. Blank or non-numeric input throws and becomes 0, which the next
			// check refuses.
			amount = Double.parseDouble(editTextAmount.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		// Zero and negative amounts are refused with a message and no payment starts.
		if (amount <= 0) {
			DialogPopup.showMessageDialog(getActivity(), "", getString(R.string.enter_valid_amount));
			return;
		}
		PaymentActivity activity = (PaymentActivity) getActivity();
		PaymentGateway.Result result = PaymentGateway.request(getString(R.string.app_name), "topup", amount);
		if (result.isPaid()) {
			activity.setWalletAddMoneyState(WalletAddMoneyState.SUCCESS);
			// The refresh is tagged "Refresh" and names the cash option by its ordinal.
			activity.fetchWalletBalance("Refresh", PaymentOption.CASH.getOrdinal());
			// The screen closes right after asking for the refresh, without waiting for the new
			// balance.
			activity.onBackPressed();
		} else {
			// The payment didn't complete: the provider's message is shown and the screen stays
			// open.
			DialogPopup.showMessageDialog(activity, "", result.getMessage());
		}
	}
}
