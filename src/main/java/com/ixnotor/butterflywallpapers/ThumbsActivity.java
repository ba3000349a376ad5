/*
 * Shows every wallpaper's thumbnail in a grid, in the order of the application's shared wallpaper
 * list. The list is reordered if needed before the layout is set, so the grid is built from the
 * current order. The adapter builds its own square image cells and has Universal Image Loader fill
 * each one from the thumbs folder of the app's assets.
 */
package com.ixnotor.butterflywallpapers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ixnotor.butterflywallpapers.Model.Wallpaper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThumbsActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().randomizeIfNecessary();
        setContentView(R.layout.thumbs_activity);


        GridView thumbsGrid = findViewById(R.id.thumbs_grid);
        thumbsGrid.setAdapter(new ArrayAdapter<Wallpaper>(this, 0, MyApplication.getInstance().allWallpapersArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already has its size, so only a newly made cell gets layout
                // params.
                ImageView thumb = (ImageView) convertView;
                if (thumb == null) {
                    thumb = new ImageView(getContext());
                    // Turns 100 density-independent pixels into physical pixels, so at density 2.0
                    // each cell is 200 by 200.
                    int size = (int) (100 * getResources().getDisplayMetrics().density);
                    thumb.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                ImageLoader.getInstance().displayImage("assets://thumbs/" + getItem(position).number + ".png", thumb);
                return thumb;
            }
        });
    }
}
