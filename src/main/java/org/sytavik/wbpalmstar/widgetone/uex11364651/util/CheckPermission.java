/*
 * Checks runtime permissions against the context this object was built with.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {
    private final Context context;

    public CheckPermission(Context context) {
        this.context = context;
    }

    /**
     * @return true when any of the permissions is not granted
     */
    public boolean permissionSet(String... permissions) {
        // Stops at the first denied permission; with no permissions passed it answers false, since
        // the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
