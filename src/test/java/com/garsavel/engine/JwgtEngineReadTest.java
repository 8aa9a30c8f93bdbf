/*
 * Checks JwgtEngine's readers against ZIP books written to external storage. Each read method
 * returns an entry's content by kind, malformed and missing entries give null, close() ends
 * reading, and open() refuses files that are not ZIP archives. The last test runs
 * JwgtEngineTest.doTest twice, before and after writing the book it names, and tells the two
 * outcomes apart by one log line.
 */
package com.garsavel.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garsavel.yuwenxiezuo.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** JwgtEngine on books made here, read through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JwgtEngineReadTest {

    @Test
    public void readsTheBooksEntriesByKind() throws Exception {
        // Book.write deflates every entry; bad.json is malformed JSON, and text.json holds a
        // literal backslash-u escape followed by a raw character.
        File book = Book.write("book.JWG",
                "xml/menu.xml", "<menu>目录</menu>",
                "json/menu.json", "{\"标题\":\"写作\"}",
                "json/bad.json", "[not json",
                "text.json", "\\u4e2d文",
                "cover.jpg", "JPEG");
        JwgtEngine engine = new JwgtEngine();
        assertTrue(engine.open(book.getPath()));
        assertEquals("<menu>目录</menu>", engine.readMenuXml());
        // The entry exists, yet readXml returns null for it.
        assertNull(engine.readXml("json/menu.json"));
        assertEquals("写作", engine.readMenuJson().getString("标题"));
        // A malformed entry and a missing entry both come back as null rather than throwing.
        assertNull(engine.readJson("json/bad.json"));
        assertNull(engine.readJson("json/missing.json"));
        // readJsonString returns the stored text with its escape untouched; unicodeToUTF_8 then
        // turns the escape into its character.
        assertEquals("\\u4e2d文", engine.readJsonString("text.json"));
        assertEquals("中文", JwgtEngine.unicodeToUTF_8(engine.readJsonString("text.json")));
        assertArrayEquals("JPEG".getBytes(StandardCharsets.UTF_8), engine.readCover());
        assertArrayEquals("JPEG".getBytes(StandardCharsets.UTF_8), engine.readData("cover.jpg"));
        // After close(), reads return null, and a second close() is expected not to throw.
        engine.close();
        assertNull(engine.readCover());
        engine.close();
    }

    @Test
    public void readsStoredEntriesAndOpensNoFileThatIsNotABook() throws Exception {
        // Built by hand with the STORED method, which ZipOutputStream accepts only when the size
        // and the CRC are set before the entry is put.
        File book = new File(Environment.getExternalStorageDirectory(), "stored.JWG");
        byte[] text = "存储".getBytes(StandardCharsets.UTF_8);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            ZipEntry entry = new ZipEntry("a.txt");
            CRC32 crc = new CRC32();
            crc.update(text);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(text.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(text);
        }
        JwgtEngine engine = new JwgtEngine();
        // Before open(), readData returns null rather than failing.
        assertNull(engine.readData("a.txt"));
        assertTrue(engine.open(book.getPath()));
        assertEquals("存储", engine.readJsonString("a.txt"));

        File notABook = new File(Environment.getExternalStorageDirectory(), "plain.txt");
        java.nio.file.Files.write(notABook.toPath(), text);
        // A plain text file and a path that does not exist both make open() return false.
        assertFalse(new JwgtEngine().open(notABook.getPath()));
        assertFalse(new JwgtEngine().open(notABook.getPath() + ".missing"));
    }

    @Test
    public void doTestReadsTheBookThatItNames() throws Exception {
        // On the first run no book exists at the named path, so doTest logs "open failure!" under
        // its tag.
        JwgtEngineTest.doTest(RuntimeEnvironment.getApplication());
        assertTrue(ShadowLog.getLogsForTag("JwgtEngineTest").stream().anyMatch(log -> log.msg.equals("open failure!")));
        // Clearing the log keeps the second check from seeing the first run's message.
        ShadowLog.clear();
        // Writes the book at the path doTest names, with a cover, an XML menu and a picture entry.
        Book.write("ansystem/小学奥数训练.JWG", "cover.jpg", "JPEG", "xml/menu.xml", "<menu/>", "png/奥数训练.png", "PNG");
        JwgtEngineTest.doTest(RuntimeEnvironment.getApplication());
        assertFalse(ShadowLog.getLogsForTag("JwgtEngineTest").stream().anyMatch(log -> log.msg.equals("open failure!")));
    }
}
