// Stand-in for FastDeveloperKit's settings text row (com.fastdeveloperkit.uikit.uitemplate.setting):
// a clickable row with a title and, once set, a content line under it.
package com.fastdeveloperkit.uikit.uitemplate.setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastdeveloperkit.common.util.DisplayUtils;

public class SettingTextItem extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;

    public SettingTextItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setClickable(true);
        int padding = DisplayUtils.dpToPx(context, 16);
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        contentView = new TextView(context);
        contentView.setVisibility(View.GONE);
        addView(titleView);
        addView(contentView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }
}
