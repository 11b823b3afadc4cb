// Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
// methods; SDK 35 has none, and without it the shadow cannot load. Nothing calls it.
package android.app.wallpaper;

/**
 * It has no members, so it can be named as a type but offers nothing to call.
 */
public final class WallpaperDescription
{
}
