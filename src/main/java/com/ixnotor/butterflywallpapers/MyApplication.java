/*
 * Sets up process-wide state when the app process starts: it records the app name and package,
 * initializes the ad SDK and the shared Universal Image Loader, and builds the in-memory list of
 * wallpapers numbered from the total_walls string resource. Other code reaches this state through
 * the static instance and fields. randomizeIfNecessary reorders that same list, seeded from a time
 * kept in SharedPreferences, so the order stays the same for twelve hours. A shared touch listener
 * tints views while they are pressed.
 */
package com.ixnotor.butterflywallpapers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.ixnotor.butterflywallpapers.Model.Wallpaper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    public static final boolean DEVELOPER_MODE = false;

    public static MyApplication myApplication;

    /**
     * Darkens a view's background with a green filter while it is pressed, and clears the filter
     * on release or any other action. Returning false leaves the event unconsumed, so the view's
     * click listener still fires. Each view using it must have a background.
     */
    public static View.OnTouchListener SYTLISH_TOUCH_LISTNER = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.getBackground().setColorFilter(Color.parseColor("#00ff00"), PorterDuff.Mode.DARKEN);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.getBackground().clearColorFilter();
                    break;
                }
                default: {
                    v.getBackground().clearColorFilter();
                    break;
                }
            }
            return false;
        }
    };


    public static String appName = "";
    public static String appPackage = "";

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate() {
        super.onCreate();

        String downloadFolderName = this.getResources().getString(R.string.app_name);
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), downloadFolderName);

        appName = this.getResources().getString(R.string.app_name);


        // ------------------- Package Name -----------------
        appPackage = getPackageName();
        // ------------------- Package Name -----------------


        try {
            // A failure in any step inside this block is only printed, and the steps after it are
            // skipped.
            myApplication = this;

            MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

            // Initialize ImageLoader
            initImageLoader(getApplicationContext());

            // Init All Walls
            initAllWallpapers();

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LIFO processing loads the most recently requested images first, and disk-cached files are
     * named by the MD5 hash of the image URI.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCacheSize(20 * 1024 * 1024) // 20 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .threadPoolSize(20)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public ArrayList<Wallpaper> allWallpapersArrayList = new ArrayList<>();
    public int totalWalls = 0;

    /**
     * Appends wallpapers numbered 1 to totalWalls, each with a random number from 0 to 4999. The
     * list is never cleared, so this runs once per process. A non-numeric total_walls string
     * throws NumberFormatException, which onCreate catches.
     */
    public void initAllWallpapers() {
        totalWalls = Integer.valueOf(getString(R.string.total_walls));

        Random random = new Random();
        for (int i = 1; i <= totalWalls; i++) {
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.number = i;
            wallpaper.random_number = random.nextInt(5000);

            allWallpapersArrayList.add(wallpaper);
        }
    }

    @SuppressLint("NewApi")
    public void randomizeIfNecessary() {
        Date currentDate = new Date();

        SharedPreferences userDefaults = getApplicationContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);

        // The first call only records the time and leaves this list in wall order; later calls
        // draw the order from the recorded time.
        if (!userDefaults.contains("LAST_RANDOMIZATION_DATE")) {
            SharedPreferences.Editor editor = userDefaults.edit();

            editor.putLong("LAST_RANDOMIZATION_DATE", currentDate.getTime());

            editor.apply();
            return;
        }

        long last_randomization_date = userDefaults.getLong("LAST_RANDOMIZATION_DATE", 0);

        long difference = currentDate.getTime() - last_randomization_date;
        // TimeUnit truncates, so 11 h 59 min counts as 11 hours. abs also treats a clock set back
        // by 12 hours or more as time elapsed.
        Boolean twelveHoursPassed = Math.abs(TimeUnit.HOURS.convert(difference, TimeUnit.MILLISECONDS)) >= 12;

        // --------------- Randomize -------------------
        // Drawn per wall number from the randomization time, so that every process shows the
        // same order until the next randomization draws a new one.
        Random random = new Random(twelveHoursPassed ? currentDate.getTime() : last_randomization_date);
        // Indexed by wall number, so slot 0 stays unused. The values depend only on the seed: 5
        // hours after recorded time T the seed is still T and the order is unchanged, while after
        // 13 hours the seed is the current time and a new order is drawn.
        int[] randomNumbers = new int[totalWalls + 1];
        for (int i = 1; i <= totalWalls; i++)
            randomNumbers[i] = random.nextInt(5000);
        for (Wallpaper wallpaper : allWallpapersArrayList)
            wallpaper.random_number = randomNumbers[wallpaper.number];
        Collections.sort(allWallpapersArrayList);
        // The time is recorded only when a new order was drawn, so the twelve-hour window always
        // runs from the last draw.
        if (!twelveHoursPassed)
            return;
        SharedPreferences.Editor editor = userDefaults.edit();
        editor.putLong("LAST_RANDOMIZATION_DATE", currentDate.getTime());
        editor.apply();
    }
}
