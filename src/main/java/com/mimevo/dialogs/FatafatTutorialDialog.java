/*
 * Shows the Fatafat tutorial items in a vertical list inside a title-less, full-width, dimmed
 * Dialog that closes through a cross icon, the back key or a touch outside. The constructor builds
 * the dialog before the list because setupDialog is what finds the RecyclerView. Every close path
 * ends in one dismiss listener, which notifies the callback when one is set.
 */
package com.mimevo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mimevo.adapters.FatafatTutorialAdapter;
import com.mimevo.datastructure.FatafatTutorialData;

import java.util.ArrayList;

import production.robbet.customer.R;

public class FatafatTutorialDialog {

	private Dialog dialog;
	private Context context;
	private ArrayList<FatafatTutorialData> tutorialItems = new ArrayList<>();
	private RecyclerView recyclerView;
	private DialogCallback callback;

	/**
	 * The order matters: setupRecyclerView uses recyclerView, which is null until setupDialog has
	 * looked it up.
	 */
	public FatafatTutorialDialog(Context context, ArrayList<FatafatTutorialData> tutorialItems) {
		this.context = context;
		// The adapter receives this same list reference, not a copy.
		this.tutorialItems = tutorialItems;
		setupDialog();
		setupRecyclerView();
	}

	private void setupRecyclerView() {
		FatafatTutorialAdapter fatafatTutorialAdapter = new FatafatTutorialAdapter(context, tutorialItems);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(fatafatTutorialAdapter);

	}

	private void setupDialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_fatafat_tutorial);
		// The width is made full-screen and the dim is set to 0.6 on a 0-to-1 scale;
		// FLAG_DIM_BEHIND is what turns that dim on.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.dimAmount = 0.6f;

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// These lookups have to come after setContentView, or findViewById would return null.
		ImageView imgVwCross = dialog.findViewById(product.clicklabs.mivevex.R.id.imgVwCross);
		recyclerView = dialog.findViewById(product.clicklabs.mivevex.R.id.rvHowItWorks);

		imgVwCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// This listener fires for the cross, back and outside-touch closes alike, so the callback
		// sees each dismissal once.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (callback != null) {
					callback.onDialogDismissed();
				}
			}
		});
	}

	public void show() {
		// The guard keeps a second show call from acting on an already visible dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	interface DialogCallback {
		void onDialogDismissed();
	}

}
