/*
 * Builds the add card screen for one card payment mode, which newInstance writes into the
 * arguments and onCreateView reads back. A tap on the add button runs addCard. It stops at the
 * first failing check and shows a message dialog: first the field checks, then the card library's
 * own validation, then the gateway result. Only a paid result builds a card list, made from the
 * mode's stored cards plus the new one, and hands it to the host. The fragment never keeps that
 * list itself, and the host must implement StripeCardsStateListener or attaching fails.
 */
package product.clicklabs.mivevex.stripe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevex.billing.PaymentGateway;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.StripeEditText;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import production.robbet.customer.R;

/**
 * Add card screen shared by the Stripe and Accept card payment modes: checks the typed card
 * (number, expiry, CVV) and asks the card provider to save it; a saved card joins the mode's card
 * list, which goes to the host (StripeCardsStateListener) with the provider's message.
 */
public class StripeAddCardFragment extends Fragment {

	/**
	 * Bundle key for the payment option's ordinal, written by newInstance and read back in
	 * onCreateView.
	 */
	private static final String KEY_PAYMENT_OPTION = "payment_option";

	Button btnAddCard;
	CardNumberEditText edtCardNumber;
	ExpiryDateEditText edtDate;
	StripeEditText edtCvv;
	TextView textViewTitle;
	EditText edtCardHolderName;

	private Unbinder unbinder;
	/**
	 * Stays Stripe unless the arguments name Accept; the title and the lookup of the stored cards
	 * both follow it.
	 */
	private PaymentOption paymentOption = PaymentOption.STRIPE_CARDS;
	private StripeCardsStateListener stripeCardsStateListener;

	public static StripeAddCardFragment newInstance(PaymentOption paymentOption) {
		StripeAddCardFragment fragment = new StripeAddCardFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PAYMENT_OPTION, paymentOption.getOrdinal());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Failing at attach time lets addCard call the listener later without a null check.
		if (context instanceof StripeCardsStateListener) {
			stripeCardsStateListener = (StripeCardsStateListener) context;
		} else {
			throw new IllegalArgumentException("Host must implement StripeCardsStateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stripe_add_card, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		if (getArguments() != null) {
			int option = getArguments().getInt(KEY_PAYMENT_OPTION, PaymentOption.STRIPE_CARDS.getOrdinal());
			// Only the Accept ordinal is recognized; any other value, a PayStack one included,
			// falls back to Stripe.
			paymentOption = option == PaymentOption.ACCEPT_CARD.getOrdinal() ? PaymentOption.ACCEPT_CARD : PaymentOption.STRIPE_CARDS;
		}
		textViewTitle.setTypeface(Fonts.medium(getActivity()));
		textViewTitle.setText(paymentOption == PaymentOption.ACCEPT_CARD
				? R.string.action_add_card_accept_card : R.string.action_add_card_stripe);
		btnAddCard.setTypeface(Fonts.medium(getActivity()));
		return rootView;
	}

	public void onViewClicked(View view) {
		if (view.getId() == R.id.imageViewBack) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.btn_add_card) {
			addCard();
		}
	}

	private void addCard() {
		// Null unless the expiry field holds a complete, valid date; otherwise index 0 is the
		// month and index 1 the year, the order the Card constructor below takes.
		int[] expiry = edtDate.getValidDateFields();
		String cvv = edtCvv.getText().toString().trim();
		// The cheap field checks run before a Card is built, so expiry[0] and expiry[1] are only
		// read once the array is known to exist.
		if (!edtCardNumber.isCardNumberValid() || expiry == null || TextUtils.isEmpty(cvv)) {
			DialogPopup.showMessageDialog(getActivity(), "", getString(R.string.card_details_invalid));
			return;
		}
		Card card = new Card(edtCardNumber.getCardNumber(), expiry[0], expiry[1], cvv);
		// The library checks number, expiry and CVC together and catches what the single fields
		// miss, such as a CVC length that does not fit the card's brand.
		if (!card.validateCard()) {
			DialogPopup.showMessageDialog(getActivity(), "", getString(R.string.card_details_invalid));
			return;
		}
		PaymentGateway.Result result = PaymentGateway.request(getString(R.string.card), "save_card", 0);
		if (!result.isPaid()) {
			DialogPopup.showMessageDialog(getActivity(), "", result.getMessage());
			return;
		}
		ArrayList<StripeCardData> cards = new ArrayList<>();
		// The list starts from the cards already stored for this mode, so the host gets the full
		// list and not just the new card; with no config, or no cards in it, the list holds only
		// the new one.
		PaymentModeConfigData configData = MyApplication.getInstance().getWalletCore().findPaymentModeConfig(paymentOption.getOrdinal());
		if (configData != null && configData.getCardsData() != null) {
			cards.addAll(configData.getCardsData());
		}
		// The gateway's reference becomes the card id; of the typed card only the last four digits
		// and the brand are kept.
		cards.add(new StripeCardData(result.getReference(), card.getLast4(), card.getBrand()));
		stripeCardsStateListener.onCardsUpdated(cards, getString(R.string.card_added_successfully), true, paymentOption);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references when the view is destroyed while the fragment itself lives on,
		// as it can on the back stack.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}
}
