/*
 * Copies plain text to the system clipboard, and launches another installed app by its package
 * name.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class ClipboardUtil {
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label; only its text is set.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Opens the app with this package name, when it is installed.
     */
    public static void openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed when the context is not an activity, since starting an activity from outside
            // one requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
