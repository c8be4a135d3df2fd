package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Reads values from an activity's theme.
 */
public final class LayoutResolver {

    private LayoutResolver() {
    }

    /**
     * Returns the colorPrimary of the activity's theme.
     */
    public static int resolveTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
