/*
 * Tests the storage permission gate on MainActivity and YWXZActivity, reached by calling their
 * generated dispatchers directly. Granted storage opens the book in the JwgtEngine singleton. A
 * denied result, with or without a rationale, shows a Warning dialog whose OK finishes the screen.
 * A missing book makes the screen start a download service with the book's details and then
 * finish. The last test checks MyApp's instance and process.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garsavel.engine.JwgtEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Behind the licence check: the storage permission gate, opening the book, and the application. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The two permissions the dispatchers request, and a result denying both of them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void grantedStorageOpensTheBook() throws Exception {
        Book.setUp(true);
        Book.write();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Closes the singleton first, so the read below succeeds only if the dispatcher opened the
        // book again.
        JwgtEngine.getInstance().close();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
        assertNotNull(JwgtEngine.getInstance().readJsonString("小学作文/写作指导/menu.json"));
        assertFalse(home.isFinishing());
    }

    private void assertWarningFinishes(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(dialog).getTitle().toString());
        assertEquals("请确认权限是否全部打开", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedOrNeverAskAgainShowsTheWarningWhoseOkFinishes() throws Exception {
        Book.setUp(false);
        Book.write();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
        // Without the grant the dispatcher requests permissions: MainActivity with request code 0,
        // and YWXZActivity below with 1.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        // A rationale of true takes the plain denied branch here; the reader below uses false, the
        // never-ask-again branch, and both end in the same warning.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // The result is delivered by hand, with both permissions denied.
        home.onRequestPermissionsResult(0, STORAGE, DENIED);
        assertWarningFinishes(home);

        YWXZActivity reader = Robolectric.buildActivity(YWXZActivity.class).setup().get();
        YWXZActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(reader);
        assertEquals(1, shadowOf(reader).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], false);
        reader.onRequestPermissionsResult(1, STORAGE, DENIED);
        assertWarningFinishes(reader);
    }

    @Test
    public void withoutTheBookTheDownloadServiceIsAskedForItAndTheScreenCloses() {
        Book.setUp(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the services started while the activity was built, so getNextStartedService
        // returns the dispatcher's request.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
        // No book was written in this test, so the download service is asked for it with type
        // guhua, the title 语文写作 and the file name.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.garsavel.mskt.video.DownloadService", download.getComponent().getClassName());
        assertEquals("guhua", download.getStringExtra("type"));
        assertEquals("语文写作", download.getStringExtra("title"));
        assertEquals("语文写作.JWG", download.getStringExtra("bookName"));
        assertTrue(home.isFinishing());

        YWXZActivity reader = Robolectric.buildActivity(YWXZActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        YWXZActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(reader);
        assertEquals("guhua", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("type"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void theApplicationIsTheMainProcessAndItsOwnInstance() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // getInstance returns the application object Robolectric created.
        assertTrue(MyApp.getInstance() == app);
        assertTrue(app.isAppProcess());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
