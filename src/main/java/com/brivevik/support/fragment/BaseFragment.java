package com.brivevik.support.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.brivevik.R;
import com.brivevik.database.CommonData;

/**
 * Base of the chat SDK's support screens: puts the screen's toolbar up with its title and a back
 * arrow, and shows the "powered by" line under the list.
 */
public class BaseFragment extends Fragment {

    /**
     * Makes the toolbar the activity's action bar (when the host is an AppCompatActivity) with the
     * given title and a back arrow; the arrow goes to the fragment when it handles clicks, else
     * presses back.
     */
    protected void setToolbar(Toolbar toolbar, String title) {
        if (toolbar == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        toolbar.setTitle(title);
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (this instanceof View.OnClickListener) {
            toolbar.setNavigationOnClickListener((View.OnClickListener) this);
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /** Shows the "powered by" line, the provider's name in bold, in the support text colour. */
    protected void setPoweredBy(TextView textView) {
        if (textView == null || !isAdded()) {
            return;
        }
        String prefix = getString(R.string.hippo_powered_by);
        String name = getString(R.string.hippo_provider_name);
        SpannableString text = new SpannableString(prefix + " " + name);
        text.setSpan(new StyleSpan(Typeface.BOLD), prefix.length() + 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setTextColor(CommonData.getColorConfig().getTextColor());
        textView.setVisibility(View.VISIBLE);
    }
}
