/*
 * Holds one tab's selected icon, unselected icon and title, which the bottom bar reads when it
 * builds and restyles its items. The fields are final and set once. No equals or hashCode is
 * defined, so as a map key each instance is distinct.
 */
package com.cc.navigation.delegates.bottom;

import android.graphics.drawable.Drawable;

public class BottomTabBean {

    private final Drawable ICON;

    private final Drawable UN_SELECTED_ICON;

    private final CharSequence TITLE;

    public BottomTabBean(Drawable icon, Drawable unselectedIcon, CharSequence title) {
        this.ICON = icon;
        this.UN_SELECTED_ICON = unselectedIcon;
        this.TITLE = title;
    }

    public Drawable getIcon() {
        return ICON;
    }

    public CharSequence getTitle() {
        return TITLE;
    }

    public Drawable getUnSelectedIcon() {
        return UN_SELECTED_ICON;
    }
}
