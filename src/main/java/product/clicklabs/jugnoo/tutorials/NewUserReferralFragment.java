/*
 * Shows the new user's own referral code. Continue hands the parent container to TransactionUtils
 * for the wallet step.
 */
package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import product.clicklabs.jugnoo.Data;
import production.robbet.customer.R;

/**
 * Onboarding step of a new user: their own referral code to share, then on to the wallet step.
 */
public class NewUserReferralFragment extends Fragment {

	public static NewUserReferralFragment newInstance() {
		NewUserReferralFragment fragment = new NewUserReferralFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_new_user_referral, container, false);
		TextView tvReferralCode = (TextView) rootView.findViewById(R.id.tvReferralCode);
		// With no signed-in user the code field is left empty instead of failing.
		tvReferralCode.setText(Data.userData == null ? "" : Data.userData.getReferralCode());
		rootView.findViewById(R.id.bReferralContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The root's parent is read when tapped, after the view has been attached, so the
				// wallet step goes into the same container.
				new com.mimevo.home.TransactionUtils().showNewUserWalletFragment(getActivity(), (View) rootView.getParent());
			}
		});
		return rootView;
	}
}
