/*
 * Start screen: the base class's onCreate calls setContentView() first, so home_main is inflated
 * before this onCreate fills R.id.list with the two gallery titles. A tap then starts the gallery
 * class at the same position in GALLERIES. With isParentReachable() false, the toolbar shows no Up
 * arrow.
 */
package com.peltavex.fashion.beard.ideas.glasses.art.style.girl.Mustache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries by their titles and opens the one tapped.
 */
public class HomeActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

    /**
     * Order must match the titles array in onCreate: position 0 opens Gallery77326 and position 1
     * opens Gallery107696.
     */
    private static final Class<?>[] GALLERIES = { Gallery77326.class, Gallery107696.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] titles = { getString(R.string.Gallery77326_activity_title),
                getString(R.string.Gallery107696_activity_title) };
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position picks the class; titles and GALLERIES have the same length, so each row
        // maps to exactly one class.
        startActivity(new Intent(this, GALLERIES[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.home_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
