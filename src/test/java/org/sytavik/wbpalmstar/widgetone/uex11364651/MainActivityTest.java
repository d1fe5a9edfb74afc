/*
 * Exercises the version check that runs once the main screen is up. Each test edits the "version"
 * record the test server returns, launches to main, and then waits for the update dialog to show
 * or not. The isup value picks between an update whose cancel finishes main ("1") and one offered
 * without that ("0"). A server version of 1.0 draws no dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.UpdateDialog;

public class MainActivityTest extends AppTest {

    /**
     * True when any shown dialog is an UpdateDialog still on screen, so a dismissed one does not
     * count.
     */
    private static boolean updateDialogShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialog() throws Exception {
        server.site().getAsJsonObject("version").addProperty("version", "1.1");
        server.site().getAsJsonObject("version").addProperty("isup", "0");
        AppRunner.launchToMain();
        AppRunner.idleUntil(MainActivityTest::updateDialogShowing);
    }

    /**
     * Same scan as updateDialogShowing, but returns the dialog, or null when none is showing.
     * Callers first wait on updateDialogShowing, so the result is not null where it is used.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void updateDownloadsThePackageAndRefusesOneNotSignedAsTheApp() throws Exception {
        server.site().getAsJsonObject("version").addProperty("version", "1.1");
        server.site().getAsJsonObject("version").addProperty("isup", "0");
        AppRunner.launchToMain();
        AppRunner.idleUntil(MainActivityTest::updateDialogShowing);
        updateDialog().findViewById(R.id.confirm).performClick();
        String error = RuntimeEnvironment.getApplication().getString(R.string.connected_error);
        // The download is expected to fail. The test waits for the connected_error toast, then
        // checks that the package path was served exactly once and that no file was left at
        // xfz178/shop-rebate-1.1.apk on external storage.
        AppRunner.idleUntil(() -> error.equals(AppRunner.lastToast()));
        assertEquals(1, server.served("/download/shop-rebate-1.1.apk"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xfz178/shop-rebate-1.1.apk").exists());
    }

    @Test
    public void cancellingAForcedUpdateClosesTheApp() throws Exception {
        server.site().getAsJsonObject("version").addProperty("version", "1.1");
        server.site().getAsJsonObject("version").addProperty("isup", "1");
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(MainActivityTest::updateDialogShowing);
        updateDialog().findViewById(R.id.cancel).performClick();
        AppRunner.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameVersionOnServerShowsNoUpdateDialog() throws Exception {
        server.site().getAsJsonObject("version").addProperty("version", "1.0");
        // Snapshot of the check count, so the wait below needs a request from this launch rather
        // than one served earlier.
        int before = server.served("xfz.version.checkapp");
        AppRunner.launchToMain();
        AppRunner.idleUntil(() -> server.served("xfz.version.checkapp") > before);
        // Lets work queued after the response run, so a dialog shown late would still be caught.
        AppRunner.settle();
        assertFalse(updateDialogShowing());
    }
}
