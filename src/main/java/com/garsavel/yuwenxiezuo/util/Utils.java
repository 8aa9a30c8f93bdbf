/*
 * Static helpers: one turns a JSON array string into a list of strings, and the other copies a
 * drawable resource into a mutable bitmap and paints a white, shadowed line of text on it. The
 * instance method parseContentZwxz returns an empty string for any input.
 */
package com.garsavel.yuwenxiezuo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

    public String parseContentZwxz(String content,String bihua){
        return "";
    }

    public static List<String> parseArray(String json){
        List<String> list = new ArrayList<String>();
        try{
            // A malformed string fails here, so the stack trace is printed and an empty list is
            // returned.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element becomes its string form through concatenation, so numbers and
                // nested values are kept as text; for example, [1,"a"] gives "1" and "a".
                list.add(array.get(i)+"");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  list;
    }


    public static Bitmap drawText2Bitmap(String text, int resId ,Context context) {
        try{
            Resources resources = context.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap =
                    BitmapFactory.decodeResource(resources, resId);

            android.graphics.Bitmap.Config bitmapConfig =
                    bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.WHITE);

            // text size in pixels
            paint.setTextSize((int) (30 * scale));
            // text shadow
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);

            // draw text onto the Canvas
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The integer division happens before scaling: a 600 px wide bitmap with 120 px of
            // text gives (480/6)*2 = 160 at density 2. The y value likewise divides the height
            // plus the text height by 5 before scaling.
            float x = (bitmap.getWidth() - bounds.width())/6 * scale;
            float y = (bitmap.getHeight() + bounds.height())/5 * scale ;

            canvas.drawText(text, x, y, paint);

            return bitmap;
        }catch (Exception e){
            // Any failure, such as decodeResource returning null for an undecodable resource, ends
            // in a null result instead of an exception, so callers must check for null.
            return null;
        }

    }
}
