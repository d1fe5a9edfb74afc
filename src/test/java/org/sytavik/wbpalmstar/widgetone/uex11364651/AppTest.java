package org.sytavik.wbpalmstar.widgetone.uex11364651;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Tests of the app as a user runs it: the stand-in server for the class, the app pointed at it,
 * and every screen ended after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new process: the app's static state starts anew. */
    @Before
    public void freshProcess() throws Exception {
        MainApplication.isSafeMode = false;
        MainApplication.isSearchTB = false;
        MainApplication.latitudeAndLongitude = null;
        // FileProvider keeps the storage folders it first read, and each test has its own
        java.lang.reflect.Field folders = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
    }

    @After
    public void finishScreens() throws InterruptedException {
        AppRunner.finishAll();
    }
}
