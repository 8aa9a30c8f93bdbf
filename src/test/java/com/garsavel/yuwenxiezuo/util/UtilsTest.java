/*
 * Exercises Utils' JSON-array parsing and text-on-bitmap drawing, the Logger's caller prefix,
 * message splitting and debug switch, and SharedPreferencesUtils' eye-mode flag and string lists,
 * all against Robolectric's application context.
 */
package com.garsavel.yuwenxiezuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.garsavel.yuwenxiezuo.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void parseArrayTurnsEachElementToTextAndMalformedJsonToNothing() {
        // A number comes back as its text, so 3 becomes "3". Input that is not JSON gives an empty
        // list instead of an exception.
        assertEquals(Arrays.asList("一.txt", "3"), Utils.parseArray("[\"一.txt\", 3]"));
        assertTrue(Utils.parseArray("not json").isEmpty());
    }

    @Test
    public void drawText2BitmapDrawsOnACopyOfTheResourceOrGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Utils.drawText2Bitmap("小学", R.drawable.bg_shape1_select, context);
        assertTrue(bitmap.isMutable());
        // Resource id 0 names no drawable, and the method returns null instead of throwing.
        assertNull(Utils.drawText2Bitmap("小学", 0, context));
    }

    @Test
    public void loggerNamesTheCallerSplitsLongDebugTextAndAlwaysLogsErrors() {
        Logger.getLogger().d("短");
        // Entry 0 must carry a bracketed prefix that ends in the caller's file and line. The 9000
        // x's are expected to become INFO entries of 4000, 4000 and the remaining 1000 characters.
        Logger.getLogger().d(new String(new char[9000]).replace('\0', 'x'));
        Logger.setDebug(false);
        try {
            Logger.getLogger().i("hidden");
            Logger.getLogger().e("shown");
        } finally {
            Logger.setDebug(true);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("debug");
        assertTrue(logs.get(0).msg.matches("\\[.*\\(\\d+\\): UtilsTest.java:\\d+\\] - 短"));
        assertEquals(Log.INFO, logs.get(1).type);
        assertEquals(4000, logs.get(1).msg.length());
        assertEquals(4000, logs.get(2).msg.length());
        assertTrue(logs.get(3).msg.length() < 4000);
        assertEquals(Log.ERROR, logs.get(4).type);
        assertTrue(logs.get(4).msg.endsWith(" - shown"));
        assertEquals(5, logs.size());
    }

    @Test
    public void sharedPreferencesKeepTheEyeModeAndLists() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance(context);
        prefs.setIsOpenEyeMode(false);
        assertFalse(prefs.isOpenEyeMode());
        prefs.setIsOpenEyeMode(true);
        assertTrue(prefs.isOpenEyeMode());
        prefs.putArray("书单", Arrays.asList("朝花夕拾", "骆驼祥子", "城南旧事"));
        prefs.putArray("作者表", Arrays.asList("鲁迅", "老舍"));
        assertEquals(Arrays.asList("朝花夕拾", "骆驼祥子", "城南旧事"), prefs.getArray("书单"));
        // A key that was never stored reads back as an empty list.
        assertTrue(prefs.getArray("未存").isEmpty());
    }
}
