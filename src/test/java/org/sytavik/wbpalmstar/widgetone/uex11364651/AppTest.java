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
    public void freshProcess() {
        MainApplication.isSafeMode = false;
        MainApplication.isSearchTB = false;
        MainApplication.latitudeAndLongitude = null;
    }

    @After
    public void finishScreens() throws InterruptedException {
        AppRunner.finishAll();
    }
}
