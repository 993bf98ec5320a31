/*
 * Lists the saved cards of one card payment mode and lets the user delete them or open the add
 * card screen. newInstance stores the cards as JSON and the mode as its ordinal in the arguments;
 * onCreateView reads both back and gives the list to StripeCardsAdapter, which reports delete taps
 * through onDeleteClicked. Each delete is confirmed in a dialog and sent to the server, and only
 * on success does the remaining list go to the host. The fragment's own list changes only when
 * updateCards is called.
 */
package product.clicklabs.mivevex.stripe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import production.robbet.customer.R;

/**
 * The saved cards of one card payment mode (Stripe, Accept or PayStack): one row per card with a
 * delete icon; the more icon opens the add card screen. A confirmed delete goes to the server,
 * then the remaining cards go to the host (StripeCardsStateListener).
 */
public class StripeViewCardFragment extends Fragment implements callback {

	private static final String KEY_CARDS = "cards";
	private static final String KEY_PAYMENT_OPTION = "payment_option";

	TextView textViewTitle;
	ImageView ivMore;
	RecyclerView cardsRecycler;

	private Unbinder unbinder;
	/**
	 * The one list object handed to the adapter; updateCards refills it in place so the adapter
	 * sees the change.
	 */
	private ArrayList<StripeCardData> cards = new ArrayList<>();
	private PaymentOption paymentOption = PaymentOption.STRIPE_CARDS;
	private StripeCardsAdapter stripeCardsAdapter;
	private StripeCardsStateListener stripeCardsStateListener;

	public static StripeViewCardFragment newInstance(ArrayList<StripeCardData> cards, PaymentOption paymentOption) {
		StripeViewCardFragment fragment = new StripeViewCardFragment();
		Bundle bundle = new Bundle();
		// The card list is stored as a plain JSON string, and onCreateView parses it back.
		bundle.putString(KEY_CARDS, new Gson().toJson(cards));
		bundle.putInt(KEY_PAYMENT_OPTION, paymentOption.getOrdinal());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof StripeCardsStateListener) {
			stripeCardsStateListener = (StripeCardsStateListener) context;
		} else {
			throw new IllegalArgumentException("Host must implement StripeCardsStateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stripe_view_card, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		if (getArguments() != null) {
			// The TypeToken keeps the element type, so Gson builds StripeCardData items instead of
			// generic maps; a missing key parses as an empty list.
			ArrayList<StripeCardData> saved = new Gson().fromJson(getArguments().getString(KEY_CARDS, "[]"),
					new TypeToken<ArrayList<StripeCardData>>() {}.getType());
			if (saved != null) {
				cards = saved;
			}
			int option = getArguments().getInt(KEY_PAYMENT_OPTION, PaymentOption.STRIPE_CARDS.getOrdinal());
			// Maps the stored ordinal back to its option; when no option matches, Stripe stays.
			for (PaymentOption value : PaymentOption.values()) {
				if (value.getOrdinal() == option) {
					paymentOption = value;
				}
			}
		}
		textViewTitle.setTypeface(Fonts.medium(getActivity()));
		textViewTitle.setText(R.string.view_cards);
		cardsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Passing this as the callback routes the adapter's delete taps to onDeleteClicked.
		stripeCardsAdapter = new StripeCardsAdapter(getActivity(), cards, this);
		cardsRecycler.setAdapter(stripeCardsAdapter);
		return rootView;
	}

	/**
	 * Shows the given cards in place of the current ones.
	 */
	public void updateCards(ArrayList<StripeCardData> cards) {
		// Clears and refills rather than replacing, so the adapter keeps the same list; a null
		// argument leaves it empty. Before onCreateView the adapter is null, so only the list
		// changes.
		this.cards.clear();
		if (cards != null) {
			this.cards.addAll(cards);
		}
		if (stripeCardsAdapter != null) {
			stripeCardsAdapter.notifyDataSetChanged();
		}
	}

	public void onViewClicked(View view) {
		if (view.getId() == R.id.imageViewBack) {
			getActivity().onBackPressed();
		} else if (view.getId() == R.id.ivMore) {
			// The add screen is added on top and this one hidden, not replaced, so back pops the
			// transaction and shows this list again with its state intact.
			getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.add(R.id.fragLayout, StripeAddCardFragment.newInstance(paymentOption), StripeAddCardFragment.class.getName())
					.addToBackStack(StripeAddCardFragment.class.getName())
					.hide(this)
					.commit();
		}
	}

	@Override
	public void onDeleteClicked(final int position) {
		// Positions outside the current list are ignored.
		if (position < 0 || position >= cards.size()) {
			return;
		}
		// Captured here so the dialog and server callbacks act on this exact card.
		final StripeCardData card = cards.get(position);
		DialogPopup.showTwoButtonDialog(getActivity(), "",
				getString(R.string.remove_card_confirm, card.getLast4() == null ? "" : card.getLast4()),
				getString(R.string.ok), getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> params = new HashMap<>();
						// The server is told which card to delete and for which payment mode.
						params.put("card_id", card.getCardId());
						params.put("payment_option", String.valueOf(paymentOption.getOrdinal()));
						new ApiCommon<FeedCommonResponse>(getActivity()).showLoader(true).execute(params, ApiName.DELETE_CARD,
								new APICommonCallback<FeedCommonResponse>() {
									@Override
									public void onSuccess(FeedCommonResponse response, String message, int flag) {
										// Works on a copy, so the shown list stays unchanged until
										// the host calls updateCards; remove finds the very object
										// taken from the list.
										ArrayList<StripeCardData> remaining = new ArrayList<>(cards);
										remaining.remove(card);
										stripeCardsStateListener.onCardsUpdated(remaining, getString(R.string.card_removed), false, paymentOption);
									}

									@Override
									public boolean onError(FeedCommonResponse response, String message, int flag) {
										// On failure nothing goes to the host, and the shown cards
										// stay as they were.
										return false;
									}
								});
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, true, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the bound views when the view goes, for example while the add screen hides this
		// one.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}
}
