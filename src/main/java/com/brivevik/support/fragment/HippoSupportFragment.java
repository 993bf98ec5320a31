package com.brivevik.support.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.FuguColorConfig;
import com.brivevik.FuguConfig;
import com.brivevik.R;
import com.brivevik.database.CommonData;
import com.brivevik.support.Adapter.HippoSupportAdapter;
import com.brivevik.support.Utils.Constants;
import com.brivevik.support.Utils.SupportKeys;
import com.brivevik.support.callback.HippoSupportView;
import com.brivevik.support.callback.OnActionTypeCallback;
import com.brivevik.support.callback.OnItemListener;
import com.brivevik.support.callback.SupportPresenter;
import com.brivevik.support.logicImplView.HippoSupportInteractorImpl;
import com.brivevik.support.logicImplView.HippoSupportViewImpl;
import com.brivevik.support.model.Category;
import com.brivevik.support.model.Item;
import com.brivevik.support.model.SupportDataList;
import com.brivevik.support.model.callbackModel.OpenChatParams;
import com.brivevik.support.model.callbackModel.SendQueryChat;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Support screen for one category level. Items come from the "default_support" argument when
 * given, else from the presenter, and each level pushes its title onto the shared breadcrumb list
 * in CommonData.
 */
public class HippoSupportFragment extends BaseFragment implements View.OnClickListener, HippoSupportView, OnItemListener {

    private static final String TAG = "HippoSupportFragment";
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private HippoSupportAdapter adapter;
    private RecyclerView recyclerView;
    private List<Item> defaultItems;
    private View rootView;
    /**
     * -1 when no "support_db_version" argument was passed. The value is forwarded to the presenter
     * as-is.
     */
    private int dbVersion = -1;
    private String categoryId = null;
    private String transactionId = null;
    private String categoryData;
    private TextView noDataView;
    private OnActionTypeCallback actionCallback;
    private String title = "";
    private FuguColorConfig colorConfig;
    private ArrayList<String> breadcrumbs;
    private SupportPresenter presenter;
    private Gson gson;
    private TextView poweredByView;
    private boolean poweredVia;

    public HippoSupportFragment() {

    }

