/*
 * Hosts a single GamePredictWebViewFragment, checks the session on every resume and finishes
 * itself when back is pressed with only that fragment on screen.
 */
package product.clicklabs.jugnoo.t20;

import android.os.Bundle;
import android.widget.LinearLayout;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.t20.fragments.GamePredictWebViewFragment;
import product.clicklabs.jugnoo.utils.ASSL;

import production.robbet.customer.R;

public class T20Activity extends BaseFragmentActivity {

	private LinearLayout container;

	@Override
	protected void onResume() {
		super.onResume();
		HomeActivity.validateSessionOrRestart(this);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_t20);
		container = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutContainer);
		new ASSL(this, container, 1134, 720, false);

		// The fragment is both added and pushed onto the back stack, so the stack count is 1 while
		// it is the only screen.
		getSupportFragmentManager().beginTransaction()
				.add(container.getId(), new GamePredictWebViewFragment(), GamePredictWebViewFragment.class.getName())
				.addToBackStack(GamePredictWebViewFragment.class.getName())
				.commit();
	}
	
	public void handleBackPress(){
		// With just that one entry, popping would leave an empty container, so the activity
		// finishes and plays its own exit animation instead.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	@Override
	protected void onDestroy() {
		// Views are released before super.onDestroy, while the container reference is still set.
		ASSL.releaseViews(container);
		System.gc();
		super.onDestroy();
	}

}
