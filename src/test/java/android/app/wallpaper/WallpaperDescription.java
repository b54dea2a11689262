package android.app.wallpaper;

// Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which SDK 35's android-all lacks;
// without it Activity.setWallpaper fails in the test host.
public class WallpaperDescription {
}
