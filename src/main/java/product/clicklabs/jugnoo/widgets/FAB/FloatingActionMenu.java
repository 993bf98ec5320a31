package product.clicklabs.jugnoo.widgets.FAB;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import production.robbet.customer.R;

/**
 * A floating action menu: a round main button in the bottom end corner which, when tapped,
 * opens a column of FloatingActionButton items above it, each with its label beside it, and
 * closes them again. The items are the FloatingActionButtons placed inside it in the layout, top
 * to bottom. In a layout it takes app:menu_icon, app:menu_colorNormal / menu_colorPressed /
 * menu_colorRipple and app:menu_buttonSpacing.
 *
 * Extended for the app's service switcher: in "FAB toggle mode" the main button does not open
 * the menu; a tap only tells the OnMenuToggleListener, which acts on it. While an icon toggle
 * animation runs, isOpened() still answers the state before the toggle; the new state (and the
 * listener call) comes when that animation ends.
 */
public class FloatingActionMenu extends ViewGroup {

	/** Told when the menu has opened (true) or closed (false), and of main-button taps in toggle mode. */
	public interface OnMenuToggleListener {
		void onMenuToggle(boolean opened);
	}

	private static final float OPENED_ICON_ROTATION = 135f;
	private static final int ICON_ANIMATION_DURATION = 250;

	private final FloatingActionButton menuButton;
	private final ImageView menuIconView;
	private final List<FloatingActionButton> items = new ArrayList<>();
	private final int buttonSpacing;
	private final int labelMargin;

	private boolean opened;
	/** The state an icon animation now running leads to; null when none runs. */
	private Boolean pendingState;
	/** Counts icon animations, so the end of one that was cut short is ignored. */
	private int iconAnimationRun;
	private Animator runningIconAnimation;

	private boolean iconAnimated = true;
	private boolean closedOnTouchOutside;
	private boolean fabToggleModeOn;
	private AnimatorSet iconToggleSet;
	private OnMenuToggleListener toggleListener;

