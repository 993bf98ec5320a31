package product.clicklabs.jugnoo.emergency;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter;
import product.clicklabs.jugnoo.emergency.fragments.EmergencyContactOperationsFragment;

import production.robbet.customer.R;

/**
 * Opens the pages of the emergency screen over the current one. The page below is hidden, not
 * removed, and comes back (and refreshes itself in onHiddenChanged) when the new page is popped.
 */
public class FragTransUtils {

	/**
	 * The emergency contacts list in the given mode: calling them, sending the ride status to
	 * them, or managing them.
	 */
	public void showContactOperationsFragment(Activity activity, View container, String engagementId,
											  ContactsListAdapter.ListMode listMode) {
		openFragment(activity, container,
				EmergencyContactOperationsFragment.newInstance(engagementId, listMode),
				EmergencyContactOperationsFragment.class.getName() + listMode.getOrdinal());
	}

	/**
	 * The page for choosing phone contacts to add as emergency contacts.
	 */
	public void openAddEmergencyContactsFragment(Activity activity, View container) {
		openFragment(activity, container,
				EmergencyContactOperationsFragment.newInstance("", ContactsListAdapter.ListMode.ADD_CONTACTS),
				EmergencyContactOperationsFragment.class.getName() + ContactsListAdapter.ListMode.ADD_CONTACTS.getOrdinal());
	}

	private void openFragment(Activity activity, View container, Fragment fragment, String tag) {
		if (!(activity instanceof FragmentActivity)) {
			return;
		}
		FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		// The same page twice on top of each other is not stacked.
		if (fragmentManager.findFragmentByTag(tag) != null) {
			return;
		}
		Fragment current = fragmentManager.findFragmentById(container.getId());
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.left_in, R.anim.left_out)
				.add(container.getId(), fragment, tag);
		if (current != null) {
			transaction.hide(current);
		}
		transaction.addToBackStack(tag).commitAllowingStateLoss();
	}
}
