package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the app cannot set this device's wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
