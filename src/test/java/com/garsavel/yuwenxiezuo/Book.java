/*
 * Shared setup for the app's Robolectric tests. setUp registers a licence service object for the
 * LICENCE component and optionally grants storage. write builds ZIP books under external storage;
 * the no-argument form builds the app's 语文写作.JWG, with JSON menus, entries and a contents index.
 * waitFor drives the main looper while pool work completes. Tests call setUp and then write before
 * they build any activity.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.welsara.engine.platsign.PlatformService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: writes books as ZIP archives, binds the refusing licence stand-in, grants the
 * storage permissions and waits for the reader's pool.
 */
public final class Book {
    /**
     * The component whose bindService Robolectric answers with the object setUp registers;
     * LicenceTest also counts unbinds made against it.
     */
    public static final ComponentName LICENCE =
            new ComponentName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService");

    private Book() {
    }

    /** Binds the refusing stand-in for the launcher's licence service; grants storage when asked. */
    public static void setUp(boolean grantStorage) {
        // Every bindService for LICENCE now reaches this PlatformService in-process, and the other
        // tests expect it to refuse.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(LICENCE, new PlatformService());
        // Tests of the denied path pass false, so the permission dispatchers have to ask.
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Writes a ZIP of name, text, name, text... at the external storage path given. */
    public static File write(String path, String... namesAndTexts) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders such as ansystem/固化数据 must exist before FileOutputStream can create the
        // file.
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments are taken two at a time as name and text, so four arguments give two
            // entries, from indices 0/1 and 2/3; an odd count makes the last i + 1 run past the
            // array and throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                // Texts are stored as UTF-8 bytes with the default DEFLATED method.
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** The app's book, 语文写作.JWG: 小学 whole, and 高中's 作文锦集. */
    public static void write() throws Exception {
        String essays = "小学作文/作文锦集/";
        // contents.txt is one JSON object keyed "1" to "4"; each record has a 类别 path in
        // 小学/作文锦集/... form, except the fourth, whose 类别 is empty.
        String contents = new JSONObject()
                .put("1", essay("春游", "我们去春游", "小学/作文锦集/写事作文"))
                .put("2", essay("运动会", "跑步比赛", "小学/作文锦集/写事作文"))
                .put("3", essay("我的妈妈", "妈妈在春天种花", "小学/作文锦集/写人作文"))
                .put("4", essay("秋叶", "落叶飘飘", "")).toString();
        // Each 作文锦集 menu starts with 目录 and then lists entry paths; 写人作文/a/b.txt is listed but
        // given no entry. 指导二 has an empty count and an empty comment, which ReaderTest expects to
        // hide the count view.
        write("ansystem/固化数据/语文写作.JWG",
                "小学作文/写作指导/menu.json", list("指导一.txt", "指导二.txt"),
                "小学作文/写作指导/指导一.txt", entry("写春天", "先观察", "300", "【评语】写得好【评语】"),
                "小学作文/写作指导/指导二.txt", entry("写秋天", "再动笔", "", ""),
                "小学作文/作文点评/menu.json", list("点评一.txt", "点评二.txt"),
                "小学作文/作文点评/点评一.txt", entry("我的家", "家里有三口人", "200", "【评语】真实"),
                "小学作文/作文点评/点评二.txt", entry("小猫", "小猫很可爱", "150", ""),
                "小学作文/写作元素/menu.json", list("元素一.txt", "元素二.txt"),
                "小学作文/写作元素/元素一.txt", new JSONObject().put("好词", "春暖花开").put("好句", "春风吹绿了大地").put("好段", "春天来了。").toString(),
                "小学作文/写作元素/元素二.txt", new JSONObject().put("好词", "秋高气爽").toString(),
                essays + "menu.json", list("目录", "写事作文/春游.txt", "写事作文/运动会.txt", "写人作文/我的妈妈.txt", "写人作文/a/b.txt"),
                essays + "写事作文/春游.txt", entry("春游", "我们去春游", "450", ""),
                essays + "写事作文/运动会.txt", entry("运动会", "跑步比赛", "500", ""),
                essays + "写人作文/我的妈妈.txt", entry("我的妈妈", "妈妈在春天种花", "600", ""),
                essays + "contents.txt", contents,
                "高中作文/作文锦集/menu.json", list("目录", "写人作文/老师.txt"),
                "高中作文/作文锦集/写人作文/老师.txt", entry("老师", "老师教我们写作文", "800", ""));
    }

    private static String list(String... names) {
        // Serialises the names, in the order given, as a JSON array string.
        return new JSONArray(Arrays.asList(names)).toString();
    }

    private static String entry(String title, String text, String count, String comment) throws JSONException {
        // Builds one entry with title, body, count and comment under 标题, 正文, 字数 and 点评; the count
        // and the comment may be empty strings.
        return new JSONObject().put("标题", title).put("正文", text).put("字数", count).put("点评", comment).toString();
    }

    private static JSONObject essay(String title, String summary, String group) throws JSONException {
        // Builds a contents.txt record; every record's 字数 is fixed at "500", whatever the entry
        // itself says.
        return new JSONObject().put("标题", title).put("摘要", summary).put("字数", "500").put("类别", group);
    }

    /** Runs the main looper until the condition holds, while the pool's work lands on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds with a 10 ms sleep each, so the wait gives up after about five
        // seconds plus idling time.
        for (int i = 0; i < 500; i++) {
            // Idling first runs whatever the pool has posted to the main thread, so the condition
            // reads up-to-date views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // Checks once more after the last sleep and fails with "timed out" if the condition is
        // still false.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
