package product.clicklabs.jugnoo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import product.clicklabs.jugnoo.utils.Utils;

/**
 * An edit text that shows a fixed prefix, such as a currency symbol, before what the user types.
 * The prefix is drawn as the left compound drawable, so it is never part of getText(). Callers
 * may take the drawable off (setCompoundDrawables) while the field is empty and put it back with
 * getTextDrawable().
 */
public class PrefixedEditText extends AppCompatEditText {

	private TextDrawable textDrawable;
	private Integer prefixTextColor;

	public PrefixedEditText(Context context) {
		super(context);
	}

	public PrefixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the text before the input, in the field's own font and size. */
	public void setPrefix(String prefix) {
		if (textDrawable == null) {
			textDrawable = new TextDrawable();
		}
		textDrawable.setText(prefix == null ? "" : prefix);
		showPrefix();
	}

	/** Colour of the prefix; until set, the prefix takes the colour of the typed text. */
	public void setPrefixTextColor(int color) {
		prefixTextColor = color;
		if (textDrawable != null) {
			textDrawable.invalidateSelf();
		}
	}

	/** The drawable that shows the prefix, or null while no prefix has been set. */
	public Drawable getTextDrawable() {
		return textDrawable;
	}

	/**
	 * Changes the prefix to the symbol of another currency. A prefix that is shown stays shown;
	 * one the caller took off stays off until the caller puts it back.
	 */
	public void updateCurrencyPrefix(String currencyCode) {
		if (textDrawable == null) {
			textDrawable = new TextDrawable();
		}
		boolean shown = getCompoundDrawables()[0] == textDrawable;
		textDrawable.setText(Utils.getCurrencySymbol(currencyCode));
		if (shown) {
			showPrefix();
		}
	}

	private void showPrefix() {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(textDrawable, drawables[1], drawables[2], drawables[3]);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (textDrawable != null) {
			textDrawable.updateBounds();
			if (getCompoundDrawables()[0] == textDrawable) {
				showPrefix();
			}
		}
	}

	/** Draws the prefix with the field's paint, on the field's text baseline. */
	private class TextDrawable extends Drawable {
		private String text = "";

		void setText(String text) {
			this.text = text;
			updateBounds();
			invalidateSelf();
		}

		void updateBounds() {
			Paint paint = getPaint();
			int width = (int) Math.ceil(paint.measureText(text));
			setBounds(0, 0, width, getLineHeight());
		}

		@Override
		public void draw(Canvas canvas) {
			Paint paint = new Paint(getPaint());
			paint.setColor(prefixTextColor != null ? prefixTextColor : getCurrentTextColor());
			// The compound drawable is centred on the field; draw on the first line's baseline
			// relative to the drawable's own top.
			int lineBaseline = getLineBounds(0, null);
			int drawableTop = (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom()
					- getBounds().height()) / 2 + getCompoundPaddingTop();
			canvas.drawText(text, 0, lineBaseline - drawableTop, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public int getIntrinsicWidth() {
			return getBounds().width();
		}

		@Override
		public int getIntrinsicHeight() {
			return getBounds().height();
		}
	}
}
