package org.cocos2dx.javascript;

/**
 * Values that AppActivity shares between its start, its script entry points and the photo upload.
 */
public class Constants {
    /** The app's package: the FileProvider authority is this followed by ".fileprovider". */
    public static String packageName = "com.eldavel.vbclaolde";
    public static String gamepackage = "com.eldavel.vbclaolde";
    /** The last deep link the app was opened with. */
    public static String schemeUrl = "";
    /** Promotion id read from the raw agent resource. */
    public static String tuiguangid = "";
    /** Channel written into the APK, or null. */
    public static String meituanid;
    public static String trackerName = "";
    public static String trackerToken = "";
    /** Upload service URL as given, and the parts taken from it. */
    public static String stsserver = "";
    public static String picUrl = "";
    public static String token_id;
    public static String player_id;
}
