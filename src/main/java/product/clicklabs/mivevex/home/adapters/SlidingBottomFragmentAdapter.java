/*
 * Supplies the pages of a bottom-sheet pager: cash, fare and, when the offers menu tag is enabled,
 * offers. The tag is read once in the constructor and sets the page count. getItem and
 * getPageTitle use the same positions 0 to 2.
 */
package product.clicklabs.mivevex.home.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomCashFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomFareFragment;
import product.clicklabs.mivevex.home.fragments.SlidingBottomOffersFragment;

import production.robbet.customer.R;

public class SlidingBottomFragmentAdapter extends FragmentPagerAdapter {

	private Context context;
	private boolean offersEnabled;

	public SlidingBottomFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		// Read only here, so a later change to the tag is not seen until a new adapter is built.
		offersEnabled = Data.isMenuTagEnabled(MenuInfoTags.OFFERS.getTag());
	}

	@Override
    public Fragment getItem(int pos) {
		switch(pos){
		case 0: return new SlidingBottomCashFragment();
		case 1: return new SlidingBottomFareFragment();
		case 2: return new SlidingBottomOffersFragment();
		}
		// Positions outside 0 to 2 give null; getCount keeps the pager from asking for them.
		return null;
	}

	@Override
    public int getCount() {
		// Without offers the count is 2, so position 2 is never requested.
		if (offersEnabled) {
			return 3;
		}
		return 2;
	}

	@Override
    public CharSequence getPageTitle(int position) {
		switch(position){
		case 0: return context.getString(R.string.cash);
		case 1: return context.getString(R.string.fare);
		case 2: return context.getString(R.string.offers);
		}
		return null;
	}

}
