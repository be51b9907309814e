package com.java.rummybors.util;

import android.app.Activity;

/**
 * The running game activity, and the URL the game opens locally.
 */
public class AndroidBridge {
    public static Activity c2dx;
    public static String LOCAL_OPEN_URL = "";
}
