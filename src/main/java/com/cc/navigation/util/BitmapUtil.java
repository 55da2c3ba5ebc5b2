package com.cc.navigation.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.cc.navigation.NavigationApplication;

/**
 * Turns the uri of an image JS hands over into a Drawable: a file (a path or file://), or in a
 * release bundle the name of a drawable resource.
 */
public class BitmapUtil {

    /**
     * Returns null for an empty uri or one that names no image here (a dev server's http uri is
     * not fetched), and the tab keeps its layout's icon.
     */
    public static Drawable loadImage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (uri.startsWith("/") || uri.startsWith("file://")) {
            return Drawable.createFromPath(Uri.parse(uri).getPath());
        }
        final Resources resources = NavigationApplication.instance.getResources();
        final int id = resources.getIdentifier(uri, "drawable", NavigationApplication.instance.getPackageName());
        return id == 0 ? null : resources.getDrawable(id);
    }
}
