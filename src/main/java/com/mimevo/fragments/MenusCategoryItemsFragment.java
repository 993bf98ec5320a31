/*
 * Shows one category of the host FreshActivity's vendor menu as a scrollable list with
 * pull-to-refresh. newInstance stores the category index in the arguments, and onCreateView reads
 * it to build the RecyclerView and its adapter. The adapter's callback sends cart changes back to
 * the activity for add checks, cart summary and analytics. The event bus comes from the activity
 * in onCreateView, which the fragment lifecycle runs before onStart registers it. A pull posts
 * SwipeCheckout type 0, and the spinner stops only when a type 1 event comes back.
 */
package com.mimevo.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevo.adapters.MenusCategoryItemsAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.SwipeCheckout;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

@SuppressLint("ValidFragment")
public class MenusCategoryItemsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{


	private LinearLayout rootLayout;
	private RecyclerView recyclerView;
	private ImageView noMealsView;
	private MenusCategoryItemsAdapter adapter;
	private FreshActivity activity;
	private View view;
	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout swipeRefreshLayout;
    protected Bus bus;


	/**
	 * The argument keys written here must match the ones onCreateView reads back from
	 * getArguments.
	 */
	public static MenusCategoryItemsFragment newInstance(int position, int isVendorMenu) {
		MenusCategoryItemsFragment fragment = new MenusCategoryItemsFragment();
		Bundle args = new Bundle();
		args.putInt("category_position", position);
		args.putInt("is_vendor_menu", isVendorMenu);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onStart() {
		super.onStart();
        // Registration lasts only from onStart to onStop, so updateSwipe never receives events
        // while the fragment is stopped.
        bus.register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
        bus.unregister(this);
	}

    /**
     * Zero counts as no selection, so row 0 is never highlighted. Example: with selected item 0
     * and selected subcategory 3, the method scrolls to and flashes row 3. It does nothing until
     * onCreateView has created the adapter.
     */
    public void scrollAndHighlightSelected() {
        if (adapter != null) {
            int position = -1;
            if(adapter.getSelectedItemPosition() != 0){
                position = adapter.getSelectedItemPosition();
            } else if(adapter.getSelectedSubcategoryPosition() != 0){
                position = adapter.getSelectedSubcategoryPosition();
            }

            if(position != -1){
                // An offset of 0 puts the chosen row at the top edge of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);
                final int scrollPosition = position;
                // Posting defers the lookup until after the scroll's layout pass, so
                // findViewByPosition can find the row that was just brought on screen.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final View v = layoutManager.findViewByPosition(scrollPosition);
                        // The first animation fades the row background from white to light grey
                        // over 800 ms. When it ends, a second animation fades it back, so the
                        // whole flash lasts 1600 ms.
                        ObjectAnimator anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), Color.WHITE, ContextCompat.getColor(activity, R.color.grey_light_more));
                        anim.setDuration(800);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // This reverses the first fade and returns the row to white.
                                ObjectAnimator anim = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), ContextCompat.getColor(activity, R.color.grey_light_more), Color.WHITE);
                                anim.setDuration(800);
                                anim.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        anim.start();
                    }
                });
            }
        }
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fresh_category_items, container, false);

		try {
			Bundle bundle = getArguments();
			// The list is built only when category_position is present; otherwise the plain
			// inflated layout is returned. Any exception in this block is caught below and
			// printed, which leaves a partly set up view.
			if(bundle.containsKey("category_position")) {

				int position = bundle.getInt("category_position");

				this.activity = (FreshActivity) getActivity();
                this.bus = activity.getBus();

				rootLayout = (LinearLayout) view.findViewById(product.clicklabs.mivevex.R.id.llRoot);

				try {
					if (rootLayout != null) {
						// ASSL is applied to rootLayout inside its own try, so a failure here does
						// not stop the list setup. onDestroy releases the same layout through
						// ASSL.releaseViews.
						new ASSL(activity, rootLayout, 1134, 720, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				noMealsView = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.noMealsView);
				noMealsView.setVisibility(View.GONE);

				recyclerView = (RecyclerView) view.findViewById(product.clicklabs.mivevex.R.id.recyclerViewCategoryItems);
				layoutManager = new LinearLayoutManager(activity);
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setHasFixedSize(false);

                swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(product.clicklabs.mivevex.R.id.swipe_container);
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.white);
                swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.grey_icon_color);
                swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

                // Each time the view is created, the current Data.appType is saved under
                // sp_apptype.
                Prefs.getInstance(activity).putInt("sp_apptype", Data.appType);

                // Pull-to-refresh is turned off in vendor mode, so onRefresh cannot fire there.
                if(activity.isVendorMode()){
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }

				// The adapter receives the category at this index from the activity's vendor menu
				// response. An index out of range throws, and the outer catch leaves the fragment
				// with no adapter.
				adapter = new MenusCategoryItemsAdapter(activity, position, activity.getVendorMenuResponse().getCategories().get(position),
						new MenusCategoryItemsAdapter.Callback() {
					@Override
					public boolean canAddItem(int position, final Item menuProduct, MenusCategoryItemsAdapter.CallbackCheckForAdd callbackCheckForAdd) {
						// Whether an item may be added is decided entirely by the activity's
						// vendor cart check, which is given the callbackCheckForAdd to use.
						return activity.checkVendorCartForAdd(position, menuProduct, callbackCheckForAdd);
					}

							@Override
                            public void onItemAdded(int position, Item item, boolean firstAdd) {
								// When the activity's total amount is zero or less, the current
								// address is saved before the cart summary is refreshed.
								if (activity.getTotalAmount() <= 0) {
									activity.saveCurrentAddress();
								}
                                activity.getCartSummary();
                                // Analytics events are sent only in vendor mode. firstAdd chooses
                                // between the "Item Added" and "Item Increased" events.
                                if(activity.isVendorMode()){
                                    if(firstAdd) {
                                        GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Restaurant Home ", "Item Added ");
                                    }
                                    else{
                                        GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Restaurant Home ", "Item Increased ");
                                    }
                                }
							}

							@Override
                            public void onItemQuantityDecreased(int position, Item item) {
								activity.getCartSummary();
                                if(activity.isVendorMode()) {
                                    GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Restaurant Home ", "Item Decreased ");
                                }
							}

							@Override
							public void onItemSelectionRequested(int position, Item item) {
								// This dialog explains that the quantity must be lowered from
								// checkout. "View cart" clicks the checkout bar, and the cancel
								// button only closes the dialog.
								DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.you_have_to_decrease_quantity_from_checkout),
										activity.getString(R.string.view_cart), activity.getString(R.string.cancel),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												activity.getCheckoutBar().performClick();
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}, true, false);
							}

							@Override
							public MenusResponse.Vendor getVendor() {
								return activity.getVendor();
							}

                            @Override
                            public void onCategoryClicked(Category category) {

                            }
                        });
				recyclerView.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		// This frees the views that ASSL set up on rootLayout in onCreateView.
		ASSL.releaseViews(rootLayout);
		System.gc();
    }

	/**
	 * With forceReload the adapter reloads its data; otherwise it only rebinds the rows it already
	 * has. Either way the method needs the adapter that onCreateView creates.
	 */
	public void refreshMenu(boolean forceReload) {
        if(forceReload){
            adapter.reload(true);
        }
        else {
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onRefresh() {
        // Pulling only posts a type 0 request; the refresh indicator keeps spinning until
        // updateSwipe receives a type 1 event.
        bus.post(new SwipeCheckout(0));
	}

    @Subscribe
    public void updateSwipe(SwipeCheckout swipeCheckout){
        // Every type other than 1, including this fragment's own type 0 post, leaves the refresh
        // indicator as it is.
        if(swipeCheckout.type == 1) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
