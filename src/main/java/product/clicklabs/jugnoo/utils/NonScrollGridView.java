package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that doesn't scroll: it measures as tall as all its rows, for use inside a
 * ScrollView.
 */
public class NonScrollGridView extends GridView {

	public NonScrollGridView(Context context) {
		super(context);
	}

	public NonScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandedHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandedHeight);
		getLayoutParams().height = getMeasuredHeight();
	}
}
