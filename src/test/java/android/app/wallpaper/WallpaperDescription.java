// Stand-in for a class of the host: Robolectric 4.18.1's WallpaperManager shadow names this
// API 36 class, which the SDK 35 android-all lacks.
package android.app.wallpaper;

/**
 * Needs no members: the shadow only has to find this class.
 */
public final class WallpaperDescription {
}
