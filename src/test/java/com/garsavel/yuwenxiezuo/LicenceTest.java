/*
 * Tests the licence check end to end. With the refusing service that Book.setUp registers, the
 * home and reader screens show a non-cancelable 提示 dialog whose button opens an activity in
 * LICENCE's package and finishes the screen; the search screen only logs the verdict. The later
 * tests use the local Service to check PlatSignatureWrapper: its getters give defaults until start
 * binds and reports a verdict, forward to the service after that, and fall back after release. The
 * last test checks the Stub's local and proxy paths.
 */
package com.garsavel.yuwenxiezuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.IInterface;
import android.os.Looper;

import com.welsara.engine.platsign.IPlatformService;
import com.welsara.engine.platsign.PlatSignatureWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The licence check against the refusing stand-in, and the wrapper and binder contract under it. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Book.setUp(true);
        Book.write();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper so the posted verdict and the dialog have run before the dialog is
     * read.
     */
    private void assertRefusalFinishes(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("系统未注册授权，请注册正版软件", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity in LICENCE's package and finishes the screen.
        assertEquals("com.garsavel.launcher", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnregisteredDeviceIsToldSoAndTheScreensClose() {
        assertRefusalFinishes(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertRefusalFinishes(Robolectric.buildActivity(YWXZActivity.class).setup().get());
    }

    @Test
    public void searchOnlyLogsTheRefusal() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityPermissionsDispatcher.onCreateActionWithPermissionCheck(home);
        // Resets the dialog record so the null check below only sees dialogs the search screen
        // itself might show.
        ShadowAlertDialog.reset();
        Intent intent = new Intent().putExtra("keyWords", "春").putExtra("path", "小学作文/作文锦集/");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The refusal shows only as the log line "onError=false" under the tag zzj.
        assertTrue(ShadowLog.getLogsForTag("zzj").stream().anyMatch(log -> log.msg.equals("onError=false")));
    }

    /** A licence service of the test's own that answers every getter but the series. */
    private static class Service extends IPlatformService.Stub {
        /**
         * When false, queryLocalInterface returns null, so asInterface builds a proxy instead of
         * returning this object.
         */
        boolean local = true;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return local ? super.queryLocalInterface(descriptor) : null;
        }

        @Override
        public String getCertification() {
            return "cert";
        }

        @Override
        public String getCustomIsbn() {
            return "isbn";
        }

        @Override
        public String getFlashID() {
            return "flash";
        }

        @Override
        public String getSeries() {
            // The series is empty, and with this service start still reports false.
            return "";
        }
    }

    @Test
    public void theWrapperForwardsTheGettersUntilReleased() {
        Service service = new Service();
        shadowOf(app).setComponentNameAndServiceForBindService(Book.LICENCE, service);
        PlatSignatureWrapper wrapper = new PlatSignatureWrapper(app);
        // Before start, the getters give defaults: an empty certification and a null series.
        assertEquals("", wrapper.getCertification());
        assertNull(wrapper.getSeries());
        List<Boolean> verdicts = new ArrayList<>();
        // Each callback adds one verdict, so a list holding a single false after idling means
        // exactly one refusal.
        wrapper.start(verdicts::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), verdicts);
        // After the verdict, the getters forward to the bound service.
        assertEquals("cert", wrapper.getCertification());
        assertEquals("isbn", wrapper.getCustomIsbn());
        assertEquals("flash", wrapper.getFlashID());
        assertEquals("", wrapper.getSeries());

        // release unbinds once and the getters return their defaults again; a second release adds
        // no further unbind.
        wrapper.release();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(wrapper.getCustomIsbn());
        assertEquals("", wrapper.getCertification());
        wrapper.release();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void releaseUnbindsBeforeTheServiceConnects() {
        shadowOf(app).setComponentNameAndServiceForBindService(Book.LICENCE, new Service());
        PlatSignatureWrapper wrapper = new PlatSignatureWrapper(app);
        // Release comes before the main looper delivers the connection, and it still unbinds
        // exactly once.
        wrapper.start(verdict -> { });
        wrapper.release();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aServiceThatCannotBeBoundRefusesAtOnce() {
        // bindService now returns false for LICENCE, and the false verdict arrives at once,
        // without idling the looper.
        shadowOf(app).declareComponentUnbindable(Book.LICENCE);
        List<Boolean> verdicts = new ArrayList<>();
        new PlatSignatureWrapper(app).start(verdicts::add);
        assertEquals(List.of(false), verdicts);
    }

    @Test
    public void aRemoteServiceIsReachedThroughTheProxy() throws Exception {
        Service service = new Service();
        // While queryLocalInterface finds the stub locally, asInterface returns the stub itself.
        assertTrue(IPlatformService.Stub.asInterface(service) == service);
        service.local = false;
        // With local off, asInterface wraps the binder in a proxy whose calls go through transact
        // to the same stub and return the same values.
        IPlatformService proxy = IPlatformService.Stub.asInterface(service);
        assertFalse(proxy == service);
        assertTrue(proxy.asBinder() == service);
        assertEquals("cert", proxy.getCertification());
        assertEquals("isbn", proxy.getCustomIsbn());
        assertEquals("flash", proxy.getFlashID());
        assertEquals("", proxy.getSeries());
        // A null binder gives null.
        assertNull(IPlatformService.Stub.asInterface(null));
    }
}
