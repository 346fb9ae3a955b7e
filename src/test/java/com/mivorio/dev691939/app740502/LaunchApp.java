/*
 * Also supplies settle, pressUp and find, which AppTest and GalleryTest use. launch resolves the
 * launcher activity from the manifest. Each step then acts on the current screen or on the latest
 * dialog and settles the looper. After that it pops finished activities off a back stack and opens
 * each started intent that names a component. It also keeps the last permission request intent so
 * that grant or deny can answer it. The fields hold that walk's state, and screen follows the top
 * of backStack.
 */
package com.mivorio.dev691939.app740502;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the app in its host as Android does (the manifest's MAIN/LAUNCHER activity), plays the
 * steps given in -Dsteps, prints the screen's views and writes a PNG of it:
 * mvn -q test -Dtest=LaunchApp -Dsteps="tap 0,press 1,menu 0"
 * Steps: "tap N" taps row or thumbnail N, "press N" long-presses it, "menu N" picks item N of the
 * menu shown, "ok" and "cancel" press a dialog's button, "grant" and "deny" answer the storage
 * permission request, "up" presses the toolbar's Up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities in start order with the newest on top; finished ones are popped so that screen
     * falls back to the one beneath.
     */
    private final Deque<Activity> backStack = new ArrayDeque<>();
    private Activity screen;
    /**
     * The last ACTION_REQUEST_PERMISSIONS intent seen. grant and deny read it, so they must follow
     * a step that made the app ask.
     */
    private Intent permissionRequest;

    @Test
    public void launch() throws Exception {
        // Resolving MAIN/LAUNCHER within the package picks the manifest's launcher activity, and
        // no class is named here.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        show(new Intent(main).setComponent(
                app.getPackageManager().resolveActivity(main, 0).getComponentInfo().getComponentName()));
        // Steps are separated by commas; with no property the single empty string is skipped by
        // isBlank. Each step splits on single spaces, so "tap 0" becomes [tap, 0].
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isBlank()) {
                System.out.println("> " + step.trim());
                play(step.trim().split(" "));
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
        write(screen.getWindow().getDecorView(), "screen.png");
        // getLatestDialog may return a dialog already dismissed, so only one still showing is
        // printed and drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            write(dialog.getWindow().getDecorView(), "dialog.png");
        }
        // The count covers every toast shown during this run, not only those from the last step.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", the last: "
                    + ShadowToast.getTextOfLatestToast());
        }
    }

    private void play(String[] step) throws Exception {
        // Read before acting, so menu, ok and cancel work on the dialog that an earlier step left
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (step[0]) {
            case "tap":
            case "press":
                View list = find(screen.getWindow().getDecorView());
                int n = Integer.parseInt(step[1]);
                // The launch screen holds a ListView, where press is treated like tap. getChildAt
                // counts visible rows, so it matches n only while the list is unscrolled.
                if (list instanceof ListView) {
                    ((ListView) list).performItemClick(((ListView) list).getChildAt(n), n, n);
                } else {
                    // A grid cell that is not laid out has no holder, and this throws
                    // NullPointerException.
                    View item = ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView;
                    if (step[0].equals("tap")) {
                        item.performClick();
                    } else {
                        item.performLongClick();
                    }
                }
                break;
            case "menu":
                // Picks item n of the dialog's menu, so it needs a dialog from an earlier press.
                shadowOf((ListView) find(dialog.getWindow().getDecorView())).performItemClick(Integer.parseInt(step[1]));
                break;
            // The dialog must be a support AlertDialog: ok clicks its positive button and cancel
            // its negative one.
            case "ok":
            case "cancel":
                ((android.support.v7.app.AlertDialog) dialog).getButton(step[0].equals("ok")
                        ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "grant":
            case "deny":
                boolean grant = step[0].equals("grant");
                if (grant) {
                    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // as Android does after a denial, the next request first explains itself
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                }
                // answered as Android answers the request's intent, which also ends the request
                String[] asked = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // One result per asked permission, all granted or all denied; for example, one
                // name gives [PERMISSION_GRANTED].
                int[] results = new int[asked.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The names and results go under the platform's keys, which Activity reads back
                // into onRequestPermissionsResult with the request's code.
                shadowOf(screen).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                break;
            case "up":
                // Up on a detail screen finishes it, and the loop below then pops it.
                pressUp(screen);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + String.join(" ", step));
        }
        // Settles before looking, so that the finishes, starts and decodes caused by this step
        // have happened.
        settle();
        // Pops each finished activity, and screen becomes the one beneath it.
        while (screen.isFinishing()) {
            System.out.println("Finished: " + backStack.pop().getClass().getSimpleName());
            screen = backStack.peek();
        }
        Intent started;
        // Drains every started intent in order, so a step that starts several has all of them
        // printed and handled.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started + " " + started.getExtras());
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                permissionRequest = started;
            }
            // A chooser wraps the real intent in EXTRA_INTENT; printing it shows the action, type
            // and data or stream URI on offer.
            Intent offered = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (offered != null) {
                System.out.println("  offers: " + offered.getAction() + " " + offered.getType() + " data="
                        + offered.getData() + " stream=" + offered.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            // Only intents that name a component become screens; others, such as choosers, are
            // printed only.
            if (started.getComponent() != null) {
                show(started);
            }
        }
    }

    private void show(Intent intent) throws Exception {
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // can be measured and drawn.
        screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        backStack.push(screen);
        settle();
    }

    /** Lets the thumbnails that are being decoded reach the screen. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with 25 ms sleeps, about half a second in all,
        // give the decoder thread time to post its results. The final idle runs whatever was
        // posted during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the toolbar's Up button, which shows only where Up is offered. */
    static void pressUp(Activity activity) {
        // The activity must have R.id.toolbar. Every ImageButton child is clicked; the Up icon is
        // one and is present only while Up is on.
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static View find(View view) {
        // Depth-first search that returns the first ListView or RecyclerView, or null when there
        // is none; the children of a match are not searched.
        if (view instanceof ListView || view instanceof RecyclerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName());
        // Views without an id carry NO_ID, which is -1, so only positive ids are looked up by
        // name.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            line.append(((ImageView) view).getDrawable() == null ? " (no image)" : " (image)");
        }
        System.out.println(line.append(' ').append(view.getWidth()).append('x').append(view.getHeight()));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static void write(View view, String name) throws Exception {
        // A zero width or height makes createBitmap throw IllegalArgumentException, so the view
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist for the
        // stream to open.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
