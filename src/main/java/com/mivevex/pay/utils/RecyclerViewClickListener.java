package com.mivevex.pay.utils;

import android.view.View;

/**
 * Row tap of the pay screens' lists: the row view and its adapter position.
 */
public interface RecyclerViewClickListener {

    void onItemClick(View view, int position);
}
