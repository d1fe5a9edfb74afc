/*
 * Launches the main screen under different conditions and checks which dialogs the home tab shows,
 * using shown() to find a dialog of a given class that is still showing. The launch conditions are
 * set up beforehand: a user's lastPopupTime, a last known GPS fix, or a clip on the clipboard. The
 * server store then confirms what a dialog's buttons record.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekCommodityResultActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.LocationNoticeDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.PromotionDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.RedPacket;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.SeekClipboardDialog;

/**
 * What the home tab shows over itself: the promotion pop-up, the red packet, the notice for the
 * user's place, and the offer to search copied text.
 */
public class HomePopupsTest extends AppTest {

    /**
     * Robolectric's list of shown dialogs keeps dialogs after they are dismissed, so isShowing
     * filters those out. The first match in the list is returned, and null when no dialog of the
     * class is showing.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void promotionPopupShowsOncePerNewBanner() throws Exception {
        AppRunner.login(server, "1001");
        // A zero lastPopupTime sets up the first launch, where the pop-up is expected.
        server.store().users.get("1001").lastPopupTime = 0;
        AppRunner.launchToMain();
        AppRunner.idleUntil(() -> shown(PromotionDialog.class) != null);
        PromotionDialog promotion = shown(PromotionDialog.class);
        promotion.findViewById(R.id.iv_close).performClick();
        AppRunner.idleUntil(() -> !promotion.isShowing());
        // Closing the pop-up must lead to a recorded time on the server, which the second launch
        // relies on.
        AppRunner.idleUntil(() -> server.store().users.get("1001").lastPopupTime > 0);

        // Clears the dialogs of the first launch, so shown() sees only the second launch's.
        ShadowDialog.reset();
        int banners = server.served("/banners");
        AppRunner.launchToMain();
        // Waits for at least two more banner requests, so the second launch's banner data has been
        // handled before the pop-up is ruled out.
        AppRunner.idleUntil(() -> server.served("/banners") >= banners + 2);
        AppRunner.idle();
        assertNull(shown(PromotionDialog.class));
    }

    @Test
    public void redPacketShowsWhileOnAndOpeningIsRecorded() throws Exception {
        AppRunner.login(server, "1002");
        AppRunner.launchToMain();
        AppRunner.idleUntil(() -> shown(RedPacket.class) != null);
        shown(RedPacket.class).findViewById(R.id.open_tb).performClick();
        // Opening the packet is confirmed by the day the server stores for user 1002.
        AppRunner.idleUntil(() -> server.store().users.get("1002").redPacketOpenedDay != null);
    }

    @Test
    public void locationNoticeShowsNearAPlaceOfTheData() throws Exception {
        AppRunner.login(server, "1001");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.22);
        here.setLongitude(121.48);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last known fix before launch, so the home tab finds it when
        // it asks; the fix has to lie near one of the data's places.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppRunner.launchToMain();
        AppRunner.idleUntil(() -> shown(LocationNoticeDialog.class) != null);
    }

    @Test
    public void copiedTextIsOfferedForSearch() throws Exception {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is put in place before launch, and the dialog is expected as soon as
        // launchToMain returns, with no wait.
        cm.setPrimaryClip(ClipData.newPlainText(null, "蓝牙耳机"));
        android.app.Activity main = AppRunner.launchToMain();
        SeekClipboardDialog dialog = shown(SeekClipboardDialog.class);
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_seek_jd).performClick();
        AppRunner.idle();
        assertFalse(dialog.isShowing());
        android.content.Intent search = AppRunner.started(main, SeekCommodityResultActivity.class);
        assertEquals("蓝牙耳机", search.getStringExtra("SEEK"));
        // Form 400 is passed for the tv_seek_jd choice, with the clip's text as SEEK.
        assertEquals(400, search.getIntExtra("form", 0));
    }
}
