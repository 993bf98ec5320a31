/*
 * Shows one support row's content with a box for a query about it. newInstance packs the row (as
 * Gson JSON), the breadcrumb JSON, the transaction id and the category JSON into the arguments.
 * onCreateView unpacks them, extends and saves the breadcrumb path, builds the presenter with this
 * fragment as its view, and wires Send. Send builds a QUERY SendQueryChat for
 * presenter.handleQuery, and the presenter can answer through openChat, onQuerySent and
 * onQueryFailed. onDestroy detaches the presenter.
 */
package com.brivevik.support.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevik.FuguConfig;
import com.brivevik.R;
import com.brivevik.database.CommonData;
import com.brivevik.support.Utils.SupportKeys;
import com.brivevik.support.callback.SupportDetailPresenter;
import com.brivevik.support.callback.SupportDetailView;
import com.brivevik.support.logicImplView.HippoSupportDetailInterImpl;
import com.brivevik.support.logicImplView.HippoSupportDetailView;
import com.brivevik.support.model.Category;
import com.brivevik.support.model.Item;
import com.brivevik.support.model.callbackModel.OpenChatParams;
import com.brivevik.support.model.callbackModel.SendQueryChat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A support row's description, with a box to write a query about it; Send hands the query to the
 * presenter (HippoSupportDetailView), which sends it to the chat server. The row's title is added
 * to the breadcrumb path while the screen is open; a sent query goes back to the list.
 */
public class HippoSupportDetailFragment extends BaseFragment implements SupportDetailView {

	private Item item;
	private ArrayList<String> breadcrumbs;
	private String transactionId;
	private Category category;
	private SupportDetailPresenter presenter;

	/**
	 * breadcrumbs must be a JSON array of strings and categoryData a Category as JSON, because
	 * onCreateView parses them back with Gson; the item is serialized here, so its SerializedName
	 * keys are used.
	 */
	public static HippoSupportDetailFragment newInstance(Item item, String breadcrumbs, String transactionId,
														 String categoryData) {
		Bundle arguments = new Bundle();
		arguments.putString("support_item", new Gson().toJson(item));
		arguments.putString("support_breadcrumbs", breadcrumbs);
		arguments.putString("support_transaction_id", transactionId);
		arguments.putString("support_category_data", categoryData);
		HippoSupportDetailFragment fragment = new HippoSupportDetailFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.hippo_support_detail, container, false);
		Gson gson = new Gson();
		// Relies on the arguments set by newInstance; the row is needed below for its title,
		// content and id.
		item = gson.fromJson(getArguments().getString("support_item"), Item.class);
		breadcrumbs = gson.fromJson(getArguments().getString("support_breadcrumbs"), new TypeToken<ArrayList<String>>() {
		}.getType());
		// Gson gives null for a missing string, so the path then starts empty. For example,
		// ["Rides","Payment"] plus this row's title "Late driver" becomes [Rides, Payment, Late
		// driver], and that path is saved and sent with any query.
		breadcrumbs = breadcrumbs == null ? new ArrayList<String>() : breadcrumbs;
		breadcrumbs.add(item.getTitle());
		CommonData.saveBreadcrumbs(breadcrumbs);
		transactionId = getArguments().getString("support_transaction_id");
		category = gson.fromJson(getArguments().getString("support_category_data"), Category.class);
		presenter = new HippoSupportDetailView(getActivity(), this, new HippoSupportDetailInterImpl());

		setToolbar((Toolbar) rootView.findViewById(R.id.my_toolbar), item.getTitle());
		((TextView) rootView.findViewById(R.id.tvSupportContent)).setText(item.getContent());
		final EditText etQuery = (EditText) rootView.findViewById(R.id.etSupportQuery);
		rootView.findViewById(R.id.bSupportSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so a whitespace-only query counts as empty: the field shows the error
				// and nothing is sent.
				String text = etQuery.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					etQuery.setError(getString(R.string.hippo_query_empty));
					return;
				}
				// SendQueryChat copies the breadcrumb list and turns a null row id into tag 0.
				SendQueryChat query = new SendQueryChat(SupportKeys.SupportQueryType.QUERY, category, transactionId,
						CommonData.getUserId(), item.getId(), breadcrumbs);
				query.setQueryMessage(text);
				presenter.handleQuery(query);
			}
		});
		return rootView;
	}

	@Override
	public void openChat(OpenChatParams params) {
		FuguConfig.getInstance().openChatByTransactionId(params.getTransactionId(), params.getUserId(),
				params.getChannelName(), params.getTags(), null, "1", params.getMessage());
	}

	@Override
	public void onQuerySent() {
		// getActivity is null once the fragment is detached; otherwise going back leaves this
		// screen after the query is sent.
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onQueryFailed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The presenter is null when onCreateView never ran.
		if (presenter != null) {
			presenter.detachView();
		}
	}
}
