package product.clicklabs.jugnoo.t20.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;

/**
 * The match prediction game (T20Activity): the game's web page on the app's server, opened for
 * the signed-in user; links inside the game stay in this view.
 */
public class GamePredictWebViewFragment extends Fragment {

	/** Path of the game page on the app's server; the user's access token is passed along. */
	private static final String GAME_PATH = "/game/predict";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String accessToken = Data.userData == null ? "" : Data.userData.accessToken;
		webView.loadUrl(Config.getServerUrl() + GAME_PATH + "?access_token=" + accessToken);
		return webView;
	}
}
