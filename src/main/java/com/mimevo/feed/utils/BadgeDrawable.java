/*
 * Draws a round count badge near the top-right corner of a drawable's bounds and plugs it into a
 * LayerDrawable icon. attachBadge reuses or creates the badge in the icon's badge layer and passes
 * the text to setBadgeText. setBadgeText decides visibility and asks for a redraw. draw then reads
 * the text on each pass, drawing a white ring, a filled circle and centred bold text; text longer
 * than two characters is shown as "99+".
 */
package com.mimevo.feed.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class BadgeDrawable extends Drawable {

    private        Paint  borderPaint, textPaint, backgroundPaint;
    private        Rect   textBounds = new Rect();
    private        String badgeText  = "";

    /**
     * Starts false, so a new badge draws nothing until setBadgeText receives text other than "0".
     */
    private boolean visible;

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.feed_badge_text_size);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.feed_color_orange));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Fonts.regular(context), Typeface.BOLD));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) return;
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        /*Using Math.max rather than Math.min */
        float radius = Math.max(width, height) / 2 / 2;

        /* Position the badge in the top-right of the icon */
        float centerX = width - 5;
        // The centre sits 5 px in from the right edge and 5 px above the base radius; for 48x48
        // bounds that is (43, 7), so the circles reach past the top and right of the bounds.
        float centerY = radius - 5;
        // The border circle is 2 px larger than the fill so a white ring shows: with base radius
        // 12 the radii are 16 and 14, or 17 and 15 for longer text, cut to whole pixels by the int
        // casts.
        if (badgeText.length() <= 2) {
            canvas.drawCircle(centerX, centerY, (int) (radius + 4.5), borderPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 2.5), backgroundPaint);
        } else {
            canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), borderPaint);
            canvas.drawCircle(centerX, centerY, (int) (radius + 3.5), backgroundPaint);
        }
        // Draw badge count text inside the circle.
        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        float textY = centerY + (textHeight / 2f);
        // Any text of three or more characters, such as "100", is replaced by the fixed string
        // "99+".
        if (badgeText.length() > 2) {
            canvas.drawText("99+", centerX, textY, textPaint);
        } else
            canvas.drawText(badgeText, centerX, textY, textPaint);
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        // Only the exact text "0" hides the badge, so "00" or an empty string still draw one;
        // badgeText must be non-null because equalsIgnoreCase is called on it.
        visible = !badgeText.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * attach a badge to the specified menu item
     *
     * @param context   caller's context
     * @param icon      caller's menu item icon
     * @param badgeText text to display on the badge
     */
    public static void attachBadge(Context context, LayerDrawable icon, String badgeText) {
        // The badge lives in the icon layer with id item_badge; a badge already there is reused so
        // its paints are not rebuilt on every update.
        Drawable currentBadge = icon.findDrawableByLayerId(product.clicklabs.mivevex.R.id.item_badge);
        final BadgeDrawable badge;

        // Reuse previous badge if it is exists
        if (currentBadge != null && currentBadge instanceof BadgeDrawable) badge = (BadgeDrawable) currentBadge;
        else badge = new BadgeDrawable(context);

        badge.setBadgeText(badgeText);
        // mutate runs before the layer is replaced so the change stays on this icon and not in
        // drawable state it may share with other icons from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(product.clicklabs.mivevex.R.id.item_badge, badge);
    }

}
