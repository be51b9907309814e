package com.java.rummybors.util;

import android.app.Activity;

/**
 * Keeps the activity that saved images are shown from.
 */
public class SaveImgModule {
    private static Activity activity;

    public static void init(Activity activity) {
        SaveImgModule.activity = activity;
    }
}
