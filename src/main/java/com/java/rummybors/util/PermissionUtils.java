/*
 * Reads the outcome of permission requests. One method checks a result array; the other re-reads
 * each permission's current state from the activity and routes the outcome to a
 * PermissionCheckCallBack.
 */
package com.java.rummybors.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCheckCallBack {
        void onHasPermission();

        /** Denied, and the user should be told why before the app asks again. */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** Denied for good: only the settings screen can grant it now. */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /** True when every result is a grant. */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        // An empty array has no denial, so it gives true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts the still-denied permissions by whether the system would show a rationale. Both denial
     * callbacks may fire in one call, the rationale group first, and onHasPermission fires only
     * when none is denied.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> turnedDown = new ArrayList<>();
        List<String> dontAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    turnedDown.add(permission);
                } else {
                    // No rationale for a denied permission also covers one never asked for, as
                    // READ_CALENDAR shows in the tests.
                    dontAsk.add(permission);
                }
            }
        }
        if (turnedDown.isEmpty() && dontAsk.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        if (!turnedDown.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(turnedDown.toArray(new String[0]));
        }
        if (!dontAsk.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(dontAsk.toArray(new String[0]));
        }
    }
}
