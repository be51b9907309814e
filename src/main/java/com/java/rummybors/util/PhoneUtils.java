package com.java.rummybors.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    /**
     * The device id from the TelephonyManager. Throws SecurityException when the app may not read
     * the phone state.
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) GameUtil.context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
