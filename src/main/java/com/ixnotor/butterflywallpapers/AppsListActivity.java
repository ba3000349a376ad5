/*
 * Shows a small menu screen with two items: one opens the wallpaper thumbnails in ThumbsActivity,
 * and one sends the user to the home screen. On first creation ThumbsActivity is launched at once
 * over this menu, so the menu is reached by backing out of it.
 */
package com.ixnotor.butterflywallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class AppsListActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        // ThumbsActivity opens on the first creation, not on a restore, so this list sits beneath
        // it and shows when the user backs out.
        if (savedInstanceState == null)
            startActivity(new Intent(AppsListActivity.this, ThumbsActivity.class));
        setContentView(R.layout.apps_list_activity);
        


        View thisAppItem = findViewById(R.id.this_app_item);
        thisAppItem.setOnTouchListener(MyApplication.SYTLISH_TOUCH_LISTNER);
        thisAppItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens ThumbsActivity; overridePendingTransition has to come right after
                // startActivity so the push-down animation replaces the default one.
                Intent intent = new Intent(AppsListActivity.this, ThumbsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        });


        View appExitItem = findViewById(R.id.app_exit_item);
        appExitItem.setOnTouchListener(MyApplication.SYTLISH_TOUCH_LISTNER);
        appExitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the home launcher puts the app in the background instead of finishing
                // this activity, so the task remains and comes back to this menu.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }



}
