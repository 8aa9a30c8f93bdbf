/*
 * Wraps one private SharedPreferences file, named by CACHE_FILE_NAME, behind a singleton that
 * keeps the Context from its first getInstance call. Single-value setters write with apply.
 * putArray stores a list as a size key plus one string key per index and commits synchronously,
 * and getArray reads the list back. The class also keeps the eye-mode flag read by
 * ProtectEyeModuleUtils and SettingFragment, an open-view number, and bitmaps stored as Base64
 * JPEG text.
 */
package com.garsavel.yuwenxiezuo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {
    private static final String SHAR_KEY_OPEN_VIEW = "SHAR_KEY_OPEN_VIEW";
    private static final String SHAR_KEY_OPEN_EYE_MODE = "SHAR_KEY_OPEN_EYE_MODE";

    private static final String CACHE_FILE_NAME = "WTHUIBEN";  // SharedPreferences 文件的名字
    private static SharedPreferencesUtils sharedPreferencesUtils = null;

    /**
     * The Context from the first call is kept and later arguments are ignored; every read goes
     * through its application context.
     */
    public static synchronized SharedPreferencesUtils getInstance(Context context) {// 单例模式，线程同步
        if (sharedPreferencesUtils == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (sharedPreferencesUtils == null) {
                    sharedPreferencesUtils = new SharedPreferencesUtils(context);
                }
            }
        }
        return sharedPreferencesUtils;
    }

    private Context context;

    private SharedPreferencesUtils(Context context) {
        this.context = context;
    }

    /**
     * Static variant that needs no instance and reads the same file as the instance methods.
     */
    public static String getString(final Context context, final String key,
                                   final String defaultValue) {
        final SharedPreferences pre = context.getApplicationContext()
                .getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        return pre.getString(key, defaultValue);
    }

    private SharedPreferences getSharedPreferences() {
        return context.getApplicationContext().getSharedPreferences(
                CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(final String key, final boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void putString(final String key, final String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void remove(final String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public String getString(final String key, final String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void putInt(final String key, final int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(final String key, final long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public int getInt(final String key, final int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public long getLong(final String key, final long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * 保存List
     *
     * @param tag
     * @param datalist
     */
    public void putArray(String tag, List<String> datalist) {
        // Keys are tag + index, so tag "a" index 10 and tag "a1" index 0 both use "a10".
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        // Only indexes below the new size are rewritten, so entries left from an older, longer
        // list stay in the file, but getArray never reads them.
        editor.putInt(tag + "Status_size", datalist.size());
        for (int i = 0; i < datalist.size(); i++) {
            editor.remove(tag + i);
            editor.putString(tag + i, datalist.get(i));
        }
        // Unlike the apply used by the single-value setters, commit writes synchronously.
        editor.commit();
    }

    /**
     * 设置是否开启护眼模式
     *
     * @param isOpenEye
     */
    public void setIsOpenEyeMode(boolean isOpenEye) {
        putBoolean(SHAR_KEY_OPEN_EYE_MODE, isOpenEye);
    }

    /**
     * 是否已开启护眼模式
     *
     * @return
     */
    public boolean isOpenEyeMode() {
        // Defaults to false when the key was never saved.
        return getBoolean(SHAR_KEY_OPEN_EYE_MODE, false);
    }

    public void setOpenView(int openView) {
        putInt(SHAR_KEY_OPEN_VIEW, openView);
    }

    public int getOpenView() {
        // Defaults to 0 when nothing was saved.
        return getInt(SHAR_KEY_OPEN_VIEW, 0);
    }

    public List<String> getArray(String tag) {
        SharedPreferences preferences = getSharedPreferences();
        // A missing size key gives 0, so an unknown tag yields an empty list; a missing entry
        // within the size comes back as null.
        int size = preferences.getInt(tag + "Status_size", 0);

        List<String> datalist = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            datalist.add(preferences.getString(tag + i, null));
        }
        return datalist;
    }


    public void putBitmap(final String key, final Bitmap value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps no alpha channel and loses detail, so the bitmap read back
        // differs from the one stored; value must be non-null.
        value.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
        byte[] bytes = bStream.toByteArray();
        String imageString = Base64.encodeToString(bytes, Base64.DEFAULT);
        editor.putString(key, imageString);
        editor.apply();
    }

    public Bitmap getBitmap(final String key) {
        SharedPreferences preferences = getSharedPreferences();
        String previouslyEncodedImage = preferences.getString(key, "");
        byte[] b = previouslyEncodedImage.getBytes();
        // Reverses putBitmap: the stored Base64 text is decoded to bytes and handed to
        // BitmapFactory.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(
                Base64.decode(b, Base64.DEFAULT)));
    }
}
