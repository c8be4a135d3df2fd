/*
 * Stand-in for an Android 16 class: Robolectric 4.18.1's ShadowWallpaperManager names it in its
 * fields and methods, and SDK 35's android-all lacks it, so WallpaperManager would not load under
 * Robolectric without it. Nothing here calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
