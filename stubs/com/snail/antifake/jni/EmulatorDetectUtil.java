/*
 * Replacement for the antifake emulator check, whose native library no registry here serves. It
 * reads the Build values that the Android emulators set.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetectUtil {

    private EmulatorDetectUtil() {
    }

    public static boolean isEmulatorFromAll(Context context) {
        String hardware = Build.HARDWARE.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || model.contains("emulator") || model.contains("google_sdk") || model.contains("sdk_gphone")
                || model.contains("android sdk built for")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
