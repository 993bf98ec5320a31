/*
 * Shows one help page. onCreate reads the static helpSection, titles the screen with its name and
 * asks GET_HELP_SECTION for that section. On success the returned HTML is loaded into the web
 * view; on failure the server's message appears in textViewInfo, which starts hidden. helpSection
 * is static and is not reset here, so an opener that does not set it gets whichever section was
 * shown last.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.HelpSection;
import product.clicklabs.jugnoo.utils.Fonts;
import production.robbet.customer.R;

/**
 * One help page from the server (its HTML shown in a web view), chosen by the static
 * {@link #helpSection} the opener sets before starting the screen.
 */
public class HelpParticularActivity extends BaseFragmentActivity {

	/**
	 * The page to show; set by the opener before startActivity.
	 */
	public static HelpSection helpSection = HelpSection.WALLET_PROMOTIONS;

	private WebView webView;
	private TextView textViewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_particular);
		// A null helpSection falls back to WALLET_PROMOTIONS, so the title and request always have
		// a section.
		final HelpSection section = helpSection == null ? HelpSection.WALLET_PROMOTIONS : helpSection;

		TextView title = (TextView) findViewById(R.id.textViewTitle);
		title.setTypeface(Fonts.medium(this));
		title.setText(section.getName());
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.webViewHelp);
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		textViewInfo.setVisibility(View.GONE);

		HashMap<String, String> params = new HashMap<>();
		// The section is sent as its getOrdinal value written in decimal.
		params.put("section", String.valueOf(section.getOrdinal()));
		new ApiCommon<HelpSectionResponse>(this).showLoader(true).execute(params, ApiName.GET_HELP_SECTION,
				new APICommonCallback<HelpSectionResponse>() {
					@Override
					public void onSuccess(HelpSectionResponse response, String message, int flag) {
						// Loaded with a null base URL as UTF-8 HTML; getData gives "" when the
						// reply had no data, so the page loads empty.
						webView.loadDataWithBaseURL(null, response.getData(), "text/html", "UTF-8", null);
					}

					@Override
					public boolean onError(HelpSectionResponse response, String message, int flag) {
						textViewInfo.setVisibility(View.VISIBLE);
						// The web view stays as it is, and the message shows in the info text.
						textViewInfo.setText(message);
						return true;
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/**
	 * The server's reply: the page's HTML.
	 */
	public static class HelpSectionResponse extends FeedCommonResponse {
		@Expose
		@SerializedName("data")
		private String data;

		public String getData() {
			// A missing "data" field becomes "", so callers never get null.
			return data == null ? "" : data;
		}
	}
}
