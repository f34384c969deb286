// Stand-in for FastDeveloperKit's settings screen (com.fastdeveloperkit.uikit.uitemplate.setting):
// shows the rows given to createIntent, in order, in a scrolling vertical list built in code. Views
// cannot travel in an Intent, so the rows wait in a static field for the activity.
package com.fastdeveloperkit.uikit.uitemplate.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    private static List<View> rows = new ArrayList<>();

    public static Intent createIntent(Context context, List<View> items) {
        rows = new ArrayList<>(items);
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (View row : rows) {
            // After a recreation the rows still sit in the previous list.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }
}
