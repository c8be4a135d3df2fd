package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the "set as" chooser.
 */
public final class ChooserFallback {

    private ChooserFallback() {
    }

    /**
     * True when an activity answers Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        return AndromoApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
