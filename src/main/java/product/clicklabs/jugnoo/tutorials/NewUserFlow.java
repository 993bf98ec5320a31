package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import product.clicklabs.jugnoo.Data;

import production.robbet.customer.R;

/**
 * The new-user flow after sign-up (or from the side menu's sign-up tutorial entry): a header with
 * a title and a status icon over the wallet linking step (NewUserWalletFragment). The status icon
 * turns into a check once a wallet is linked; Finish (or back) ends the flow.
 */
public class NewUserFlow extends AppCompatActivity {

	private TextView textViewTitle;
	private ImageView imageViewStatus;
	private TextView textViewSubtitle;
	private boolean fromMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_flow);
		fromMenu = getIntent().getBooleanExtra("menu_signup_tutorial", false);
		textViewTitle = (TextView) findViewById(R.id.textViewNewUserTitle);
		textViewSubtitle = (TextView) findViewById(R.id.textViewNewUserSubtitle);
		imageViewStatus = (ImageView) findViewById(R.id.imageViewNewUserStatus);
		findViewById(R.id.imageViewNewUserBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFlow();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frameLayoutNewUserContainer, NewUserWalletFragment.newInstance(), NewUserWalletFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}

	public TextView getTitleView() {
		return textViewTitle;
	}

	public ImageView getStatusIcon() {
		return imageViewStatus;
	}

	/**
	 * Redraws the header for the current step: the greeting with the user's name, and the status
	 * icon reset to "pending" until the step marks it done.
	 */
	public void refreshHeader() {
		String name = Data.userData != null && Data.userData.displayName != null ? Data.userData.displayName : "";
		textViewSubtitle.setText(name.length() > 0
				? getString(R.string.new_user_flow_greeting_format, name) : getString(R.string.new_user_flow_greeting));
		imageViewStatus.setImageResource(R.drawable.new_user_status_pending);
	}

	/**
	 * Ends the flow and returns to the screen that opened it.
	 */
	public void finishFlow() {
		finish();
		if (!fromMenu) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		finishFlow();
	}
}
