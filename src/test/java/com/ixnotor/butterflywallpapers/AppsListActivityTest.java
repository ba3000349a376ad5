/*
 * Robolectric tests of the launcher activity, which opens the thumbnail grid at once and lists the
 * app's own items beneath it. Each test first consumes the start of the thumbnail activity that
 * launching queues, because the shadow hands out each started intent only once. The tests also
 * check the press tint on list items, the exit item's home intent, and that the grid shows every
 * wall's asset image in the shared list's order.
 */
package com.ixnotor.butterflywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnotor.butterflywallpapers.Model.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListActivityTest {

    /** Starts the activity that the package's launch intent names, as Android's launcher does. */
    private static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent by reflection, so the test follows
        // whichever activity is marked as launcher; asSubclass throws ClassCastException if that
        // class is no activity.
        Class<? extends Activity> launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, then makes the activity visible, so
        // later isShown checks can hold.
        return Robolectric.buildActivity(launcher, launchIntent).setup().get();
    }

    private static void assertOpensThumbs(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only later
        // starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThumbsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensThumbsOverTheAppsList() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof AppsListActivity);
        assertOpensThumbs(activity);
        assertTrue(activity.findViewById(R.id.this_app_item).isShown());
        assertTrue(activity.findViewById(R.id.app_exit_item).isShown());
    }

    @Test
    public void recreatedListDoesNotOpenThumbsAgain() {
        ActivityController<AppsListActivity> controller = Robolectric.buildActivity(AppsListActivity.class).setup();
        assertOpensThumbs(controller.get());
        // recreate destroys the activity and builds a new one, which get then returns; null means
        // the new instance queued no start.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void thisAppItemOpensThumbsPushingDown() throws Exception {
        Activity activity = launch();
        // Drops the thumbs start from launching, so the assertion after the click sees only the
        // click's start.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.this_app_item).performClick();
        assertOpensThumbs(activity);
        assertEquals(R.anim.push_down_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.push_down_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void exitItemGoesHomeAndKeepsTheList() throws Exception {
        Activity activity = launch();
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.app_exit_item).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // assertEquals on the whole flag set means FLAG_ACTIVITY_CLEAR_TOP is the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pressTintsTheItemAndEveryOtherActionClearsItWhileTheClickFires() throws Exception {
        Activity activity = launch();
        shadowOf(activity).getNextStartedActivity();
        View item = activity.findViewById(R.id.this_app_item);
        // Green in DARKEN mode is the tint a pressed item's background is expected to carry.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.DARKEN);

        touch(item, MotionEvent.ACTION_DOWN);
        assertEquals(tint, item.getBackground().getColorFilter());
        // A cancelled touch must clear the tint without firing a click.
        touch(item, MotionEvent.ACTION_CANCEL);
        assertNull(item.getBackground().getColorFilter());

        touch(item, MotionEvent.ACTION_DOWN);
        assertEquals(tint, item.getBackground().getColorFilter());
        touch(item, MotionEvent.ACTION_UP);
        assertNull(item.getBackground().getColorFilter());
        // View posts the click on ACTION_UP rather than running it, so the main looper must be
        // idled before the thumbs start appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensThumbs(activity);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is at x 1, y 1, inside the view, with no meta keys, and uses the same time for
        // down and event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void thumbsShowEveryWallInTheListsOrderLoadedFromAssets() throws Exception {
        // Over 12 hours since the last reorder, so ThumbsActivity reorders the walls first.
        SharedPreferences userDefaults = RuntimeEnvironment.getApplication().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // Time 0 is decades past, so the next reorder check finds more than twelve hours gone;
        // commit writes synchronously, so the value is stored before the launch.
        userDefaults.edit().putLong("LAST_RANDOMIZATION_DATE", 0).commit();
        // This is the shared list itself, not a copy, so after the reorder it gives the order the
        // grid should show.
        List<Wallpaper> walls = MyApplication.getInstance().allWallpapersArrayList;

        Activity launcher = launch();
        Intent thumbsIntent = shadowOf(launcher).getNextStartedActivity();
        Activity thumbs = Robolectric.buildActivity(ThumbsActivity.class, thumbsIntent).setup().get();
        // A nonzero time proves the reorder ran and stored its time.
        assertNotEquals(0, userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0));

        GridView grid = thumbs.findViewById(R.id.thumbs_grid);
        assertEquals(walls.size(), grid.getChildCount());
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < walls.size(); i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i);
            // The i-th grid child must show the asset of the i-th wall in the list, compared pixel
            // by pixel.
            Bitmap asset = BitmapFactory.decodeStream(thumbs.getAssets().open("thumbs/" + walls.get(i).number + ".png"));
            assertTrue(asset.sameAs(awaitBitmap(thumb)));
            shown.add(walls.get(i).number);
        }
        System.out.println("Started " + launcher.getClass().getSimpleName() + "; over it "
                + thumbs.getClass().getSimpleName() + " shows the walls " + shown + ", each image loaded");
    }

    private static Bitmap awaitBitmap(ImageView thumb) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
        // the loader's posted display step can run.
        for (int tries = 0; tries < 200 && !(thumb.getDrawable() instanceof BitmapDrawable); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no bitmap arrived in time, this fails in the cast, or with a NullPointerException
        // when the drawable is null.
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap();
    }
}
