package product.clicklabs.mivevex.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The ride home screen's map fragment: a SupportMapFragment whose view sits inside a
 * TouchableWrapper, so MapStateListener learns when the user touches, pinches or double-taps
 * the map.
 */
public class TouchableMapFragment extends SupportMapFragment {

	private View originalContentView;
	private TouchableWrapper touchView;
	private TouchableWrapper.OnTouchListener onTouchListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		originalContentView = super.onCreateView(inflater, parent, savedInstanceState);
		touchView = new TouchableWrapper(getActivity());
		if (originalContentView != null) {
			touchView.addView(originalContentView);
		}
		// A listener set before the view existed is handed over now.
		touchView.setTouchListener(onTouchListener);
		return touchView;
	}

	/**
	 * The map's own view, not the wrapper around it.
	 */
	@Override
	public View getView() {
		return originalContentView != null ? originalContentView : super.getView();
	}

	public void setTouchListener(TouchableWrapper.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		if (touchView != null) {
			touchView.setTouchListener(onTouchListener);
		}
	}
}
