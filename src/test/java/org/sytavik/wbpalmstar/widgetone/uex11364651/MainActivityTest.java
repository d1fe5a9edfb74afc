package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.UpdateDialog;

public class MainActivityTest extends AppTest {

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
        AppRunner.launchToMain();
        AppRunner.idleUntil(MainActivityTest::updateDialogShowing);
    }

    @Test
    public void sameVersionOnServerShowsNoUpdateDialog() throws Exception {
        server.site().getAsJsonObject("version").addProperty("version", "1.0");
        int before = server.served("xfz.version.checkapp");
        AppRunner.launchToMain();
        AppRunner.idleUntil(() -> server.served("xfz.version.checkapp") > before);
        // the reply still travels back and is handled on the main thread
        long until = System.currentTimeMillis() + 500;
        AppRunner.idleUntil(() -> System.currentTimeMillis() > until);
        assertFalse(updateDialogShowing());
    }
}
