/*
 * Shows a referral leaderboard built from the leaderboardResponse held by ShareActivity, picking
 * one of four sections: local or global, daily or weekly. onCreateView wires the views and a
 * RecyclerView adapter over the shared ranks list, then loads the global daily section. Each load
 * clears and refills that list in place, restyles the time tabs, appends or highlights the current
 * user's entry, and records the chosen location and time type in fields. refresh and the tab
 * handlers reuse those fields, so onCreateView must run before either of them.
 */
package product.clicklabs.jugnoo.promotion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.promotion.adapters.LeaderboardItemsAdapter;
import product.clicklabs.mivevex.retrofit.model.LeaderboardResponse;
import product.clicklabs.mivevex.retrofit.model.Ranklist;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class ReferralLeaderboardFragment extends Fragment {
	
	private View rootView;
	
	private ShareActivity activity;
	
	private ImageView backButton;
	
	private RecyclerView recyclerView;
	private LeaderboardItemsAdapter adapter;
	private TextView dailyTab, weeklyTab;
	/**
	 * The same list instance is handed to the adapter, so it is only cleared and refilled, never
	 * reassigned; a new list would leave the adapter showing stale rows.
	 */
	private ArrayList<Ranklist> ranks;
	enum LBTimeType {
		DAILY, WEEKLY
	}
	enum LBLocationType {
		LOCAL, GLOBAL
	}
	/**
	 * Both are null until the first loadRanks call finishes, and are then set from its arguments
	 * in the finally block.
	 */
	private LBTimeType timeType ;
	private LBLocationType locationType;
	private LinearLayout rootLayout;

	public ReferralLeaderboardFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_referral_leaderboard, container, false);
		activity = (ShareActivity) getActivity();

        rootLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRoot);
        try {
            if(rootLayout != null) {
                // Any exception from ASSL is printed and ignored, so the rest of the view still
                // gets built.
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		dailyTab = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewDaily);
		dailyTab.setTypeface(Fonts.regular(activity));
		weeklyTab = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewWeekly);
		weeklyTab.setTypeface(Fonts.regular(activity));
		backButton = (ImageView)rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewBack);

		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewRank)).setTypeface(Fonts.regular(activity));
		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewName)).setTypeface(Fonts.regular(activity));
		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewNoOfDownloads)).setTypeface(Fonts.regular(activity));

		recyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.jugnoo.R.id.recyclerViewLb);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(false);

		ranks = new ArrayList<>();

		adapter = new LeaderboardItemsAdapter(ranks, activity, R.layout.list_item_lb_entry);
		recyclerView.setAdapter(adapter);

		// Tab clicks keep the current location type and change only the time type.
		dailyTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				loadRanks(locationType, LBTimeType.DAILY);
			}
		});

		weeklyTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				loadRanks(locationType, LBTimeType.WEEKLY);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.goBack();
			}
		});


		// Sets the initial selection; because timeType is still null here, the daily tab styling
		// is applied.
		loadRanks(LBLocationType.GLOBAL, LBTimeType.DAILY);

		return rootView;
	}




	/**
	 * Rebuilds the list from the activity's current response using the last selection, for example
	 * after that response has been replaced.
	 */
	public void refresh() {
		loadRanks(locationType, timeType);
	}

	private void loadRanks(LBLocationType locationType, LBTimeType timeType){
		try {
			
			// Clearing first means that if a response section is missing and an exception is
			// thrown, the list stays empty rather than mixing old and new rows.
			ranks.clear();
			if(LBTimeType.DAILY == timeType){
				// Restyles only on an actual change: clicking the daily tab while daily is already
				// selected reloads the rows but leaves the tab colours alone.
				if(this.timeType != timeType) {
					dailyTab.setBackgroundResource(R.drawable.bg_white_theme_color_bb);
					dailyTab.setTextColor(getResources().getColor(R.color.theme_color));
					weeklyTab.setTextColor(getResources().getColor(R.color.text_color_light));
					weeklyTab.setBackgroundResource(R.color.white);
				}
			}
			else if(LBTimeType.WEEKLY == timeType){
				if(this.timeType != timeType) {
					dailyTab.setBackgroundResource(R.color.white);
					weeklyTab.setBackgroundResource(R.drawable.bg_white_theme_color_bb);
					weeklyTab.setTextColor(getResources().getColor(R.color.theme_color));
					dailyTab.setTextColor(getResources().getColor(R.color.text_color_light));
				}
			}


			if(LBLocationType.LOCAL == locationType){
				LBLocationType previousLocationType = this.locationType;
				if(LBTimeType.DAILY == timeType){

					ranks.addAll(activity.leaderboardResponse.getLocal().getDaily().getRanklist());
					addUserInfo(activity.leaderboardResponse.getLocal().getDaily().getUserinfo());
				}
				else if(LBTimeType.WEEKLY == timeType){

					ranks.addAll(activity.leaderboardResponse.getLocal().getWeekly().getRanklist());
					addUserInfo(activity.leaderboardResponse.getLocal().getWeekly().getUserinfo());

				}
			}
			else if(LBLocationType.GLOBAL == locationType){
				LBLocationType previousLocationType = this.locationType;
				if(LBTimeType.DAILY == timeType){

					ranks.addAll(activity.leaderboardResponse.getGlobal().getDaily().getRanklist());

					addUserInfo(activity.leaderboardResponse.getGlobal().getDaily().getUserinfo());

				}
				else if(LBTimeType.WEEKLY == timeType){

					ranks.addAll(activity.leaderboardResponse.getGlobal().getWeekly().getRanklist());

					addUserInfo(activity.leaderboardResponse.getGlobal().getWeekly().getUserinfo());

				}
			}


		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the selection is still recorded and the adapter is
			// told about the cleared or partly filled list.
			this.locationType = locationType;
			this.timeType = timeType;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * A rank above 5 is appended as an extra selected row, since the user is outside the listed
	 * entries; for example, rank 12 becomes a new row after the list. A rank from 0 to 5
	 * highlights the existing row with that rank; for example, rank 3 marks the row whose rank
	 * equals 3. A negative rank is also appended. A null userInfo or null rank adds nothing.
	 */
	private void addUserInfo(LeaderboardResponse.Userinfo userInfo){
		if(userInfo != null && userInfo.getRank() != null){
			if(userInfo.getRank() > 5){
				ranks.add(new Ranklist(userInfo.getRank(),userInfo.getDownloads(),Data.userData.displayName, true));
			}
			else if(userInfo.getRank() >= 0){
				// user is already in the list; only highlight the entry
				for(int i=0; i<ranks.size(); i++) {
					// Compares with equals because both ranks are boxed; with == two equal Integer
					// values could compare as different objects.
					if (ranks.get(i).getRank().equals(userInfo.getRank())) {
						ranks.get(i).setSelected(true);
						break;
					}
				}
			}
			else {
				ranks.add(new Ranklist(userInfo.getRank(),userInfo.getDownloads(),Data.userData.displayName, true));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Passes the root layout that was given to ASSL in onCreateView to its releaseViews call.
        ASSL.releaseViews(rootLayout);
		System.gc();
	}
	
}
