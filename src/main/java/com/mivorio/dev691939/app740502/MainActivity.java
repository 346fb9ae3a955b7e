/*
 * Lists the gallery titles from a string array and, on a tap, starts the screen whose class name
 * sits at the same position in the class-name array that MivorioActivity reads.
 */
package com.mivorio.dev691939.app740502;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launch screen: lists the galleries and opens the one tapped.
 */
public class MainActivity extends MivorioActivity {

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    protected void setContentView() {
        // MivorioActivity.onCreate calls this before R.id.list is looked up, so R.layout.main must
        // hold both the list and R.id.toolbar.
        setContentView(R.layout.main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The title and class arrays must keep the same order and length. A tapped row
                // with no matching class name throws ArrayIndexOutOfBoundsException.
                intent.setClassName(MainActivity.this, getParentClassNamesArray()[position]);
                Navigator.start(MainActivity.this, intent);
            }
        });
    }
}
