/*
 * Robolectric tests of the launch list, the thumbnail cache with its main-thread hand-off, and the
 * asset provider's failure path. Each test drives the real app classes and calls LaunchApp.settle
 * so that background decodes and main-thread posts have run before it asserts.
 */
package com.mivorio.dev691939.app740502;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLaunchScreenListsTheGalleriesAndOpensTheTappedOne() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Lets work queued while the screen was being created finish before the list is read.
        LaunchApp.settle();
        ListView list = (ListView) main.findViewById(R.id.list);
        // There are four galleries, and position 2 is the third one, Gallery127220; tapping it
        // must start the class at index 2 of the class-name array.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.Gallery127220_activity_title), list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        assertEquals(Gallery127220.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondRequestForAPhotoIsACacheHit() throws Exception {
        String path = "Gallery127219/gallery_740502_691939_127219/photo_3.jpg";
        ImageView view = new ImageView(app);
        view.setTag(path);
        ImageCache cache = ImageCache.getInstance(app);
        // The first request is a miss: getDrawable returns null and queues the decode on
        // ImageCache's executor.
        assertNull(cache.getDrawable(path, new ThumbnailRequest(view, path)));
        LaunchApp.settle();
        // A cleared tag shows that deliver ran on the main thread with a matching path and set the
        // drawable.
        assertNull(view.getTag());
        // The second request returns the very drawable that was cached, without going through the
        // fresh view it names.
        assertSame(view.getDrawable(), cache.getDrawable(path, new ThumbnailRequest(new ImageView(app), path)));
    }

    @Test
    public void aRequestLeavesAViewRecycledForAnotherPhotoAlone() {
        ImageView view = new ImageView(app);
        view.setTag("Gallery127218/gallery_740502_691939_127218/photo_2_thumb.jpg");
        // The tag names photo 2 while the request carries photo 1, as for a recycled view, so
        // deliver must change neither the drawable nor the tag.
        new ThumbnailRequest(view, "Gallery127218/gallery_740502_691939_127218/photo_1_thumb.jpg")
                .deliver(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
        assertEquals("Gallery127218/gallery_740502_691939_127218/photo_2_thumb.jpg", view.getTag());
    }

    @Test(expected = FileNotFoundException.class)
    public void theProviderRefusesAPathThatIsNoAsset() throws Exception {
        // none.jpg is not an asset, so openFd's IOException must surface as FileNotFoundException
        // from the resolver.
        app.getContentResolver().openInputStream(Uri.parse(
                "content://com.mivorio.dev691939.app740502.provider.FileAssetProvider/Gallery127218/none.jpg"));
    }
}
