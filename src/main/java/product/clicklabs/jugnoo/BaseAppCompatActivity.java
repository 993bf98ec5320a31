package product.clicklabs.jugnoo;

/**
 * Base of the screens that follow the device position while shown: each owns a LocationFetcher
 * that the screen connects in onResume (getLocationFetcher().connect(this, interval)); the
 * updates stop when the screen leaves the foreground. Shows the screen in the chosen language,
 * as BaseFragmentActivity does.
 */
public class BaseAppCompatActivity extends BaseFragmentActivity {

	private LocationFetcher locationFetcher;

	/**
	 * Side menu "chat support": opens the user's support conversations in the in-app chat.
	 */
	public void openFuguChat() {
		com.brivevik.FuguConfig.getInstance().showConversations(this, getString(production.robbet.customer.R.string.support));
	}

	/**
	 * Side menu "ticket support": opens the support screen, where the user picks the issue and
	 * raises a ticket.
	 */
	public void openTicketSupport() {
		startActivity(new android.content.Intent(this, product.clicklabs.mivevex.support.SupportActivity.class));
		overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
	}

	public LocationFetcher getLocationFetcher() {
		if (locationFetcher == null) {
			locationFetcher = new LocationFetcher();
		}
		return locationFetcher;
	}

	@Override
	protected void onPause() {
		if (locationFetcher != null) {
			locationFetcher.destroy();
		}
		super.onPause();
	}
}
