/*
 * Robolectric tests of the application: its start-up state and how randomizeIfNecessary reorders
 * the shared wallpaper list. The tests set the stored LAST_RANDOMIZATION_DATE in the UserDefaults
 * preferences to drive each branch: no date stores the time only, under twelve hours restores the
 * last order, and twelve hours or more in either direction redraws, sorts and stores a new time.
 * descendingRandomNumbers prepares the walls so a sort visibly reverses them.
 */
package com.ixnotor.butterflywallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ixnotor.butterflywallpapers.Model.Wallpaper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Opened under the file name and key the reorder branches are read through, so tests can seed
     * and check the stored time.
     */
    private final SharedPreferences userDefaults = app.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);

    @Test
    public void startSetsTheAppUpAndFillsEveryWall() {
        assertSame(app, MyApplication.getInstance());
        assertEquals(app.getString(R.string.app_name), MyApplication.appName);
        assertEquals("com.ixnotor.butterflywallpapers", MyApplication.appPackage);
        assertTrue(ImageLoader.getInstance().isInited());
        int totalWalls = Integer.parseInt(app.getString(R.string.total_walls));
        assertEquals(totalWalls, app.allWallpapersArrayList.size());
        for (int i = 0; i < totalWalls; i++) {
            Wallpaper wallpaper = app.allWallpapersArrayList.get(i);
            // Before any reorder the walls are numbered 1 to total in list order.
            assertEquals(i + 1, wallpaper.number);
            // Each random number must lie in 0 to 4999.
            assertTrue(wallpaper.random_number >= 0 && wallpaper.random_number < 5000);
        }
    }

    @Test
    public void startMakesTheCacheFolderNamedAfterTheApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and the write permission granted, calling onCreate again may create
        // the cache folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.onCreate();
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).isDirectory());
    }

    @Test
    public void firstRandomizationOnlyStoresTheTime() {
        List<Wallpaper> before = descendingRandomNumbers();
        long start = System.currentTimeMillis();
        app.randomizeIfNecessary();
        // Wallpaper has no equals, so this checks the same objects in the same order, that is,
        // nothing was moved.
        assertEquals(before, app.allWallpapersArrayList);
        assertTrue(userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0) >= start);
    }

    @Test
    public void randomizationUnderTwelveHoursKeepsTheLastOrderInANewProcess() {
        // Time 0 forces a reorder, whose order and stored time become the last ones.
        userDefaults.edit().putLong("LAST_RANDOMIZATION_DATE", 0).commit();
        app.randomizeIfNecessary();
        List<Wallpaper> last = new ArrayList<>(app.allWallpapersArrayList);
        long lastDate = userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0);
        // A new process draws its own numbers in wall order.
        app.allWallpapersArrayList.clear();
        app.initAllWallpapers();
        app.randomizeIfNecessary();
        // New objects are built, so the orders are compared by wall number.
        assertEquals(numbers(last), numbers(app.allWallpapersArrayList));
        // Restoring the order must leave the stored time as it was.
        assertEquals(lastDate, userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0));
    }

    @Test
    public void randomizationFromTwelveHoursEitherWayRedrawsSortsAndStoresTheTime() {
        // 12 hours ago, and 12 hours ahead, as after the clock was set back.
        for (long minutes : new long[] {-12 * 60, 12 * 60 + 1}) {
            // before copies the list but holds the same objects, so a redraw shows up in their
            // random numbers.
            List<Wallpaper> before = descendingRandomNumbers();
            long last = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);
            userDefaults.edit().putLong("LAST_RANDOMIZATION_DATE", last).commit();
            app.randomizeIfNecessary();
            boolean redrawn = false;
            for (int i = 0; i < before.size(); i++) {
                // Any wall whose number is no longer 4999 - i was redrawn.
                redrawn |= before.get(i).random_number != 4999 - i;
            }
            assertTrue(redrawn);
            for (int i = 1; i < app.allWallpapersArrayList.size(); i++) {
                // Ascending random numbers show the list was sorted after the redraw.
                assertTrue(app.allWallpapersArrayList.get(i - 1).random_number <= app.allWallpapersArrayList.get(i).random_number);
            }
            assertNotEquals(last, userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0));
        }
    }

    private static List<Integer> numbers(List<Wallpaper> walls) {
        List<Integer> numbers = new ArrayList<>();
        for (Wallpaper wallpaper : walls) {
            numbers.add(wallpaper.number);
        }
        return numbers;
    }

    /** Gives the walls falling random numbers, so that a sort reverses them. */
    static List<Wallpaper> descendingRandomNumbers() {
        List<Wallpaper> walls = MyApplication.getInstance().allWallpapersArrayList;
        for (int i = 0; i < walls.size(); i++) {
            // With three walls this gives 4999, 4998 and 4997, so an ascending sort reverses the
            // list.
            walls.get(i).random_number = 4999 - i;
        }
        return new ArrayList<>(walls);
    }
}
