// Stand-in for FastDeveloperKit's settings section header (com.fastdeveloperkit.uikit.uitemplate.setting):
// a bold text row; callers use TextView's setText.
package com.fastdeveloperkit.uikit.uitemplate.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.fastdeveloperkit.common.util.DisplayUtils;

public class SettingHeader extends TextView {

    public SettingHeader(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding / 2);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