	public FloatingActionMenu(Context context) {
		this(context, null);
	}

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		menuButton = new FloatingActionButton(context);
		menuIconView = new ImageView(context);
		menuIconView.setScaleType(ImageView.ScaleType.CENTER);
		int spacing = dpToPx(12);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabMenu, defStyleAttr, 0);
			Drawable icon = a.getDrawable(R.styleable.FabMenu_menu_icon);
			if (icon != null) {
				menuIconView.setImageDrawable(icon);
			}
			if (a.hasValue(R.styleable.FabMenu_menu_colorNormal)) {
				menuButton.setColorNormal(a.getColor(R.styleable.FabMenu_menu_colorNormal, 0));
			}
			if (a.hasValue(R.styleable.FabMenu_menu_colorPressed)) {
				menuButton.setColorPressed(a.getColor(R.styleable.FabMenu_menu_colorPressed, 0));
			}
			if (a.hasValue(R.styleable.FabMenu_menu_colorRipple)) {
				menuButton.setColorRipple(a.getColor(R.styleable.FabMenu_menu_colorRipple, 0));
			}
			spacing = a.getDimensionPixelSize(R.styleable.FabMenu_menu_buttonSpacing, spacing);
			a.recycle();
		}
		buttonSpacing = spacing;
		labelMargin = dpToPx(8);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuButtonClick();
			}
		});
		setClipChildren(false);
		setClipToPadding(false);
		addView(menuButton);
		// Above the button's shadow elevation, so the icon is drawn on the button.
		menuIconView.setElevation(dpToPx(6));
		addView(menuIconView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof FloatingActionButton && child != menuButton) {
				items.add((FloatingActionButton) child);
			}
		}
		for (FloatingActionButton item : items) {
			if (item.getLabelText() != null && item.getLabelText().length() > 0) {
				TextView label = makeLabel();
				addView(label);
				item.setLabelView(label);
			}
			item.hide(false);
		}
	}

	private TextView makeLabel() {
		TextView label = new TextView(getContext());
		label.setSingleLine();
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTextColor(0xFF000000);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int horizontal = dpToPx(8), vertical = dpToPx(4);
		label.setPadding(horizontal, vertical, horizontal, vertical);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFFFFFFFF);
		background.setCornerRadius(dpToPx(3));
		label.setBackground(background);
		return label;
	}

	private void onMenuButtonClick() {
		if (fabToggleModeOn) {
			if (toggleListener != null) {
				toggleListener.onMenuToggle(opened);
			}
			return;
		}
		if (isExpanded()) {
			close(true, false);
		} else {
			open(true);
		}
	}

	/** True when open, or on the way to open. */
	private boolean isExpanded() {
		return pendingState != null ? pendingState : opened;
	}

	/** Opens the menu and shows its items. Does nothing while open, or in FAB toggle mode. */
	public void open(boolean animate) {
		if (isExpanded() || fabToggleModeOn) {
			return;
		}
		cancelIconAnimation();
		for (FloatingActionButton item : items) {
			item.show(animate);
		}
		if (!startIconAnimation(animate, true)) {
			applyState(true);
		}
	}

	/**
	 * Closes the menu and hides its items.
	 *
	 * @param animate   whether the items and the icon animate; without it the icon is left as
	 *                  it is, for the caller to set
	 * @param keepIcon  true to leave the icon alone even when animating, for callers that set a
	 *                  new icon themselves right after
	 * @return whether the menu was open (or opening) before the call
	 */
	public boolean close(boolean animate, boolean keepIcon) {
		if (!isExpanded()) {
			return false;
		}
		cancelIconAnimation();
		for (FloatingActionButton item : items) {
			item.hide(animate);
		}
		if (keepIcon) {
			if (iconToggleSet == null) {
				menuIconView.setRotation(0f);
			}
			applyState(false);
		} else if (!startIconAnimation(animate, false)) {
			applyState(false);
		}
		return true;
	}

	public boolean isOpened() {
		return opened;
	}

	private void applyState(boolean open) {
		pendingState = null;
		if (opened != open) {
			opened = open;
			if (toggleListener != null) {
				toggleListener.onMenuToggle(open);
			}
		}
	}

	/**
	 * Starts the icon's toggle animation: the one given by setIconToggleAnimatorSet, else a turn
	 * of the icon. The state changes when it ends. Returns false when no animation runs.
	 */
	private boolean startIconAnimation(boolean animate, final boolean toOpen) {
		if (!iconAnimated) {
			return false;
		}
		if (!animate) {
			if (iconToggleSet == null) {
				menuIconView.setRotation(toOpen ? OPENED_ICON_ROTATION : 0f);
			}
			return false;
		}
		final Animator animation;
		if (iconToggleSet != null) {
			animation = iconToggleSet;
		} else {
			ObjectAnimator rotation = ObjectAnimator.ofFloat(menuIconView, "rotation",
					menuIconView.getRotation(), toOpen ? OPENED_ICON_ROTATION : 0f);
			rotation.setDuration(ICON_ANIMATION_DURATION);
			animation = rotation;
		}
		final int run = ++iconAnimationRun;
		pendingState = toOpen;
		runningIconAnimation = animation;
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				a.removeListener(this);
				if (run == iconAnimationRun) {
					runningIconAnimation = null;
					applyState(toOpen);
				}
			}
		});
		animation.start();
		return true;
	}

	private void cancelIconAnimation() {
		iconAnimationRun++;
		pendingState = null;
		if (runningIconAnimation != null) {
			Animator animation = runningIconAnimation;
			runningIconAnimation = null;
			animation.cancel();
		}
	}

	public void setIconAnimated(boolean animated) {
		this.iconAnimated = animated;
	}

	/** Whether a tap on the menu's free area, while it is open, closes it. */
	public void setClosedOnTouchOutside(boolean close) {
		this.closedOnTouchOutside = close;
	}

	public void setOnMenuToggleListener(OnMenuToggleListener listener) {
		this.toggleListener = listener;
	}

	/**
	 * In toggle mode the main button is a one-tap switch: it no longer opens the menu, and a tap
	 * is passed to the OnMenuToggleListener. An open menu stays open until closed.
	 */
	public void setFABToggleModeOn(boolean on) {
		this.fabToggleModeOn = on;
	}

	public void setMenuIcon(Drawable icon) {
		menuIconView.setImageDrawable(icon);
	}

	public ImageView getMenuIconView() {
		return menuIconView;
	}

	public void setMenuButtonColorNormal(int color) {
		menuButton.setColorNormal(color);
	}

	public void setMenuButtonColorPressed(int color) {
		menuButton.setColorPressed(color);
	}

	public void setMenuButtonColorRipple(int color) {
		menuButton.setColorRipple(color);
	}

	/** Replaces the icon's toggle animation (used instead of the default turn on open and close). */
	public void setIconToggleAnimatorSet(AnimatorSet toggleAnimatorSet) {
		this.iconToggleSet = toggleAnimatorSet;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (closedOnTouchOutside && isExpanded()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				close(true, false);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChild(menuButton, unspecified, unspecified);
		measureChild(menuIconView, unspecified, unspecified);
		int buttonsWidth = menuButton.getMeasuredWidth();
		int labelsWidth = 0;
		int height = menuButton.getMeasuredHeight();
		for (FloatingActionButton item : items) {
			if (item.getVisibility() == GONE) {
				continue;
			}
			measureChild(item, unspecified, unspecified);
			buttonsWidth = Math.max(buttonsWidth, item.getMeasuredWidth());
			height += buttonSpacing + item.getMeasuredHeight();
			TextView label = item.getLabelView();
			if (label != null) {
				measureChild(label, unspecified, unspecified);
				labelsWidth = Math.max(labelsWidth, label.getMeasuredWidth() + labelMargin);
			}
		}
		int width = buttonsWidth + labelsWidth + getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int buttonsWidth = menuButton.getMeasuredWidth();
		for (FloatingActionButton item : items) {
			if (item.getVisibility() != GONE) {
				buttonsWidth = Math.max(buttonsWidth, item.getMeasuredWidth());
			}
		}
		// Buttons share a vertical centre line at the end side; labels sit to its start.
		int centerX = (r - l) - getPaddingRight() - buttonsWidth / 2;
		int bottom = (b - t) - getPaddingBottom();

		int menuTop = bottom - menuButton.getMeasuredHeight();
		layoutCentered(menuButton, centerX, menuTop);
		int iconTop = menuTop + (menuButton.getMeasuredHeight() - menuIconView.getMeasuredHeight()) / 2;
		layoutCentered(menuIconView, centerX, iconTop);

		int nextBottom = menuTop - buttonSpacing;
		for (int i = items.size() - 1; i >= 0; i--) {
			FloatingActionButton item = items.get(i);
			if (item.getVisibility() == GONE) {
				continue;
			}
			int top = nextBottom - item.getMeasuredHeight();
			layoutCentered(item, centerX, top);
			TextView label = item.getLabelView();
			if (label != null) {
				int labelRight = centerX - buttonsWidth / 2 - labelMargin;
				int labelTop = top + (item.getMeasuredHeight() - label.getMeasuredHeight()) / 2;
				label.layout(labelRight - label.getMeasuredWidth(), labelTop, labelRight,
						labelTop + label.getMeasuredHeight());
			}
			nextBottom = top - buttonSpacing;
		}
	}

	private static void layoutCentered(View view, int centerX, int top) {
		int left = centerX - view.getMeasuredWidth() / 2;
		view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
	}

	private int dpToPx(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
	}
}
