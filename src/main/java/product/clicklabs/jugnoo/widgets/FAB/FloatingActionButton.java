package product.clicklabs.jugnoo.widgets.FAB;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import production.robbet.customer.R;

/**
 * A round floating button, used as an item of FloatingActionMenu (and as the menu's own main
 * button). In a layout it takes app:fab_label (the text the menu shows beside it),
 * app:fab_colorNormal / fab_colorPressed / fab_colorRipple and app:fab_size (normal 56dp, mini
 * 40dp). Its label follows its visibility, so hiding the button hides its label too.
 */
public class FloatingActionButton extends ImageButton {

	public static final int SIZE_NORMAL = 0;
	public static final int SIZE_MINI = 1;

	private int colorNormal = 0xFFFFFFFF;
	private int colorPressed = 0xFFDDDDDD;
	private int colorRipple = 0x66FFFFFF;
	private int size = SIZE_NORMAL;
	private String labelText;

	private TextView labelView;
	private Integer labelTextColor;
	private Typeface labelTypeface;
	private float labelTextSizeSp;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabButton, defStyleAttr, 0);
			labelText = a.getString(R.styleable.FabButton_fab_label);
			colorNormal = a.getColor(R.styleable.FabButton_fab_colorNormal, colorNormal);
			colorPressed = a.getColor(R.styleable.FabButton_fab_colorPressed, colorPressed);
			colorRipple = a.getColor(R.styleable.FabButton_fab_colorRipple, colorRipple);
			size = a.getInt(R.styleable.FabButton_fab_size, SIZE_NORMAL);
			a.recycle();
		}
		setScaleType(ScaleType.CENTER);
		updateBackground();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int diameter = getCircleSize();
		setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
	}

	int getCircleSize() {
		return dpToPx(size == SIZE_MINI ? 40 : 56);
	}

	/** Colour of the label text beside the button in its menu. */
	public void setLabelTextColor(int color) {
		labelTextColor = color;
		if (labelView != null) {
			labelView.setTextColor(color);
		}
	}

	/** Typeface and text size, in sp, of the label beside the button in its menu. */
	public void setLabelFont(Typeface typeface, float textSizeSp) {
		labelTypeface = typeface;
		labelTextSizeSp = textSizeSp;
		if (labelView != null) {
			applyLabelFont();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (labelView != null) {
			labelView.setVisibility(visibility);
		}
	}

	String getLabelText() {
		return labelText;
	}

	TextView getLabelView() {
		return labelView;
	}

	/** Called by the menu once it has made the label view for this button. */
	void setLabelView(TextView labelView) {
		this.labelView = labelView;
		labelView.setText(labelText);
		if (labelTextColor != null) {
			labelView.setTextColor(labelTextColor);
		}
		if (labelTypeface != null) {
			applyLabelFont();
		}
		labelView.setVisibility(getVisibility());
		// A tap on the label counts as a tap on the button.
		labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
	}

	private void applyLabelFont() {
		labelView.setTypeface(labelTypeface);
		if (labelTextSizeSp > 0f) {
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSizeSp);
		}
	}

	void setColorNormal(int color) {
		colorNormal = color;
		updateBackground();
	}

	void setColorPressed(int color) {
		colorPressed = color;
		updateBackground();
	}

	void setColorRipple(int color) {
		colorRipple = color;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
		states.addState(new int[]{}, circle(colorNormal));
		Drawable background = states;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			background = new RippleDrawable(ColorStateList.valueOf(colorRipple), states, circle(0xFF000000));
			setElevation(dpToPx(4));
		}
		setBackground(background);
	}

	private static GradientDrawable circle(int color) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		return circle;
	}

	int dpToPx(float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
	}

	/** Shows the button (and its label), scaling it in when animated. */
	void show(boolean animate) {
		if (getVisibility() == GONE) {
			return;
		}
		animate().cancel();
		super.setVisibility(VISIBLE);
		if (labelView != null) {
			labelView.animate().cancel();
			labelView.setVisibility(VISIBLE);
		}
		if (animate) {
			setScaleX(0f);
			setScaleY(0f);
			animate().scaleX(1f).scaleY(1f).setDuration(150).start();
			if (labelView != null) {
				labelView.setAlpha(0f);
				labelView.animate().alpha(1f).setDuration(150).start();
			}
		} else {
			setScaleX(1f);
			setScaleY(1f);
			if (labelView != null) {
				labelView.setAlpha(1f);
			}
		}
	}

	/**
	 * Hides the button (and its label) but keeps its place, scaling it out when animated. A
	 * button made GONE by its owner stays GONE.
	 */
	void hide(boolean animate) {
		if (getVisibility() == GONE) {
			return;
		}
		animate().cancel();
		if (labelView != null) {
			labelView.animate().cancel();
		}
		if (animate) {
			animate().scaleX(0f).scaleY(0f).setDuration(120).withEndAction(new Runnable() {
				@Override
				public void run() {
					setHiddenNow();
				}
			}).start();
			if (labelView != null) {
				labelView.animate().alpha(0f).setDuration(120).start();
			}
		} else {
			setHiddenNow();
		}
	}

	private void setHiddenNow() {
		setScaleX(1f);
		setScaleY(1f);
		if (getVisibility() != GONE) {
			super.setVisibility(INVISIBLE);
			if (labelView != null) {
				labelView.setAlpha(1f);
				labelView.setVisibility(INVISIBLE);
			}
		}
	}
}
