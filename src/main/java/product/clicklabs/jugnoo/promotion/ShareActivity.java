package product.clicklabs.jugnoo.promotion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.promotion.fragments.ReferralLeaderboardFragment;
import product.clicklabs.jugnoo.promotion.fragments.ReferralsFragment;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.LeaderboardResponse;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The referral screen ("free rides"): the referral code and ways to share it (ReferralsFragment)
 * and, when the user has it, the referral leaderboard (ReferralLeaderboardFragment), fetched from
 * the server when the screen opens. Extra share_activity_from_deep_link marks an opening from a
 * deep link.
 */
public class ShareActivity extends AppCompatActivity {

	/** Pref: number of invites handed to other apps. */
	private static final String SP_INVITES_SHARED = "sp_referral_invites_shared";

	/** The leaderboard, or null until fetched. */
	public LeaderboardResponse leaderboardResponse;
	/** True when opened from a deep link. */
	public boolean fromDeepLink;

	private TextView textViewTitle;

	private final ReferralActions.ShareCallback shareCallback = new ReferralActions.ShareCallback() {
		@Override
		public void onShareOpened(String channel) {
			Prefs prefs = Prefs.getInstance(ShareActivity.this);
			prefs.putInt(SP_INVITES_SHARED, prefs.getInt(SP_INVITES_SHARED, 0) + 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		fromDeepLink = getIntent().getBooleanExtra("share_activity_from_deep_link", false);
		textViewTitle = (TextView) findViewById(R.id.textViewShareTitle);
		findViewById(R.id.imageViewShareBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLayoutShareContainer, new ReferralsFragment(), ReferralsFragment.class.getName())
					.commitAllowingStateLoss();
		}
		fetchLeaderboard();
	}

	public ReferralActions.ShareCallback getShareCallback() {
		return shareCallback;
	}

	/**
	 * Shows the leaderboard in place of the referral page (hidden until Back); a no-op until it
	 * has been fetched.
	 */
	public void openLeaderboard() {
		if (leaderboardResponse == null) {
			Toast.makeText(this, R.string.loading, Toast.LENGTH_SHORT).show();
			fetchLeaderboard();
			return;
		}
		textViewTitle.setText(R.string.referral_leaderboard_title);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frameLayoutShareContainer, new ReferralLeaderboardFragment(), ReferralLeaderboardFragment.class.getName())
				.hide(getSupportFragmentManager().findFragmentByTag(ReferralsFragment.class.getName()))
				.addToBackStack(ReferralLeaderboardFragment.class.getName())
				.commitAllowingStateLoss();
	}

	/**
	 * Back: from the leaderboard to the referral page, else closes the screen.
	 */
	public void goBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			textViewTitle.setText(R.string.referral_title);
		} else {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void fetchLeaderboard() {
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().leaderboardServerCall(params, new Callback<LeaderboardResponse>() {
			@Override
			public void success(LeaderboardResponse response, Response r) {
				leaderboardResponse = response;
				ReferralLeaderboardFragment fragment = (ReferralLeaderboardFragment) getSupportFragmentManager()
						.findFragmentByTag(ReferralLeaderboardFragment.class.getName());
				if (fragment != null) {
					fragment.refresh();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}
}
