/*
 * Exercises the hot goods tab, tab index 1, against the stub server's site data. openTab taps the
 * tab button and waits until the list adapter holds as many entries as the server's baokuan array,
 * and until rows are laid out. Every test therefore reads a loaded list. Tests then check order
 * and rendered text, add an entry to the shared site data to raise the new-entries bar, and drive
 * the share dialog, clipboard and system chooser. The site data belongs to the class's server, so
 * the test that adds an entry removes it again.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.FaddishGoodsShare;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.FaddishGoodsInfo;

/**
 * The hot goods tab: its entries, new entries arriving, sharing an entry's posters and copying
 * its text.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaddishGoodsTest extends AppTest {

    private static View tab(Activity main) {
        return AppRunner.tab(main, 1);
    }

    private static ListView openTab(Activity main) throws InterruptedException {
        main.findViewById(R.id.tab_faddish_goods).performClick();
        AppRunner.idleUntil(() -> tab(main) != null);
        final ListView list = tab(main).findViewById(R.id.listView);
        // The expected count is read from the server's live site data, so it follows entries a
        // test adds.
        int entries = server.site().getAsJsonArray("baokuan").size();
        // A child count above zero means rows are laid out, which callers need before reaching
        // into getChildAt(0).
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == entries && list.getChildCount() > 0);
        return list;
    }

    private static String entryId(ListView list, int position) {
        return ((FaddishGoodsInfo.data.items) list.getAdapter().getItem(position)).baokuan_id;
    }

    @Test
    public void tabListsTheEntriesNewestFirstWithTheirGoods() throws Exception {
        Activity main = AppRunner.launchToMain();
        ListView list = openTab(main);
        // With ids 1 to 3, newest first puts id 3 at position 0 and id 1 at position 2.
        assertEquals("3", entryId(list, 0));
        assertEquals("1", entryId(list, 2));
        String texts = AppRunner.texts(list.getChildAt(0));
        assertTrue(texts, texts.contains("纸巾水果囤货清单"));
        // the time it was posted, as a reader reads it
        assertTrue(texts, texts.contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1700090000000L))));
    }

    @Test
    public void newEntriesShowTheBarAndMergeOnTap() throws Exception {
        Activity main = AppRunner.launchToMain();
        final ListView list = openTab(main);
        // deepCopy gives a separate object, so changing its id and title leaves the copied entry
        // in the site untouched.
        JsonObject entry = server.site().getAsJsonArray("baokuan").get(1).getAsJsonObject().deepCopy();
        entry.addProperty("baokuan_id", "4");
        entry.addProperty("title", "新到的爆款");
        server.site().getAsJsonArray("baokuan").add(entry);
        // Leaving for the home tab and coming back makes the tab look at the server again. It
        // keeps showing three entries until the bar is tapped.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_faddish_goods).performClick();
        final View bar = tab(main).findViewById(R.id.newMessage);
        AppRunner.idleUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getCount());
        bar.performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("4", entryId(list, 0));
        assertEquals(View.GONE, bar.getVisibility());
        // Removing the added entry restores the three entries the other tests in the class expect.
        server.site().getAsJsonArray("baokuan").remove(entry);
    }

    private static FaddishGoodsShare shareDialog() {
        // Scans every dialog shown so far and returns the first share dialog still showing, or
        // null while none is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FaddishGoodsShare && dialog.isShowing()) {
                return (FaddishGoodsShare) dialog;
            }
        }
        return null;
    }

    @Test
    public void sharingSavesThePostersAndHandsThemToTheSystemShare() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        ListView list = openTab(main);
        // entry 3: two PDD goods, one poster each
        list.getChildAt(0).findViewById(R.id.ivShare).performClick();
        AppRunner.idleUntil(() -> shareDialog() != null);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Opening the share dialog has already put the entry's text on the clipboard, before any
        // share target is chosen.
        assertEquals("抽纸整箱＋新鲜苹果，一起下单更划算", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shareDialog().findViewById(R.id.WX_img).performClick();
        Intent chooser;
        // Other activities can be started before the chooser, so started intents are taken off in
        // order until the first with ACTION_CHOOSER.
        do {
            chooser = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two goods with one poster each gives two stream entries in the multiple send.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void sharingAsksToLogInFirst() throws Exception {
        // No login call here, so the share tap must start the register screen instead of the
        // dialog.
        Activity main = AppRunner.launchToMain();
        ListView list = openTab(main);
        list.getChildAt(0).findViewById(R.id.ivShare).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.started(main, RegisterFragmentActivity.class) != null);
    }

    @Test
    public void longPressOnTheTextCopiesIt() throws Exception {
        Activity main = AppRunner.launchToMain();
        ListView list = openTab(main);
        // There is no idle after the long press, so the copy and the toast are expected to happen
        // within the click itself.
        list.getChildAt(0).findViewById(R.id.title_text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("抽纸整箱＋新鲜苹果，一起下单更划算", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", AppRunner.lastToast());
    }
}
