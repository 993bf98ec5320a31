package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * A spinner that can report a pick of the item already selected. A plain Spinner calls its
 * OnItemSelectedListener only when the selection changes; the listener set with
 * setOnItemSelectedEvenIfUnchangedListener is also called when the user picks the current item
 * again, or when code selects it again with setSelection.
 */
public class MySpinner extends AppCompatSpinner {

	private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Sets the listener told of every pick, changed or not. It also becomes the spinner's
	 * ordinary OnItemSelectedListener, so a changed selection is reported once, not twice.
	 */
	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		this.evenIfUnchangedListener = listener;
		setOnItemSelectedListener(listener);
	}

	@Override
	public void setSelection(int position) {
		boolean unchanged = position == getSelectedItemPosition();
		super.setSelection(position);
		notifyUnchanged(unchanged, position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean unchanged = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		notifyUnchanged(unchanged, position);
	}

	/** The spinner itself stays silent when the selection is unchanged; tell the listener here. */
	private void notifyUnchanged(boolean unchanged, int position) {
		if (unchanged && evenIfUnchangedListener != null && position >= 0
				&& getAdapter() != null && position < getAdapter().getCount()) {
			evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
