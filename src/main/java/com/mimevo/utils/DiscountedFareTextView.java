package com.mimevo.utils;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view for the original fare beside a discounted one: whatever text it is given is drawn
 * struck through, so the fare reads as the price before the discount.
 */
public class DiscountedFareTextView extends AppCompatTextView {

	public DiscountedFareTextView(Context context) {
		super(context);
		strikeThrough();
	}

	public DiscountedFareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strikeThrough();
	}

	public DiscountedFareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		strikeThrough();
	}

	private void strikeThrough() {
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Keeps the strike-through when flags are set from outside (a style or code clearing them).
	 */
	@Override
	public void setPaintFlags(int flags) {
		super.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
