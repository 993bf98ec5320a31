package product.clicklabs.jugnoo.emergency;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter;
import product.clicklabs.jugnoo.emergency.fragments.EmergencyContactOperationsFragment;
import product.clicklabs.jugnoo.emergency.fragments.EmergencyModeEnabledFragment;

import production.robbet.customer.R;

/**
 * Screen of the emergency (SOS) features during a ride, opened from the help dialog of the
 * ride screen. Extra emergency_activity_mode picks the first page: raising the emergency alert
 * (EmergencyModeEnabledFragment, with engagement_id and driver_id) or sending the ride status to
 * contacts (EmergencyContactOperationsFragment). Later pages are stacked over it by
 * FragTransUtils; back returns through them and then closes the screen.
 */
public class EmergencyActivity extends FragmentActivity {

	public enum EmergencyActivityMode {
		EMERGENCY_ACTIVATE(0), SEND_RIDE_STATUS(1);

		private int ordinal;

		EmergencyActivityMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	private RelativeLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency);
		container = (RelativeLayout) findViewById(R.id.relativeLayoutEmergencyContainer);

		if (savedInstanceState == null) {
			int mode = getIntent().getIntExtra("emergency_activity_mode", EmergencyActivityMode.EMERGENCY_ACTIVATE.getOrdinal());
			String engagementId = getIntent().getStringExtra("engagement_id");
			String driverId = getIntent().getStringExtra("driver_id");
			if (engagementId == null) {
				engagementId = "";
			}
			Fragment fragment;
			if (mode == EmergencyActivityMode.SEND_RIDE_STATUS.getOrdinal()) {
				fragment = EmergencyContactOperationsFragment.newInstance(engagementId, ContactsListAdapter.ListMode.SEND_RIDE_STATUS);
			} else {
				fragment = EmergencyModeEnabledFragment.newInstance(driverId, engagementId);
			}
			getSupportFragmentManager().beginTransaction()
					.add(container.getId(), fragment, fragment.getClass().getName())
					.commitAllowingStateLoss();
		}
	}

	public RelativeLayout getContainer() {
		return container;
	}

	@Override
	public void onBackPressed() {
		performBackPressed();
	}

	/**
	 * Goes back one page, or closes the screen from the first page.
	 */
	public void performBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
}
