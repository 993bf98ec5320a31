/*
 * Loads the authorization URL passed to newInstance into a web view with JavaScript turned on. It
 * watches each navigation the page starts for the callback address, and reports that to the host
 * activity once, when the host implements StripeCardsStateListener. The URL arrives through the
 * fragment's arguments, and the reported flag lives on the fragment instance.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.stripe.StripeCardsStateListener;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import production.robbet.customer.R;

/**
 * PayStack's card authorization page (the URL the server got for this user) in a web view. When
 * the page sends the user back to the app's callback, the host is told the PayStack cards
 * changed, which closes this screen and fetches the balances and cards again.
 */
public class PayStackAddCardFragment extends Fragment {

	/**
	 * Argument key: newInstance stores the URL under it and onCreateView reads it back.
	 */
	private static final String KEY_URL = "authorization_url";
	/**
	 * Any URL that contains this text anywhere, whether in the host, path or query, counts as the
	 * return to the app.
	 */
	private static final String CALLBACK_MARK = "paystack/callback";

	/**
	 * Starts false and becomes true after the first report, so a second callback navigation does
	 * not tell the host again.
	 */
	private boolean reported;

	public static PayStackAddCardFragment newInstance(String authorizationUrl) {
		PayStackAddCardFragment fragment = new PayStackAddCardFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, authorizationUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_paystack_add_card, container, false);
		TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(getActivity()));
		title.setText(R.string.action_add_card_pay_stack);
		rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		WebView webView = (WebView) rootView.findViewById(R.id.webViewPayStack);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A null URL or any other page returns false, which lets the web view load it as
				// usual. Returning true for the callback keeps the web view from loading that
				// page.
				if (url != null && url.contains(CALLBACK_MARK)) {
					onAuthorizationFinished();
					return true;
				}
				return false;
			}
		});
		// With no arguments or no URL, nothing is loaded and the web view stays blank.
		String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
		if (url != null) {
			webView.loadUrl(url);
		}
		return rootView;
	}

	private void onAuthorizationFinished() {
		// A host that doesn't implement the listener is never told, and the flag stays false.
		if (reported || !(getActivity() instanceof StripeCardsStateListener)) {
			return;
		}
		// The flag is set before the host is called. The call passes an empty card list, an empty
		// message and PAY_STACK_CARD as the option.
		reported = true;
		((StripeCardsStateListener) getActivity()).onCardsUpdated(new ArrayList<StripeCardData>(), "", true,
				PaymentOption.PAY_STACK_CARD);
	}
}
