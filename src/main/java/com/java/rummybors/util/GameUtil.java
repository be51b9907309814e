package com.java.rummybors.util;

import android.content.Context;

/**
 * The context that the utilities use, set by the game activity at start.
 */
public class GameUtil {
    public static Context context;
}
