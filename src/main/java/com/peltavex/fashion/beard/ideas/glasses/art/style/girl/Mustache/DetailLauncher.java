/*
 * Starts the given intent from the given activity exactly as passed, with no flags or extras
 * added.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a grid's detail screen.
 */
public final class DetailLauncher {

    private DetailLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
