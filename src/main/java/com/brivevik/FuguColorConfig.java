package com.brivevik;

import android.graphics.Color;

/**
 * Colours of the chat SDK's screens (the support screens read their text colour here). A host
 * app may set its own through the Builder; otherwise the defaults apply.
 */
public class FuguColorConfig {

    private static final String DEFAULT_TEXT_COLOR = "#2F2F2F";
    private static final String DEFAULT_THEME_COLOR = "#F7A600";

    private final int textColor;
    private final int themeColor;

    public FuguColorConfig() {
        this(new Builder());
    }

    private FuguColorConfig(Builder builder) {
        this.textColor = builder.textColor;
        this.themeColor = builder.themeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /** Sets the colours, each given as a colour string ("#RRGGBB"). */
    public static class Builder {
        private int textColor = Color.parseColor(DEFAULT_TEXT_COLOR);
        private int themeColor = Color.parseColor(DEFAULT_THEME_COLOR);

        public Builder textColor(String color) {
            textColor = Color.parseColor(color);
            return this;
        }

        public Builder themeColor(String color) {
            themeColor = Color.parseColor(color);
            return this;
        }

        public FuguColorConfig build() {
            return new FuguColorConfig(this);
        }
    }
}
