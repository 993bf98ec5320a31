package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled with the adapter's page title.
 * Tapping a tab turns the pager to its page; the current tab is drawn in the selected colour and
 * marked by an indicator line that follows the pager as it scrolls. When the tabs don't fit, the
 * row scrolls so the current tab stays in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Told when the user taps a tab, before the pager turns to it. */
	public interface MyTabClickListener {
		void onTabClicked(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager pager;
	private PagerAdapter observedAdapter;
	private MyTabClickListener tabClickListener;

	private int tabCount;
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;

	private int selectedTextColor;
	private int unselectedTextColor;
	private Typeface tabTypeface;
	private int tabTypefaceStyle = Typeface.NORMAL;

	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;
	private final int scrollOffset;
	private final float tabTextSizePx;
	private int lastScrollX;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	};

	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(16);
		scrollOffset = dp(52);
		tabTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		selectedTextColor = 0xFF000000;
		unselectedTextColor = 0xFF888888;
		indicatorPaint.setStyle(Paint.Style.FILL);
		underlinePaint.setStyle(Paint.Style.FILL);
		underlinePaint.setColor(0x1A000000);
	}

	/**
	 * Binds the strip to the pager and builds one tab per page. Binding again (to the same or
	 * another pager) replaces the earlier binding.
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter: its page count and titles. */
	public void notifyDataSetChanged() {
		if (pager == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != observedAdapter) {
			if (observedAdapter != null) {
				observedAdapter.unregisterDataSetObserver(adapterObserver);
			}
			observedAdapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(adapterObserver);
			}
		}
		tabsContainer.removeAllViews();
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = Math.min(pager.getCurrentItem(), Math.max(tabCount - 1, 0));
		currentPositionOffset = 0f;
		selectedPosition = currentPosition;
		updateTabStyles();
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClickListener != null) {
					tabClickListener.onTabClicked(position);
				}
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
		// Tabs share the width equally when they fit; the strip scrolls otherwise.
		tabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View child = tabsContainer.getChildAt(i);
			if (child instanceof TextView) {
				TextView tab = (TextView) child;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSizePx);
				tab.setTypeface(tabTypeface, tabTypefaceStyle);
				tab.setTextColor(i == selectedPosition ? selectedTextColor : unselectedTextColor);
				tab.setSelected(i == selectedPosition);
			}
		}
		indicatorPaint.setColor(selectedTextColor);
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);

		// The indicator slides between the current tab and the next one as the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	/** Colours, given as colour resources, of the current tab's title and of the other titles. */
	public void setTextColorResources(int selectedColorRes, int unselectedColorRes) {
		selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
		unselectedTextColor = ContextCompat.getColor(getContext(), unselectedColorRes);
		updateTabStyles();
	}

	/** Typeface and style (Typeface.BOLD and so on) of every tab title. */
	public void setTypeface(Typeface typeface, int style) {
		tabTypeface = typeface;
		tabTypefaceStyle = style;
		updateTabStyles();
	}

	public void setOnMyTabClickListener(MyTabClickListener listener) {
		this.tabClickListener = listener;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
