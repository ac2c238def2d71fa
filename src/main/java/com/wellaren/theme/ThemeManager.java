/*
 * Reads both colour strings once, in the constructor, into a Theme whose fields stay public and
 * writable; the tests set them directly to switch themes.
 */
package com.wellaren.theme;

import android.content.Context;

import com.koooora.shoot.R;

/**
 * Holds the app's theme, read from its settings (res/values/settings.xml).
 */
public final class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.theme_primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.theme_action_bar_bg_color);
    }

    public static final class Theme {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }
}
