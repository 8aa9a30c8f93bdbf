/*
 * Answers two questions about the display from the context's current resources: whether the
 * configuration is landscape, and what the display metrics are.
 */
package com.garsavel.yuwenxiezuo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * Portrait, square and undefined orientations all give false.
     */
    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
