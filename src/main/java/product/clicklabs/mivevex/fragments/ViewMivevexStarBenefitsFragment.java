package product.clicklabs.mivevex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MivevexStarActivity;
import product.clicklabs.jugnoo.adapters.StarMembershipAdapter;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.NonScrollListView;
import production.robbet.customer.R;

/**
 * The benefits of the star membership, listed from the user's subscription data, with an
 * "upgrade now" button that opens the plans screen (MivevexStarActivity). Its views are bound by
 * ViewMivevexStarBenefitsFragment_ViewBinding.
 */
public class ViewMivevexStarBenefitsFragment extends Fragment {

	NonScrollListView rvBenefits;
	Button btnUpgradeNow;
	RelativeLayout rootLayout;

	private Unbinder unbinder;

	public static ViewMivevexStarBenefitsFragment newInstance() {
		ViewMivevexStarBenefitsFragment fragment = new ViewMivevexStarBenefitsFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_mivevex_star_benefits, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		btnUpgradeNow.setTypeface(Fonts.medium(getActivity()));
		ArrayList<String> benefits = Data.userData == null || Data.userData.getSubscriptionData() == null
				|| Data.userData.getSubscriptionData().getBenefits() == null
				? new ArrayList<String>() : Data.userData.getSubscriptionData().getBenefits();
		rvBenefits.setAdapter(new StarMembershipAdapter(getActivity(), benefits, new StarMembershipAdapter.Callback() {
		}));
		return rootView;
	}

	/**
	 * The "upgrade now" button: the plans screen, where a plan is picked and paid for.
	 */
	void onClick() {
		startActivity(new Intent(getActivity(), MivevexStarActivity.class));
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}
}
