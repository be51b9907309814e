/*
 * Stand-in for the Cocos2d-x Java-to-JavaScript bridge. There is no JS engine to run the script, so
 * each script is logged under one fixed tag, which shows what reached the script.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
