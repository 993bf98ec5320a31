package product.clicklabs.jugnoo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Layout listener that finds out when the soft keyboard opens or closes, from how much of the
 * main view the window no longer shows, and tells the handler once per change. While the keyboard
 * is open it also makes the spacer text view at the foot of a scroll view as tall as the
 * keyboard, so the content above can scroll clear of it (off with setResizeTextView(false)).
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/** Told when the keyboard opens and when it closes. */
	public interface KeyBoardStateHandler {
		void keyboardOpened();

		void keyboardClosed();
	}

	private final View mainView;
	private final TextView textViewScroll;
	private final KeyBoardStateHandler handler;
	private boolean resizeTextView = true;
	private boolean keyboardOpen = false;

	public KeyboardLayoutListener(View mainView, TextView textViewScroll, KeyBoardStateHandler handler) {
		this.mainView = mainView;
		this.textViewScroll = textViewScroll;
		this.handler = handler;
	}

	public void setResizeTextView(boolean resizeTextView) {
		this.resizeTextView = resizeTextView;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		mainView.getWindowVisibleDisplayFrame(visible);
		int screenHeight = mainView.getRootView().getHeight();
		int keyboardHeight = screenHeight - visible.bottom;
		// More than a fifth of the screen hidden is the keyboard, not just a navigation bar.
		boolean open = screenHeight > 0 && keyboardHeight > screenHeight / 5;
		if (open == keyboardOpen) {
			return;
		}
		keyboardOpen = open;
		if (resizeTextView && textViewScroll != null) {
			ViewGroup.LayoutParams params = textViewScroll.getLayoutParams();
			if (params != null) {
				params.height = open ? keyboardHeight : 0;
				textViewScroll.setLayoutParams(params);
			}
		}
		if (handler != null) {
			if (open) {
				handler.keyboardOpened();
			} else {
				handler.keyboardClosed();
			}
		}
	}
}
