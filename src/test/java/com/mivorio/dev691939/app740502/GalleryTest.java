/*
 * Parameterized Robolectric tests that run once per gallery name. They cover the grid, opening and
 * leaving the detail screen, the long-press menu for setting a wallpaper and sharing, the storage
 * permission flow, the direct-set fallback and context-item routing. Screens are opened by
 * reflection from the name, and expected bytes and centre pixels come from the app's own assets
 * and from resource arrays named after the gallery, so what is shown is compared with its source.
 * Native graphics mode gives decoded bitmaps real pixels, which the centre-pixel checks need.
 */
package com.mivorio.dev691939.app740502;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** What a user does on each of the four gallery screens, driven as a user drives it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The storage permission that saving a wallpaper needs; tests either grant it up front or
     * answer the app's request for it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // Each row becomes one run, and the name serves as a class name and as the prefix of
        // resource and asset names.
        return Arrays.asList(new Object[][] {{"Gallery127218"}, {"Gallery127219"}, {"Gallery127220"}, {"Gallery127221"}});
    }

    private final String name;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String name) {
        this.name = name;
    }

    private MivorioActivity open(String className, Intent intent) throws Exception {
        // Builds the named class from this package and runs its lifecycle through setup(), then
        // settles so that thumbnails decoded on the cache's thread are already bound.
        MivorioActivity activity = Robolectric.buildActivity(
                Class.forName(MivorioActivity.class.getPackage().getName() + "." + className)
                        .asSubclass(MivorioActivity.class), intent).setup().get();
        LaunchApp.settle();
        return activity;
    }

    private String[] files(String suffix) {
        // Looks the array up by name at run time, for example Gallery127219 plus _photo_files,
        // because the gallery is known only as a string.
        return app.getResources().getStringArray(
                app.getResources().getIdentifier(name + suffix, "array", app.getPackageName()));
    }

    private byte[] asset(String suffix, int position) throws Exception {
        // substring(7) drops the leading "Gallery", so Gallery127219 yields
        // Gallery127219/gallery_740502_691939_127219/, the same folder the detail screen's
        // subclass passes.
        return app.getAssets().open(name + "/gallery_740502_691939_" + name.substring(7) + "/"
                + files(suffix)[position]).readAllBytes();
    }

    /** The colour at the centre of the asset's image. */
    private int assetCentre(String suffix, int position) throws Exception {
        byte[] image = asset(suffix, position);
        // A single pixel is compared rather than bytes, so an image decoded by another route still
        // matches its asset.
        return centre(BitmapFactory.decodeByteArray(image, 0, image.length));
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel, for example (50, 37) in a 100x75 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private View cell(MivorioActivity gallery, int position) {
        // A position with no bound view holder, such as a cell outside the laid-out area, gives
        // null here and a NullPointerException on itemView.
        return ((RecyclerView) gallery.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a thumbnail and returns the menu that shows. */
    private ListView menu(MivorioActivity gallery, int position) throws Exception {
        cell(gallery, position).performLongClick();
        LaunchApp.settle();
        // The long press shows a dialog, and the first ListView found depth-first in its window
        // holds the menu items.
        return (ListView) LaunchApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private void choose(MivorioActivity gallery, int position, int item) throws Exception {
        // In these tests item 0 sets the wallpaper and item 1 shares; settling lets any resulting
        // start or dialog happen.
        shadowOf(menu(gallery, position)).performItemClick(item);
        LaunchApp.settle();
    }

    private static File picture(String fileName) {
        // The expected place of a saved wallpaper copy: a fixed folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Slenderman Wallpaper/" + fileName);
    }

    private static void clickUp(MivorioActivity activity) throws Exception {
        // Clicks the toolbar's navigation button, which exists only while Up is enabled; with no
        // button nothing happens and the later assertions fail.
        LaunchApp.pressUp(activity);
        LaunchApp.settle();
    }

    @Test
    @Config(qualifiers = "w1000dp-h1800dp")
    public void showsItsTitleAndEveryThumbnailDrawnInTheComputedGrid() throws Exception {
        MivorioActivity gallery = open(name, null);
        // The toolbar's title must be the gallery's own _activity_title string.
        assertEquals(gallery.getString(app.getResources().getIdentifier(name + "_activity_title", "string",
                app.getPackageName())), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // min(1000, 1800) / 3 = 333 px; 1000 / 333 is just over 3, so 4 columns of 250 px
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        String[] thumbnails = files("_photo_index_files");
        // One cell per thumbnail entry. The loop below expects every cell to be laid out at once
        // on this tall screen.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) cell(gallery, i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            // Each cell must show its own thumbnail, so a cell bound to the wrong index or a stale
            // image fails here.
            assertEquals(assetCentre("_photo_index_files", i),
                    centre(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tappingAThumbnailOpensItsPhotoInTheDetailScreen() throws Exception {
        // Tapping the second cell must start the detail screen with index_position 1 and nothing
        // else.
        cell(open(name, null), 1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // For a class in the app's package, the short class name starts with a dot, which
        // substring(1) removes before comparing.
        assertEquals(name + "_Content", started.getComponent().getShortClassName().substring(1));
        assertEquals(1, started.getIntExtra("index_position", -1));
        // The captured intent is replayed into a real detail activity, which must show photo 1 of
        // the full-size array rather than the thumbnail array.
        MivorioActivity detail = open(name + "_Content", started);
        assertEquals(assetCentre("_photo_files", 1),
                centre(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo)).getDrawable()).getBitmap()));
    }

    @Test
    public void upFromTheGalleryStartsTheLaunchScreen() throws Exception {
        clickUp(open(name, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP brings an existing launch screen forward and removes the screens above it,
        // rather than stacking a new copy.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void upFromTheDetailScreenReturnsToTheGallery() throws Exception {
        MivorioActivity detail = open(name + "_Content", new Intent().putExtra("index_position", 0));
        clickUp(detail);
        // Up on a detail screen only finishes it, with no start, so the gallery beneath shows
        // again.
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToASetAsChooser() throws Exception {
        // Granted beforehand so the save runs without any permission request.
        shadowOf(app).grantPermissions(STORAGE);
        choose(open(name, null), 0, 0);
        // The saved file must match the full-size asset byte for byte, which shows the photo was
        // copied rather than re-encoded.
        assertArrayEquals(asset("_photo_files", 0), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The offered data must point into MediaStore's external images, so the receiving app
        // reads the saved copy.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Both read and write grants must be set once the intent's other flags are masked out.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    @Test
    public void aSecondWallpaperGetsTheNextFreeName() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MivorioActivity gallery = open(name, null);
        choose(gallery, 0, 0);
        // The first copy is kept, and the second photo must go to wallpaper1.jpg, the next free
        // name.
        choose(gallery, 2, 0);
        assertArrayEquals(asset("_photo_files", 0), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertArrayEquals(asset("_photo_files", 2), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        choose(open(name, null), 1, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is opened through the content resolver, which reaches
        // FileAssetProvider, and its bytes must equal photo 1.
        try (InputStream shared = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(asset("_photo_files", 1), shared.readAllBytes());
        }
    }

    @Test
    public void aRestrictedDeviceOffersShareOnly() throws Exception {
        // FeatureCheck treats this manufacturer as restricted, so the menu must drop the wallpaper
        // entry and keep only share.
        ShadowBuild.setManufacturer("Amazon");
        ListView menu = menu(open(name, null), 0);
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getAdapter().getItem(0).toString());
    }

    @Test
    public void withoutPermissionOnlyAGrantForTheRequestSetsTheWallpaper() throws Exception {
        MivorioActivity gallery = open(name, null);
        choose(gallery, 1, 0);
        // The gallery asks with request code 2 for exactly the storage permission; every later
        // result below reuses that code.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission prompt as a started activity, so it is taken off the
        // queue here and the null check later sees only what the results start.
        shadowOf(app).getNextStartedActivity(); // the permission prompt
        // A denial and an empty result, as for a cancelled request, must both leave no file and
        // start nothing.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(picture("wallpaper.jpg").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The shadow grant comes first, so the app's permission state agrees with the granted
        // result that follows.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only the granted result saves photo 1 and opens the chooser.
        assertArrayEquals(asset("_photo_files", 1), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void theRationaleDialogAsksForThePermissionOnOkOnly() throws Exception {
        // Makes the gallery explain its request in a dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        MivorioActivity gallery = open(name, null);
        choose(gallery, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        LaunchApp.settle();
        // Cancel on the rationale dialog must not request the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        choose(gallery, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        LaunchApp.settle();
        // OK must lead to the request with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserHandlerTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which pushes the app onto its direct-set path.
        shadowOf(app).checkActivities(true);
        choose(open(name, null), 0, 0);
        // The system wallpaper's centre pixel must match photo 0.
        assertEquals(assetCentre("_photo_files", 0),
                centre(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts must still give exactly one toast, and it must carry the success
        // text.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        LaunchApp.settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMenuItemWithoutAPositionGoesToTheSuperclass() throws Exception {
        MivorioActivity gallery = open(name, null);
        // Id -1 in group 1 is a context item without a thumbnail position; the gallery must return
        // false and request nothing.
        RoboMenuItem item = new RoboMenuItem(-1);
        item.setGroupId(1);
        assertFalse(gallery.onContextItemSelected(item));
        assertNull(shadowOf(gallery).getLastRequestedPermission());
    }
}
