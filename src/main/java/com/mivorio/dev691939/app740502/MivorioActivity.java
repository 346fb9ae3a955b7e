package com.mivorio.dev691939.app740502;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: sets the screen's layout, makes its toolbar the action bar and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Each screen supplies its title and type through these two methods.
     */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * @return the class names of the screens that the launch screen lists
     */
    public String[] getParentClassNamesArray() {
        // Read anew from resources on every call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Defaults give a screen with no Up button. Subclasses turn on one of these to offer Up.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Sets the screen's layout, which holds R.id.toolbar when isToolbarEnabled() is true.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById cannot find the toolbar.
        setContentView();
        if (isToolbarEnabled()) {
            // getSupportActionBar is only non-null after setSupportActionBar, so these two lines
            // must stay in this order.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable() || isDetailActivity());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up: a detail screen goes back to the gallery that opened it, any other screen goes to the
     * launch screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up reaches the code below; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity()) {
            // Finishing reveals the gallery still below on the back stack.
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to a running launch screen and closes the screens above it,
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.start(this, intent);
        }
        return true;
    }

    /**
     * Tells whether a screen is one that the launch screen lists, so that Up can lead there. The
     * answer is kept, as it does not change while the app runs.
     */
    public static class ParentChecker {
        /**
         * Null until the first call; afterwards it holds the answer.
         */
        private Boolean reachable;

        public boolean isReachable(MivorioActivity activity, String style) {
            // The first activity asked about fixes the answer for every later call on this
            // checker.
            if (reachable == null) {
                reachable = Arrays.asList(activity.getParentClassNamesArray())
                        .contains(activity.getClass().getName());
            }
            return reachable;
        }
    }
}
