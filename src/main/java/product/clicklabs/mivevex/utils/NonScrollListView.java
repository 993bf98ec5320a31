/*
 * A ListView that measures itself tall enough for all its rows and writes that height into its
 * layout params, so it shows every row without scrolling inside a scrolling parent.
 */
package product.clicklabs.mivevex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    private int heightSpec;
    private int widthSpec;

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        this.widthSpec = widthSpec;
        this.heightSpec = heightSpec;
        // measure with the largest allowed height so that every row is laid out
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Requires layout params to be present, which happens once the view has a parent; the
        // parent then lays it out at the full measured height.
        params.height = getMeasuredHeight();
    }
}
