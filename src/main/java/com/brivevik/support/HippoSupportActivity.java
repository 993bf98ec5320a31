package com.brivevik.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brivevik.R;
import com.brivevik.database.CommonData;
import com.brivevik.support.callback.OnActionTypeCallback;
import com.brivevik.support.db.HippoDatabase;
import com.brivevik.support.fragment.HippoSupportDetailFragment;
import com.brivevik.support.fragment.HippoSupportFragment;
import com.brivevik.support.model.Item;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The chat SDK's support FAQ screen (opened by FuguConfig.showFAQSupport): the categories' rows
 * from the chat server in HippoSupportFragment; a row's children open as the next level, a row's
 * description in HippoSupportDetailFragment, where a query about it is sent. Back goes up a level.
 */
public class HippoSupportActivity extends AppCompatActivity implements OnActionTypeCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hippo_activity_support);
		HippoDatabase.getInstance(this);
		if (savedInstanceState == null) {
			CommonData.clearBreadcrumbs();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.hippo_support_container, new HippoSupportFragment(), HippoSupportFragment.class.getName())
					.commit();
		}
	}

	@Override
	public void openItemList(ArrayList<Item> items, String breadcrumbs, String title, String transactionId,
							 String categoryData) {
		Bundle arguments = new Bundle();
		arguments.putString("default_support", new Gson().toJson(items));
		arguments.putString("support_title", title);
		arguments.putString("support_transaction_id", transactionId);
		arguments.putString("support_category_data", categoryData);
		HippoSupportFragment fragment = new HippoSupportFragment();
		fragment.setArguments(arguments);
		showOnTop(fragment);
	}

	@Override
	public void openDescription(Item item, String breadcrumbs, String transactionId, String categoryData) {
		showOnTop(HippoSupportDetailFragment.newInstance(item, breadcrumbs, transactionId, categoryData));
	}

	/** Puts the fragment over the current level, which Back shows again. */
	private void showOnTop(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.hide(getSupportFragmentManager().findFragmentById(R.id.hippo_support_container))
				.add(R.id.hippo_support_container, fragment)
				.addToBackStack(null)
				.commit();
	}
}
