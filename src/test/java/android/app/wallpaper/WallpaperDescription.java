// Test-only placeholder. Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
// the SDK 35 jar lacks, so without it every use of WallpaperManager fails with NoClassDefFoundError.
package android.app.wallpaper;

/**
 * Empty because only the class's existence matters for class loading.
 */
public final class WallpaperDescription {
}
