/*
 * Both sizes come from measuring the items themselves: onMeasure asks measureChild for each
 * adapter position's size with margins, sums it along the list's direction and keeps the largest
 * across it. When both specs are EXACTLY it hands measuring back to LinearLayoutManager. Each view
 * is fetched from the Recycler and handed back to it right after measuring.
 */
package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager for a RecyclerView whose size wraps its items: in the wrapping direction
 * it measures every item and sizes the RecyclerView to fit them all (the height of a vertical
 * list, the tallest item of a horizontal one).
 */
public class LinearLayoutManagerForResizableRecyclerView extends LinearLayoutManager {

	public LinearLayoutManagerForResizableRecyclerView(Context context) {
		super(context);
	}

	public LinearLayoutManagerForResizableRecyclerView(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		// Any mode other than EXACTLY counts as wrapping: AT_MOST, as for wrap_content, and
		// UNSPECIFIED.
		boolean wrapsHeight = heightMode != View.MeasureSpec.EXACTLY;
		boolean wrapsWidth = widthMode != View.MeasureSpec.EXACTLY;
		if (!wrapsHeight && !wrapsWidth) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		int width = 0;
		int height = 0;
		// The state's item count covers every adapter item, not just the visible ones, so each
		// measure pass fetches and measures them all.
		int count = state.getItemCount();
		for (int i = 0; i < count; i++) {
			int[] size = measureChild(recycler, i, widthSpec, heightSpec);
			if (size == null) {
				continue;
			}
			if (getOrientation() == HORIZONTAL) {
				width += size[0];
				height = Math.max(height, size[1]);
			} else {
				width = Math.max(width, size[0]);
				height += size[1];
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize caps the total at an AT_MOST limit. Three 200px rows with 16px top and
		// bottom padding make 632; under AT_MOST 600 the height is 600.
		int finalWidth = wrapsWidth ? View.resolveSize(width, widthSpec) : View.MeasureSpec.getSize(widthSpec);
		int finalHeight = wrapsHeight ? View.resolveSize(height, heightSpec) : View.MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(finalWidth, finalHeight);
	}

	private int[] measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
		try {
			View view = recycler.getViewForPosition(position);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			// Only the padding is taken off the parent spec here; the child's margins are added
			// afterwards to the measured size.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
			// In a horizontal list, MATCH_PARENT would make each item as wide as the whole list.
			// UNSPECIFIED lets it take its own width instead.
			if (getOrientation() == HORIZONTAL && p.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			}
			view.measure(childWidthSpec, childHeightSpec);
			int[] size = new int[]{view.getMeasuredWidth() + p.leftMargin + p.rightMargin,
					view.getMeasuredHeight() + p.topMargin + p.bottomMargin};
			// The view goes back to the Recycler so the layout pass can reuse it.
			recycler.recycleView(view);
			return size;
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
}