    /**
     * Reads only the argument keys that are present, so absent keys keep the field defaults (null
     * ids, empty title, -1 version, poweredVia false).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        if (getArguments() != null) {
            if (getArguments().containsKey("default_support"))
                defaultItems = gson.fromJson(getArguments().getString("default_support"), Constants.ITEM_LIST_TYPE);

            if (getArguments().containsKey("support_title"))
                title = getArguments().getString("support_title");

            if (getArguments().containsKey("support_db_version"))
                dbVersion = getArguments().getInt("support_db_version");

            if (getArguments().containsKey("support_transaction_id"))
                transactionId = getArguments().getString("support_transaction_id");

            if (getArguments().containsKey("support_category_id"))
                categoryId = getArguments().getString("support_category_id");

            if (getArguments().containsKey("support_category_data"))
                categoryData = getArguments().getString("support_category_data");

            if (getArguments().containsKey("powered_via"))
                poweredVia = getArguments().getBoolean("powered_via");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fugu_support_fragment, container, false);
        return rootView;
    }

    /**
     * The host context must implement OnActionTypeCallback. Otherwise this cast throws
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        actionCallback = (OnActionTypeCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (actionCallback != null)
            actionCallback = null;
    }

    /**
     * When this fragment is shown again after a child level is popped, the child's breadcrumb is
     * dropped so the list matches the visible depth.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CommonData.removeLastBreadcrumb();
        }
    }

    /**
     * Views are looked up here rather than in onCreateView, so rootView must already be inflated.
     * Loading starts only after the presenter exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = rootView.findViewById(R.id.my_toolbar);
        progressBar = rootView.findViewById(R.id.progress_bar);
        adapter = new HippoSupportAdapter(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        noDataView = rootView.findViewById(R.id.tvNoDataFound);
        colorConfig = CommonData.getColorConfig();
        noDataView.setTextColor(colorConfig.getTextColor());
        poweredByView = rootView.findViewById(R.id.tvPoweredBy);
        presenter = new HippoSupportViewImpl(getActivity(), this, new HippoSupportInteractorImpl());
        loadSupport(dbVersion);
    }

    /*Load support*/
    private void loadSupport(int dbVersion) {
        // Default items bypass the presenter entirely, so no loading indicator or network call
        // happens on that path.
        if (defaultItems == null)
            presenter.fetchSupportData(categoryId, dbVersion);
        else
            showItems((ArrayList<Item>) defaultItems);

        if (poweredVia)
            setPoweredBy(poweredByView);
        else
            poweredByView.setVisibility(View.GONE);

        // The listener is set even when the view is GONE. It does nothing visible then, because a
        // gone view gets no clicks.
        poweredByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://chat-provider.example"));
                startActivity(intent);
            }
        });
    }

    /**
     * Detaching stops late interactor callbacks from reaching this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.detachView();
    }


    /*show progressbar*/
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /*hide progressbar*/
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }


    /* Show data on UI*/
    @Override
    public void showData(SupportDataList data) {
        // Null data, a null list or an empty list all show the "no data" view with a fixed
        // "Support" title, and no breadcrumb is added.
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            setToolbar(toolbar, "Support");
        } else {
            if (adapter != null) {
                adapter.setData((ArrayList<Item>) data.getList());
            }
            // Remembers the loaded category as JSON so that the child screens and chat queries can
            // rebuild it later.
            addBreadcrumb(data.getCategoryName());
            Category category = new Category(data.getCategoryId(), data.getCategoryName(), "");
            categoryData = gson.toJson(category);
        }
        // Called on both branches regardless of poweredVia, unlike loadSupport, which hides the
        // view when poweredVia is false.
        setPoweredBy(poweredByView);
    }


    @Override
    public void openChat(OpenChatParams params) {
        FuguConfig.getInstance().openChatByTransactionId(params.getTransactionId(), params.getUserId(),
                params.getChannelName(), params.getTags(), null, "1", params.getMessage());
    }


    /*Show the default items passed in the arguments*/
    private void showItems(ArrayList<Item> list) {
        if (adapter != null) {
            adapter.setData(list);
        }

        addBreadcrumb(title);
    }


    /**
     * Reads, appends to and saves back the shared list, so each call adds exactly one entry.
     * Duplicate titles are kept.
     */
    private void addBreadcrumb(String title) {
        setToolbar(toolbar, title);
        breadcrumbs = CommonData.getBreadcrumbs();
        breadcrumbs.add(title);
        CommonData.saveBreadcrumbs(breadcrumbs);
    }


    @Override
    public void showError() {
        Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the current breadcrumb trail as JSON so that the next level can continue it.
     */
    @Override
    public void onItemClick(int pos, List<Item> data, String title) {
        actionCallback.openItemList((ArrayList<Item>) data, gson.toJson(breadcrumbs), title, transactionId, categoryData);
    }

    /*Handle action here*/
    @Override
    public void onActionClick(int actionType, Item item) {
        // Maps the raw int to an enum value. Action types without a case are ignored.
        switch (SupportKeys.SupportActionType.get(actionType)) {
            case DESCRIPTION:
                actionCallback.openDescription(item, gson.toJson(breadcrumbs), transactionId, categoryData);
                break;
            case CHAT_SUPPORT:
                // categoryData is null unless the argument was supplied or showData loaded a list,
                // so Gson returns null here and the Category passed on is null.
                Category data = gson.fromJson(categoryData, Category.class);
                SendQueryChat queryModel = new SendQueryChat(SupportKeys.SupportQueryType.CHAT, data, transactionId, CommonData.getUserId(), item.getId(), breadcrumbs);
                presenter.openChatSupport(queryModel);
                break;
            case SHOW_CONVERSATION:
                FuguConfig.getInstance().showConversations(getActivity(), "Chat Support");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        getActivity().onBackPressed();
    }
}
