/*
 * Hosts the Cocos2d-x JavaScript game on Android. It sets up a full-screen window, local storage,
 * Facebook login and share callbacks, deep-link capture and the install channel. It then exposes
 * static entry points that script code calls to share content, copy text, read device details, and
 * pick, crop and upload a profile picture. Those static methods reach the activity through the
 * static instance field, so they depend on onCreate having already run as the task root. Results
 * return to script as Cocos2dxJavascriptJavaBridge.evalString calls posted to the GL thread. The
 * photo path runs: permission request, onRequestPermissionsResult, picker or camera intent,
 * onActivityResult, crop intent, local JPEG save, then getServerPic's multipart upload.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.java.rummybors.googlepay.ChargePacket;
import com.java.rummybors.util.AndroidBridge;
import com.java.rummybors.util.GameUtil;
import com.java.rummybors.util.PermissionUtils;
import com.java.rummybors.util.PhoneUtils;
import com.java.rummybors.util.PhotoUtils;
import com.java.rummybors.util.SaveImgModule;
import com.java.rummybors.util.ToastUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.method.game.GeocodingManager;
import com.method.game.ReverseGeocodingManager;
import com.eldavel.vbclaolde.R;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.lib.Cocos2dxReflectionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle callback is forwarded to SDKWrapper. onStart, onBackPressed,
 * onConfigurationChanged and the state save/restore pair call the wrapper before super; the other
 * callbacks call it after super.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Assigned only in onCreate, and only when this activity is the task root. Every static helper
     * dereferences it directly, so a call made before that assignment fails with a null reference.
     * A later non-root instance leaves the field pointing at the earlier activity.
     */
    public static AppActivity instance; // 当前实例

    /**
     * Both the share dialog and the login manager report through the single callbackManager. That
     * is why onActivityResult hands every result to callbackManager before anything else; without
     * that, neither set of Facebook callbacks would fire.
     */
    public static ShareDialog shareDialog;
    public static LoginManager loginManager;
    public static CallbackManager callbackManager;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_GET_TOKEN = 9002;
    public static String FACEBOOK_URL = "https://www.facebook.com/Example-Page";
    public static String FACEBOOK_PAGE_ID = "ExamplePage";

    /**
     * getAddress reads these two values and formats them as "lat_lon". For example, 12.5 and 77.25
     * give "12.5_77.25".
     */
    private static double Latitude;
    private static double Longitude;

    /**
     * Each manager is stopped in onDestroy, and only when it is non-null.
     */
    ReverseGeocodingManager reverseGeocodingManager;
    GeocodingManager geocodingManager;

    /**
     * onActivityResult matches on these request codes, so each must stay distinct. The hex codes
     * are 160, 161 and 162. The REQUEST_CODE_* pair drives the album-and-crop flow; the CODE_*
     * triple drives the gallery, camera and crop-result flow.
     */
    public static final int REQUEST_CROP = 13;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 1; // 相册选取
    public static final int REQUEST_CODE_CROP_IMAGE = 2; // 裁剪
    public static final int COPYHD = 110;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    private static ImageView splashImage;

    /**
     * onRequestPermissionsResult matches these codes (9, 7, 8) together with the literal codes 1,
     * 2 and 3. Code 7 from requestVoice has no case of its own, so its result reaches only the
     * default branch.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x09;
    private static final int VOICE_PERMISSIONS_REQUEST_CODE = 7;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 8;
    private static String imageUploadPath = "head/";
    private static Handler splashUIHandler;
    /**
     * Chooses how a gallery or camera result is handled. When true, the image goes through the
     * system crop intent first. When false, it is saved and uploaded at once. gallery and camera
     * set it to true; openLibrary and openCamera(String) set it to false.
     */
    private static boolean isCrop = true;
    /**
     * In the camera-result case this takes the camera output path just before mCameraImagePath is
     * repointed at the crop file. FileUploadTask reads it when an instance is constructed.
     */
    public static String cropImagePath;
    /**
     * Full path of the last saved JPEG: saveBitmap's directory (which ends in a slash) followed by
     * the file name. getServerPic uploads whatever file this names.
     */
    private static String targetPath = "";
    /**
     * Used twice: as the suffix of the saved album-crop file name, and as the name of the
     * temporary crop output that startCropImage creates in the external storage root.
     */
    private static String photoName = "cropimg.jpg";
    /**
     * Uri of the image picked from the album, handed to startCropImage as the crop input.
     */
    private Uri cropImage;
    public static final int TS = 1;

    /**
     * Both files sit in the app-specific external files directory. cropFile is the crop output for
     * the gallery and camera flows; its absolute path is what mCameraImagePath points to when a
     * crop result arrives.
     */
    private File photoFile;
    private File cropFile;
    private Uri imageUri;
    private Uri cropImageUri;
    private static final int OUTPUT_X = 200;
    private static final int OUTPUT_Y = 200;
    private ImageView picture;

    /**
     * The Uri handed to the camera app as EXTRA_OUTPUT. The camera-result case reuses it as the
     * crop input.
     */
    private Uri mCameraUri;
    private static File tempFile;

    /**
     * Path decoded when a crop or no-crop result arrives. openCamera first sets it to the camera
     * output file, and the result cases then repoint it at cropFile's path before cropping.
     */
    private String mCameraImagePath;

    /**
     * Starts false. openCamera takes its MediaStore branch only when this is true; otherwise it
     * creates its own file.
     */
    private boolean isAndroidQ = false;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that initialises this
     * class. Messages from makeToast are therefore handled on that thread, whichever thread sent
     * them.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and its obj must be a String because it is cast directly.
            switch (msg.what) {
                case 1:
                    Toast.makeText(GameUtil.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    //updata sdk绑定数据
    public static void setItemForJava(String key, String value) {
        // Writes into the same key-value store that script localStorage reads. onCreate calls
        // Cocos2dxLocalStorage.init before its first call here.
        Cocos2dxLocalStorage.setItem(key, value);
    }

    //updata sdk获取数据
    public static String getItemForJava(String key) {
        // Gives "" both when the key is missing (a null result) and when the lookup throws, so
        // callers never receive null.
        String result = "";
        try {
            result = Cocos2dxLocalStorage.getItem(key);
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The image is stretched to the view bounds with FIT_XY and is also kept in a static field.
     */
    public ImageView createSplashImage() {
        splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.bg_1);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return splashImage;
    }

    //请求麦克风权限
    public static void requestVoice() {
        // Asks for microphone and storage access under code 7. No case handles that code, so the
        // grant result does not trigger any action.
        ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, VOICE_PERMISSIONS_REQUEST_CODE);
    }

    private static boolean isImgReq = true;

    //隐藏虚拟按键
    protected void hideVirtualButton() {
        // Each View flag is read through reflection and all are ORed into one word, which is
        // passed to setSystemUiVisibility on the decor view. Only NullPointerException is caught.
        // That exception occurs, for example, when a constant lookup returns null and unboxing it
        // to int fails.
        try {
            int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = Cocos2dxReflectionHelper
                    .getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
            int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = Cocos2dxReflectionHelper
                    .getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            int SYSTEM_UI_FLAG_HIDE_NAVIGATION = Cocos2dxReflectionHelper
                    .getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            int SYSTEM_UI_FLAG_FULLSCREEN = Cocos2dxReflectionHelper
                    .getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
            int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = Cocos2dxReflectionHelper
                    .getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            int SYSTEM_UI_FLAG_LAYOUT_STABLE = Cocos2dxReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_STABLE");

            Object[] parameters = new Object[1];
            parameters[0] = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility",
                    new Class[]{int.class}, parameters);
        } catch (NullPointerException e) {
            Log.e(TAG, "hideVirtualButton", e);
        }
    }


    //AdJust 数据
    public static void saveTracker() {
        // Builds "trackerName_trackerToken" from Constants and escapes it before evaluating it on
        // the GL thread, where the JS engine runs. For example, name "a" and token "b" produce
        // adjustSDK.saveTracker('a_b').
        final String tracker = escapeJsString(Constants.trackerName + "_" + Constants.trackerToken);
        instance.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "adjustSDK.saveTracker('" + tracker + "')"
                );
            }
        });
    }

    /**
     * Escapes text for a single-quoted JS literal. Backslashes are doubled first so that
     * backslashes added by the later replacements are not doubled again. Example: it's\x becomes
     * it\'s\\x. U+2028 and U+2029 are escaped because they can end a JS string literal.
     * String.valueOf turns null into "null".
     */
    private static String escapeJsString(String value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Resolves the label resource id from ApplicationInfo, then looks up its string. Returns ""
     * when the package lookup fails.
     */
    public static String getApplicationName() {
        try {
            int labelRes = instance.getPackageManager().getApplicationInfo(instance.getPackageName(),
                    PackageManager.GET_META_DATA).labelRes;
            return instance.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the same fixed value on every device.
     */
    public static String getChannlId() {
        return "3400";
    }

    public static String getAddress() {
        return Latitude + "_" + Longitude;
    }

    //解析上传服务地址中的参数
    public static void initOosService(String stsserver) {
        // Stores the whole URL first, so it is kept even if parsing fails. The query is split on &
        // and then on =. For the query "token_id=a&player_id=b&v", token_id maps to a, player_id
        // to b, and v to "". A value that itself contains '=' is kept whole, since only the first
        // '=' splits. picUrl is everything before the first '?'. With no query, getQuery returns
        // null and the split throws; the catch then leaves picUrl, token_id and player_id
        // unchanged.
        Constants.stsserver = stsserver;
        try {
            String query = new URL(stsserver).getQuery();
            Map<String, String> params = new HashMap<>();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                String key = keyValue[0];
                String value = "";
                if (keyValue.length > 1) {
                    value = keyValue[1];
                }
                params.put(key, value);
            }
            Constants.picUrl = stsserver.substring(0, stsserver.indexOf("?"));
            Constants.token_id = params.get("token_id");
            Constants.player_id = params.get("player_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String TAG = "AppActivity";

    public AppActivity() {
    }

    /**
     * The window flags and cutout mode are applied before the task-root check, so even a non-root
     * instance gets them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 保持屏幕常亮，防止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏状态栏，布局延伸到全屏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 刘海屏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // With cutout mode NEVER, the window never lays out into the display cutout region.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }

        // A non-root instance returns here, skipping every initialisation below, including setting
        // instance, the Facebook callbacks and local storage. The statics keep pointing at
        // whatever an earlier instance set.
        if (!this.isTaskRoot()) {
            return;
        }
        // 保存实例到静态变量
        instance = this;
        mFrameLayout.addView(createSplashImage());

        // 创建文件URI
        photoFile = new File(getExternalFilesDir(null), "photo.jpg");
        // Both files are created here so that their paths already exist when onActivityResult
        // builds FileProvider Uris for the crop output.
        cropFile = new File(getExternalFilesDir(null), "crop_photo.jpg");

        // 初始化AndroidBridge
        AndroidBridge.c2dx = this;
        GameUtil.context = this;
        SDKWrapper.getInstance().init(this);
        // This must come before setItemForJava. The key-value store opened here is the one that
        // both the getItem and setItem helpers use.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        setItemForJava("AGENT_ID", "2001");
        AndroidBridge.LOCAL_OPEN_URL = "";

        // 初始化 Facebook 登录回调
        callbackManager = CallbackManager.Factory.create();
        // On login success the token and user id go to script through FBAuthSucc. Cancel and error
        // are only logged, so script receives no callback in those cases.
        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FBAuthSucc(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
                Log.e("test", "cancel22");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("test", "onError:" + exception.toString());
            }
        });

        // 获取推广ID
        Constants.tuiguangid = getFromRaw();

        // 初始化 ShareDialog
        shareDialog = new ShareDialog(this);
        // Share outcomes reach script as shareCallback(1, status): 1 for success, 2 for cancel, 4
        // for error. Elsewhere, type 2 is used for Telegram and type 3 for WhatsApp, with the same
        // status codes.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shareResult) {
                shareCallback(1, 1);
            }

            @Override
            public void onCancel() {
                shareCallback(1, 2);
            }

            @Override
            public void onError(FacebookException error) {
                shareCallback(1, 4);
            }
        });

        // 初始化保存图像模块
        SaveImgModule.init(this);

        // getAddress reports the position that this listener keeps.
        if (checkPermissions()) {
            geocodingManager = new GeocodingManager(this, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                }
            });
        }

        // 处理 Scheme URL
        Uri deeplink = getIntent().getData();
        if (deeplink != null) {
            Constants.schemeUrl = deeplink.toString();
            Log.e("LOG_TAG", "error:" + deeplink.toString());
            getIntent().setData(null);
        }

        // 获取美团渠道号
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        Log.e("LOG_TAG", "美团:" + channel);
        Constants.meituanid = channel;

        // 检测模拟器
        boolean isEmulator = EmulatorDetectUtil.isEmulatorFromAll(this);
        if (isEmulator) {
            finish();
        }
    }

    /**
     * Joins every line of the raw agent resource with no separator, so "20" and "01" on two lines
     * become "2001". Returns "" if reading fails. onCreate stores the result in
     * Constants.tuiguangid.
     */
    public String getFromRaw() {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().openRawResource(R.raw.agent));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取分发id
    public static String getTuiguangid() {
        // Prefers a non-empty channel id, and otherwise returns the raw-resource id, which can
        // itself be "".
        if (Constants.meituanid != null && Constants.meituanid.length() > 0) {
            return Constants.meituanid;
        } else {
            return Constants.tuiguangid;
        }
    }

    //获取手机IMEI
    public static String getImei() {
        // Only SecurityException is absorbed (for example, when the phone permission is missing),
        // giving "". Any other exception reaches the caller.
        String imei = "";
        try {
            imei = PhoneUtils.getDeviceId();
        } catch (SecurityException e) {
        }
        return imei;
    }

    //从浏览器打开指定url
    public static void openAnotherApp(String url) {
        // Sends a plain ACTION_VIEW intent. If no app can handle the URL, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        instance.startActivity(intent);
    }


    //返回手机型号
    public static String getDeviceModel() {
        // Returns Build.MODEL after calling removeSplashImage.
        removeSplashImage();
        return Build.MODEL;
    }

    /**
     * Puts the text on the clipboard as plain text. Returns false if any step throws, for example
     * when instance is null.
     */
    public static boolean copyStr(String str) {
        try {
            Log.d("copystr", str);
            ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Uses ClipData.newUri with the content resolver, so a content Uri's MIME types are resolved
     * into the clip. Returns false on any exception.
     */
    public static boolean copyStrUrl(String str) {
        try {
            Log.d("copyStrUrl", str);
            ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(CLIPBOARD_SERVICE);
            Uri uri = Uri.parse(str);
            ClipData clipData = ClipData.newUri(instance.getContentResolver(), "URI", uri);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            Log.d("copyStrUrl", e.toString());
            return false;
        }
        return true;
    }

    /**
     * Both ints are concatenated straight into the JS call, so no escaping is needed. Exceptions
     * on the GL thread are swallowed.
     */
    public static void shareCallback(final int type, final int status) {
        instance.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.vv.anysdkMgr.shareCallback('" + type + "','" + status + "')"
                    );
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * The JSON must contain "url"; a missing key or bad JSON reports status 4. The link goes out
     * through an ACTION_SEND intent, not through shareDialog, so this path sends no success status
     * to script.
     */
    public static void shareTofacebook(String params) {
        Log.e("test", params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String url = paramsJson.getString("url");
            instance.shareLinkToFacebook(url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", e.toString());
            shareCallback(1, 4);
        }
    }

    /**
     * getString throws when any of url, title, content or path is missing, so all four keys are
     * required. The file at path is decoded and shared through shareDialog, with content used as
     * the hashtag. Success and cancel arrive through the registered share callbacks. On any
     * exception the fan page opens in a browser and status 4 is reported.
     */
    public static void shareTofacebookImg(String params) {
        Log.e("test", params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String url = paramsJson.getString("url");
            String title = paramsJson.getString("title");
            String content = paramsJson.getString("content");
            String fileUrl = paramsJson.getString("path");
            Bitmap image = BitmapFactory.decodeFile(fileUrl);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent mSharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(content).build())
                    .build();
            shareDialog.show(mSharePhotoContent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.facebook.com/example.fanpage"));
                instance.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            shareCallback(1, 4);
        }
    }

    public static void openFacebook() {
        if (isAppInstall(instance, "com.facebook.katana")) {
            try {
                Intent fb = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/"));
                instance.startActivity(fb);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/example.fanpage"));
                    instance.startActivity(intent);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the installed package's versionCode to choose between a profile Uri and a page Uri
     * built from FACEBOOK_PAGE_ID. When the package is not found it returns FACEBOOK_URL.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://profile/100000000000000";
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Acts only when the Facebook package is installed. It opens the Uri chosen by
     * getFacebookPageURL, or the fan page in a browser if that throws.
     */
    public static void openFacebookUrl(String params) {
        if (isAppInstall(instance, "com.facebook.katana")) {
            try {
                Intent fb = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = instance.getFacebookPageURL(instance);
                fb.setData(Uri.parse(facebookUrl));
                instance.startActivity(fb);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/example.fanpage"));
                    instance.startActivity(intent);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends only the "content" text, although a "path" key must also be present or the JSON read
     * fails. Status 1 is reported as soon as the WhatsApp activity starts. A missing WhatsApp app
     * throws and reports status 4.
     */
    public static void shareToWhatsapp(String params) {
        Log.d("test", params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String fileUrl = paramsJson.getString("path");
            String content = paramsJson.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            // 设置 Intent 的 package 为 WhatsApp,可以跳转到 WhatsApp 选择联系人的界面
            share.setPackage("com.whatsapp");
            // 设置 Intent 的类型，如果是分享文本则为 text/plain
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, content);

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instance.startActivity(share);
            shareCallback(3, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(3, 4);
        }
    }

    public static void shareToWhatsappImg(String params) {
        Log.d("test", params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String fileUrl = paramsJson.getString("path");
            String content = paramsJson.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            // 设置 Intent 的 package 为 WhatsApp,可以跳转到 WhatsApp 选择联系人的界面
            share.setPackage("com.whatsapp");
            // 设置 Intent 的类型，如果是分享文本则为 text/plain
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, content);
            InputStream is = null;
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (fileUrl != null) {
                if (fileUrl.indexOf("@assets/") == 0) {
                    int len = "@assets/".length();
                    String realUrl = fileUrl.substring(len);
                    is = instance.getAssets().open(realUrl);
                } else {
                    is = new FileInputStream(fileUrl);
                }
                is = picDecrypt(is);
                // A null from picDecrypt means the bytes could not be read. The method then
                // returns without starting a share and without calling back to script.
                if (is == null) return;
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    String path = saveImg(bitmap, "ws_share.png");
                    if (path != null) {
                        Uri imgUri = FileProvider.getUriForFile(instance, Constants.gamepackage + ".fileprovider", new File(path));
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, imgUri);
                    }
                }
            } else {
                System.out.println("bitmap == null");
            }
            instance.startActivity(share);
            shareCallback(3, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(3, 4);
        }
    }

    /**
     * Runs only when WhatsApp is installed, and always sends the same fixed text.
     */
    public static void openWhatsapp() {
        //1. 检测应用是否安装
        if (isAppInstall(instance, "com.whatsapp")) {
            Intent share = new Intent();
            String myText = "This is my text to send.";
            //文字类型
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, myText);
            share.setType("text/plain");
            //最终发送给whatsapp
            share.setPackage("com.whatsapp");
            instance.startActivity(share);
        }
    }

    /**
     * The permission request (code 3) is asynchronous. The share below starts at once without
     * waiting for the answer, and the code-3 result is only passed to PermissionUtils.
     */
    public static void shareToTelegram(String params) {

        //请求权限
        ActivityCompat.requestPermissions(
                instance,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                3);
        Log.d("test", params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String fileUrl = paramsJson.getString("path");
            String content = paramsJson.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            // 设置 Intent 的 package 为 Telegram
            share.setPackage("org.telegram.messenger");
            // 设置 Intent 的类型，如果是分享文本则为 text/plain
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, content);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instance.startActivity(share);
            shareCallback(2, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(2, 4);
        }
    }

    /**
     * Uses the same asset-or-file reading and picDecrypt step as shareToWhatsappImg. The bitmap is
     * inserted into the shared MediaStore gallery under "Share" followed by the current millis. If
     * insertImage returns null, Uri.parse throws and status 4 is reported.
     */
    public static void shareToTelegramImg(String params) {

        try {
            JSONObject paramsJson = new JSONObject(params);
            String fileUrl = paramsJson.getString("path");
            String content = paramsJson.getString("content");
            Intent share = new Intent(Intent.ACTION_SEND);
            // 设置 Intent 的 package 为 Telegram
            share.setPackage("org.telegram.messenger");
            // 设置 Intent 的类型，如果是分享文本则为 text/plain
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, content);
            InputStream is = null;
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (fileUrl != null) {
                if (fileUrl.indexOf("@assets/") == 0) {
                    int len = "@assets/".length();
                    String realUrl = fileUrl.substring(len);
                    is = instance.getAssets().open(realUrl);
                } else {
                    is = new FileInputStream(fileUrl);
                }
                is = picDecrypt(is);
                if (is == null) return;
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    Uri imgUri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    getContext().getContentResolver(), bitmap,
                                    "Share" + System.currentTimeMillis(), null));

                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, imgUri);
                }
            } else {
                System.out.println("bitmap == null");
            }
            instance.startActivity(share);
            shareCallback(2, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "异常信息:" + e.toString());
            shareCallback(2, 4);
        }
    }


    /**
     * params is the raw share text, not JSON. The chooser is given a null title.
     */
    public static void shareToSystemText(String params) {
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, params);
        textIntent.setType("text/plain");
        Intent intent = Intent.createChooser(textIntent, null);
        instance.startActivity(intent);
    }

    /**
     * Passes no image path, so shareLinkToByType always chooses the text branch.
     */
    private void shareLinkToFacebook(String shareContext) {
        shareLinkToByType("facebook", shareContext, null);
    }

    // local path /storage/sdcard1/1.jpg
    private void sharePhotoToFacebook() {
        shareLinkToByType("facebook", null, "/storage/sdcard1/1.jpg");
    }

    /**
     * Chooses the image branch only when localImagePath names an existing file; otherwise it sends
     * shareContext as text. The intent is bound to the Facebook package, so startActivity throws
     * if that package is absent.
     */
    private void shareLinkToByType(String type, String shareContext, String localImagePath) {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setPackage("com.facebook.katana");

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (isFileExist(localImagePath)) {
            share.setType("image/*");

            Uri uri = Uri.fromFile(new File(localImagePath));

            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_TEXT, shareContext);
        }

        startActivity(share);
    }

    /**
     * Treats a null path as missing, so the caller falls back to the text branch.
     */
    private boolean isFileExist(String localImagePath) {
        if (localImagePath != null) {
            File sdCardFile = new File(localImagePath);

            return sdCardFile.exists();
        } else {
            return false;
        }

    }

    /**
     * 解密
     */
    public static InputStream picDecrypt(InputStream is) {
        // Reads the whole stream into memory. If the bytes start with the 10-character marker
        // "rummya1abc", the byte right after the marker is the key and every later byte is XORed
        // with it. Example: marker, 0x2A, 0x2B, 0x2A gives 0x01, 0x00, and the output is 11 bytes
        // shorter than the input. Other data is returned unchanged. The input stream is closed
        // once read. Closing a ByteArrayInputStream has no effect, so the returned stream stays
        // readable. Returns null on an exception.
        try {
            InputStream result;
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while ((bytesRead = is.read(buffer)) > -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.flush();
            byte[] bs = os.toByteArray();
            if (os.toString().indexOf("rummya1abc") == 0) {
                byte[] decoded = new byte[bs.length - "rummya1abc".length() - 1];
                byte key = bs["rummya1abc".length()];
                for (int i = "rummya1abc".length() + 1; i < bs.length; i++) {
                    decoded[i - "rummya1abc".length() - 1] = (byte) (bs[i] ^ key);
                }
                result = new ByteArrayInputStream(decoded);
                result.close();
            } else {
                result = new ByteArrayInputStream(bs);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes a PNG to the app's external files directory, replacing any earlier file with the same
     * name. PNG is lossless, so the quality argument of 100 has no effect. Returns the file path,
     * or null on failure.
     */
    public static String saveImg(Bitmap bm, String picName) {
        File f =
                new File(instance.getExternalFilesDir(null).getPath() + "/" + picName);
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return f.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Escapes the text before embedding it in the single-quoted JS call. Errors raised while
     * evaluating it are swallowed.
     */
    public static void schemeCallback(final String sharestr) {
        final String jsSharestr = escapeJsString(sharestr);
        instance.runOnGLThread(new Runnable() {
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(
                            "cc.vv.anysdkMgr.schemeCallback('" + jsSharestr + "')"
                    );
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 检测应用是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isAppInstall(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, which leaves
        // packageInfo null and makes the result false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Returns false for a null or empty name. Otherwise it scans every installed package linearly
     * and logs each name as it goes.
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> info = context.getPackageManager().getInstalledPackages(0);
        if (info == null || info.isEmpty())
            return false;
        for (int i = 0; i < info.size(); i++) {
            Log.e("test", "packageName:" + info.get(i).packageName);
            if (pkgName.equals(info.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A cached, unexpired token is reported straight away with no UI. Otherwise a login starts,
     * and its result comes back through onActivityResult, then callbackManager, then the
     * registered callback, which calls FBAuthSucc.
     */
    public static void ReqFBAuth() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        Log.e("test", "" + isLoggedIn);
        if (isLoggedIn) {
            Log.e("test", accessToken.getUserId() + " " + accessToken.getExpires() + "" + accessToken.isExpired() + " " + accessToken.getDataAccessExpirationTime().getTime());
            FBAuthSucc(accessToken.getToken(), accessToken.getUserId());
        } else {
            Log.e("test", "开始facebook登录！");
            LoginManager.getInstance().logInWithReadPermissions(instance, Arrays.asList("public_profile"));
        }
    }

    /**
     * The log line masks the token. Both values are escaped before they are embedded in the JS
     * call run on the GL thread.
     */
    public static void FBAuthSucc(final String token, final String openid) {
        Log.e("test", "fbSDK.onFaceBookLoginLoginCallBcak('***','" + openid + "')");
        final String jsToken = escapeJsString(token);
        final String jsOpenid = escapeJsString(openid);
        instance.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "fbSDK.onFaceBookLoginLoginCallBcak('" + jsToken + "','" + jsOpenid + "')"
                );
            }
        });
    }

    /**
     * Expects a JSON array string such as ["a","b"]. Malformed input is dropped without any
     * report.
     */
    public static void initGooglePay(String productID) {
        Log.e("test123", "initGooglePay" + productID);
        try {
            JSONArray idArr = new JSONArray(productID);
            ArrayList<String> products = new ArrayList<>();
            for (int i = 0; i < idArr.length(); i++) {
                products.add(idArr.getString(i));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads "pay_point" and passes it to a new ChargePacket through SetProduct. Parse errors are
     * swallowed.
     */
    public static void googlePay(String params) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String productID = paramsJson.getString("pay_point");
            ChargePacket chargePacket = new ChargePacket();
            chargePacket.SetProduct(productID);
        } catch (Exception e) {
        }
    }

    /**
     * Reads "pay_token" and passes it to a new ChargePacket through SetToken. Any exception is
     * swallowed.
     */
    public static void ChargeConsume(String params) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String token = paramsJson.getString("pay_token");
            ChargePacket chargePacket = new ChargePacket();
            chargePacket.SetToken(token);
        } catch (Exception e) {
        }
    }

    /**
     * Scans all installed packages for the exact name com.tencent.mm. Returns false when the list
     * is null.
     */
    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = instance.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Posts a what = 1 message to mHandler so the Toast is created on the handler's thread,
     * whichever thread calls this.
     */
    public static void makeToast(String text) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    /**
     * The script-supplied id stored by gallery, camera, openAlbum, openLibrary and
     * openCamera(String). Saved uploads are named "<yyyyMMdd_HHmmss>_<playerid>.jpg"; for playerid
     * "p42" that is "<timestamp>_p42.jpg". FileUploadTask uses this same field as its server URL.
     */
    private static String playerid = null;

    /**
     * The storage case opens the gallery only if the first permission was granted. The camera case
     * calls openCamera only if the first permission, the camera, was granted. Code 1 just logs a
     * denial. Code 2 hands PERMISSIONS to PermissionUtils, whose callbacks here are empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE://获取相册
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                }
                break;
            case 3://分享时的存储权限
                PermissionUtils.isPermissionRequestSuccess(grantResults);
                break;
            case CAMERA_PERMISSIONS_REQUEST_CODE://获取相机
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            //权限判断
            case 1: {
                boolean status = PermissionUtils.isPermissionRequestSuccess(grantResults);
                if (!status) {
                    Log.d("tagg", "onCreate errr");
                    return;
                }
            }
            break;
            //检测权限之后再次根据情况设置权限
            case 2: {
                PermissionUtils.onRequestMorePermissionsResult(instance, PERMISSIONS,
                        new PermissionUtils.PermissionCheckCallBack() {
                            @Override
                            public void onHasPermission() {
                                //已经有权限去做相应的事情
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDown(String... permission) {
                                //用户已经拒绝过一次,再次弹出权限申请对话框需要给用户一个解释
                            }

                            @Override
                            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                                //用户拒绝过并且不在询问,自行处理之后 引导用户至设置页面开启权限
                            }
                        });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
     * The view is then handed to SDKWrapper.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * Each of these lifecycle hooks calls super first and then SDKWrapper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    /**
     * The managers are stopped only if they were created. onCreate creates geocodingManager when
     * fine location is granted; reverseGeocodingManager stays null unless assigned elsewhere.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        if (geocodingManager != null) {
            geocodingManager.stop();
        }
        if (reverseGeocodingManager != null) {
            reverseGeocodingManager.stop();
        }


    }

    /**
     * callbackManager goes first so Facebook login and share results are delivered. It is static
     * and created in onCreate, so this needs onCreate to have finished as the task root. The
     * switch below then routes photo results by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //相册选取
            case REQUEST_CODE_CHOOSE_IMAGE:
                // A non-cancelled album pick with a data Uri goes on to startCropImage. A null
                // data intent here would throw.
                if (resultCode != RESULT_CANCELED) {
                    if (data.getData() != null) {
                        cropImage = data.getData();
                        startCropImage(cropImage);
                    }
                }


                break;
            //裁剪
            case REQUEST_CODE_CROP_IMAGE:
                // The cropped image is saved as "<timestamp>_cropimg.jpg" under files/images/.
                // Script then receives the local path directly, with no upload. For example, the
                // path is the directory ".../files/images/" followed by that name.
                if (resultCode == RESULT_OK) {
                    try (InputStream in = getContentResolver().openInputStream(cropImageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
                                Locale.getDefault());
                        String name = sdf.format(new Date()) + "_" + photoName;
                        String headurl = saveBitmap(name, bitmap, instance);
                        targetPath = headurl + name;
                        Log.e("targetPath", targetPath);
                        final String jsTargetPath = escapeJsString(targetPath);
                        instance.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(
                                        "JavascriptWindow.onUpdatePhotoCallBcak('" + jsTargetPath + "')"
                                );
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The crop output becomes a content Uri under the authority gamepackage +
            // ".fileprovider". The picked Uri is turned into a file path, and on API 24 and above
            // it is rewrapped as a FileProvider Uri so the crop app can read it. Cropping is fixed
            // at 1:1 and 200x200, and its result returns as CODE_RESULT_REQUEST.
            case CODE_GALLERY_REQUEST://相册
                if (data == null) {
                    return;
                }
                // Requires mounted external storage; otherwise a toast appears and nothing else
                // happens.
                if (hasSdcard()) {
                    cropImageUri = FileProvider.getUriForFile(this, Constants.gamepackage + ".fileprovider",
                            cropFile);//通过FileProvider创建一个content类型的Uri
                    Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(this, Constants.gamepackage + ".fileprovider", new File(newUri.getPath()));
                    }
                    mCameraImagePath = cropFile.getAbsolutePath();
                    if (isCrop) {
                        mCameraImagePath = cropFile.getAbsolutePath();
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        mCameraImagePath = PhotoUtils.getRealPathFromUri(this, data.getData());
                        try (InputStream in = new FileInputStream(mCameraImagePath)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                            String headurl = saveBitmap(name, bitmap, instance);
                            targetPath = headurl + name;
                            getServerPic();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showShort(this, "The device does not have an SD card！");
                }
                break;
            // On success, the camera file path is first copied to cropImagePath, then
            // mCameraImagePath is repointed at the crop output file. That way the
            // CODE_RESULT_REQUEST case decodes the cropped image, not the raw photo, while the
            // no-crop branch decodes the camera's own file from cropImagePath.
            case CODE_CAMERA_REQUEST://相机
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Photo canceled", Toast.LENGTH_LONG).show();
                    return;
                } else if (resultCode == RESULT_OK) {
                    cropImageUri = FileProvider.getUriForFile(this, Constants.gamepackage + ".fileprovider",
                            cropFile);
                    cropImagePath = mCameraImagePath;
                    mCameraImagePath = cropFile.getAbsolutePath();
                    if (isCrop) {
                        PhotoUtils.cropImageUri(this, mCameraUri, cropImageUri, 1, 1, OUTPUT_X,
                                OUTPUT_Y, CODE_RESULT_REQUEST);//剪切图片
                    } else {

                        try (InputStream in = new FileInputStream(cropImagePath)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                            String headurl = saveBitmap(name, bitmap, instance);
                            targetPath = headurl + name;
                            getServerPic();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            // The cropped file at mCameraImagePath is decoded, saved under a timestamp-and-player
            // name, and uploaded. The decode and save run on the UI thread; the upload request
            // itself is queued asynchronously by OkHttp.
            case CODE_RESULT_REQUEST:
                //保存裁剪后的图片并上传
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Log.e("test", cropFile.getTotalSpace() + "qeqeqwe121");
                    instance.runOnUiThread(new Runnable() {
                        public void run() {
                            try (InputStream in = new FileInputStream(mCameraImagePath)) {
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_" + playerid + ".jpg";
                                String headurl = saveBitmap(name, bitmap, instance);
                                targetPath = headurl + name;
                                getServerPic();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;


        }
    }


    /**
     * Needs initOosService to have set picUrl, token_id and player_id; these go straight into
     * OkHttp builders, which do not accept null. A missing or empty local file stops the upload
     * before any request is made. The player id and token are sent both as form fields and as
     * headers.
     */
    public void getServerPic() {

        OkHttpClient client = new OkHttpClient();
        File f = new File(targetPath);
        String filename = f.getName();
        MediaType contentTypeFor = MediaType.parse("image/jpeg");
        Log.e("picUp", "start url=" + Constants.picUrl + " path=" + targetPath + " exists=" + f.exists() + " len=" + f.length() + " player=" + Constants.player_id);
        if (!f.exists() || f.length() == 0) {
            Log.e("picUp", "local image missing, abort");
            return;
        }
        MultipartBody formdata = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", "image/jpeg")
                .addFormDataPart("size", String.valueOf(f.length()))
                .addFormDataPart("name", filename)
                .addFormDataPart("lastModifiedDate", String.valueOf(f.lastModified()))
                .addFormDataPart("player_id", Constants.player_id)
                .addFormDataPart("token", Constants.token_id)
                .addFormDataPart("uploadedfile", filename, RequestBody.create(f, contentTypeFor)).build();
        Request request = new Request.Builder().url(Constants.picUrl).post(formdata).header("Connection", "Keep-Alive").header("Charset", "UTF-8").header("token", Constants.token_id).addHeader("playerid", Constants.player_id)
                .build();

        // Both callbacks run on an OkHttp worker thread. A failure is only logged, and script
        // receives nothing.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("picUp", "onFailure=" + e);


            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = "";
                try {
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    Log.e("picUp", "read body error=" + e);
                }
                // The "message_url" header takes priority. Otherwise the trimmed "msg" field of
                // the JSON body is used. For example, no header and body {"msg":" u/1.jpg "} give
                // "u/1.jpg". A non-2xx code or an empty result sends no callback.
                String headerUrl = response.header("message_url");
                Log.e("picUp", "code=" + response.code() + " headerUrl=" + headerUrl + " body=" + body);
                if (!response.isSuccessful()) {
                    return;
                }
                String msg = "";
                try {
                    msg = new JSONObject(body).getString("msg");
                } catch (Exception e) {
                    Log.e("picUp", "parse body json error=" + e);
                }
                String url = headerUrl == null || headerUrl.isEmpty() ? msg.trim() : headerUrl;
                if (url.isEmpty()) {
                    Log.e("picUp", "empty url, skip callback");
                    return;
                }
                Log.e("picUp", "parse body json error=" + url);
                // 转义后再拼进 JS 字符串
                final String safeUrl = url.replace("\\", "\\\\").replace("'", "\\'");
                instance.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(
                                "JavascriptWindow.onUpdatePhotoCallBcak('" + safeUrl + "')"
                        );
                    }
                });
            }
        });
    }

    /**
     * Returns null when the Uri cannot be opened; it also returns null when the bytes cannot be
     * decoded.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(instance.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Returns the directory ("<filesDir>/images/" with a trailing slash), not the file path, so
     * callers append picName themselves. The image is written as JPEG at quality 80.
     */
    private String saveBitmap(String picName, Bitmap bm, Context context) {
        Log.d("Save Bitmap", "Ready to save picture");

        //指定我们想要存储文件的地址
        String path = context.getFilesDir() + "/images/";
        Log.d("Save Bitmap", "Save Path=" + path);

        //判断指定文件夹的路径是否存在
        if (!fileIsExist(path)) {
            Log.d("Save Bitmap", "TargetPath isn't exist");
            return path;
        } else {
            //如果指定文件夹创建成功，那么我们则需要进行图片存储操作
            File f = new File(path, picName);
            try {
                FileOutputStream fos = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                fos.flush();
                fos.close();

                Log.d("Save Bitmap", "The picture is save to your phone!");
                return path;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Creates the directory, including missing parents, when it is absent. Returns false only if
     * mkdirs fails.
     */
    private boolean fileIsExist(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        } else {
            //在指定路径下创建文件夹
            return f.mkdirs();
        }
    }

    /**
     * An empty message shows nothing. Touching outside the dialog does not dismiss it; only the
     * button does.
     */
    private void showInstallDialog(String params) {
        if (TextUtils.isEmpty(params)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OpenInstall");
        builder.setMessage("\n" + params);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Built the same way as showInstallDialog: no dialog for empty text, and only the button
     * dismisses it.
     */
    private void showWakeUpDialog(String params) {
        if (TextUtils.isEmpty(params)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("OpenInstall");
        builder.setMessage("\n" + params);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Handles a link delivered to the running activity the same way onCreate does: the link
     * overwrites Constants.schemeUrl, and the intent's data is cleared. The link then goes to
     * script through schemeCallback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);

        Uri deeplink = intent.getData();
        if (deeplink != null) {

            intent.setData(null);
            //通过URI获取参数
            Constants.schemeUrl = deeplink.toString();
            Log.e("LOG_TAG", "error:" + deeplink.toString());
            schemeCallback(Constants.schemeUrl);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * The wrapper runs before super, which by default finishes the activity.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    /**
     * The wrapper sees the new configuration before super applies it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * AGENT_ID and FACE_ID are rewritten on every start, overwriting any values script stored in
     * between.
     */
    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
        setItemForJava("AGENT_ID", "2001");
        setItemForJava("FACE_ID", "2");
    }

    public static void reviewPlay() {

    }

    public static void popreviewPlay() {

    }

    public static void signIn() {

    }

    private void signOut() {

    }

    public static void removeSplashImage() {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                if (splashImage != null) {
                    instance.mFrameLayout.removeView(splashImage);
                    splashImage = null;
                }
            }
        });
    }

    public static void watchGoogleAD() {

    }

    public static void watchUnityAD() {

    }

    /**
     * Checks fine location only; coarse location is not considered.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    //开启相机
    private void autoObtainCameraPermission() {
        // Requests the permissions every time, even when they are already granted. The code-8
        // result then calls openCamera.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                }, CAMERA_PERMISSIONS_REQUEST_CODE);
    }

    //开启相册
    private void autoObtainStoragePermission() {
        // On API 33 and above the gallery needs READ_MEDIA_IMAGES, and below that
        // READ_EXTERNAL_STORAGE. If the permission is already held, the gallery opens now.
        // Otherwise it opens from the code-9 permission callback once granted.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, STORAGE_PERMISSIONS_REQUEST_CODE);
        }
    }

    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    /**
     * The permission list given to PermissionUtils in the code-2 permission case.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR};

    /**
     * Code 1 has its own case in onRequestPermissionsResult, which only logs a denial.
     */
    public void requestAllPower() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }


    /**
     * The result returns as REQUEST_CODE_CROP_IMAGE, whose handler decodes the crop output at
     * cropImageUri.
     */
    private void startCropImage(final Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 允许裁剪
        if (Build.MANUFACTURER.contains("HUAWEI")) {// 华为特殊处理，不然会显示圆
            // 9999:9998 is a ratio of about 1.0001, so the crop is nearly square without being
            // exactly 1:1.
            intent.putExtra("aspectX", 9999);
            intent.putExtra("aspectY", 9998);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        // The temporary output file is deleted and recreated empty on each call, so an earlier
        // crop never remains in it.
        File tempFile =
                new File(Environment.getExternalStorageDirectory() + "/" + photoName);
        try {
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropImageUri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        Log.e("cropImageUri=>", tempFile.toString());
        Log.e("cropImageUri=>", cropImageUri.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Vibrates once for 1000 ms.
     */
    public static void callVibration() {
        Vibrator vibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }


    /**
     * SD卡是否存在
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //调取打开相册
    public static void gallery(String path) {
        // The argument is stored as playerid, not as a path. Crop mode is turned on before the
        // permission check opens the gallery.
        isCrop = true;
        imageUploadPath = "head/";
        isImgReq = true;
        playerid = path;
        instance.autoObtainStoragePermission();
    }

    /**
     * 打开相册
     */
    public static void openAlbum(String params) {
        // Requests permissions with code 1, then launches the picker at once without waiting for
        // the answer. The pick then goes through startCropImage, and the crop result gives script
        // a local path rather than an upload.
        isImgReq = false;
        playerid = params;
        instance.requestAllPower();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        instance.startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
    }

    /**
     * If READ_EXTERNAL_STORAGE is already granted, nothing happens. Otherwise the request uses the
     * storage code, whose callback opens the gallery once access is granted.
     */
    public static void uploadPictures() {
        int readPermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        }
    }

    //调取打开相机
    public static void camera(String path) {
        // playerid is assigned after the permission request. That is enough, because the callback
        // that opens the camera arrives asynchronously later.
        isCrop = true;
        imageUploadPath = "head/";
        instance.autoObtainCameraPermission();
        playerid = path;
    }

    /**
     * Expects JSON with "path" and "player_id". On a parse error the previous values stay in
     * place. Crop mode is turned off, so the picked image is saved and uploaded directly.
     */
    public static void openLibrary(String params) {
        isCrop = false;
        try {
            JSONObject paramsJson = new JSONObject(params);
            imageUploadPath = paramsJson.getString("path");
            playerid = paramsJson.getString("player_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.autoObtainStoragePermission();
    }

    /**
     * Reads the same JSON keys as openLibrary and turns crop mode off, then asks for camera
     * permissions. The photo is uploaded without cropping.
     */
    public static void openCamera(String params) {
        isCrop = false;
        try {
            JSONObject paramsJson = new JSONObject(params);
            imageUploadPath = paramsJson.getString("path");
            playerid = paramsJson.getString("player_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.autoObtainCameraPermission();
    }

    /**
     * Does nothing if no activity handles ACTION_IMAGE_CAPTURE. Without the MediaStore branch, it
     * creates a file path and records it in mCameraImagePath for the result handler.
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {

            File imageFile = null;

            Uri imageUri = null;
            // The camera is launched only when a Uri was obtained. Read and write grants let the
            // camera app write to the FileProvider or MediaStore target.
            if (isAndroidQ) {
                //通过MediaStore获取图片Uri
                imageUri = createImageUri();
            } else {
                //获取指定的图片路径文件
                try {
                    imageFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (imageFile != null) {
                    mCameraImagePath = imageFile.getAbsolutePath();

                    // This uses the authority packageName + ".fileprovider", while the gallery
                    // flow uses gamepackage. FileProvider throws for an authority that no provider
                    // declares.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //如果是7.0，需要特殊处理一下
                        imageUri = FileProvider.getUriForFile(
                                this, Constants.packageName + ".fileprovider", imageFile);
                    } else {
                        //否则直接使用Uri.From()
                        imageUri = Uri.fromFile(imageFile);
                    }
                }

            }


            mCameraUri = imageUri;

            if (mCameraUri != null) {
                //指定路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                //指定允许写和读
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, CODE_CAMERA_REQUEST);
            }

        }
    }

    private File mTmpFile = null;

    /**
     * Inserts an empty row into the external MediaStore image table when storage is mounted, and
     * into the internal table otherwise. Returns that row's Uri.
     */
    private Uri createImageUri() {
        //获取当前状态
        String status = Environment.getExternalStorageState();
        //判断是否存在储存卡
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File mCropImageFile = null;

    /**
     * Names the file "<yyyyMMdd_HHmmss>.jpg" in the app's external Downloads directory. The file
     * itself is not created here; the camera app writes it.
     */
    private File createImageFile() throws IOException {
        //时间戳
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        //使用应用私有，在SDCARD中，会随应用删除而删除
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        //如果文件不存在,就创建文件夹
        if (!storageDir.exists()) {
            // mkdir creates only the last level of the path, which is enough because
            // getExternalFilesDir's parent already exists.
            storageDir.mkdir();
        }
        //创建临时文件
        File imageFile = new File(storageDir, timeStamp + ".jpg");
        //获取存储状态
        String storageState = EnvironmentCompat.getStorageState(imageFile);
        //判断存储状态
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            // Returns null when the storage holding the file is not mounted, so openCamera
            // launches nothing.
            return null;
        }
        return imageFile;
    }

    /**
     * Sizes the buffer from the file's length and fills it with one read. Returns an empty array
     * on IOException, for example when the file is missing.
     */
    public static byte[] conVertImageData(String filePath) {
        try {
            File file = new File(filePath);
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[0];
    }

    /**
     * Joins the arrays in argument order; for example, {1,2} and {3} give {1,2,3}.
     */
    public static byte[] getByteStream(byte[]... bytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (byte[] b : bytes) {
                baos.write(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }


    /**
     * All fields are set when the task is constructed. The file comes from cropImagePath and the
     * server URL from playerid, so both must be set before creating the task. The multipart body
     * is written by hand with boundary "*****".
     */
    class FileUploadTask extends AsyncTask<Object, Integer, Void> {

        private ProgressDialog dialog = null;

        File uploadFile = new File(cropImagePath);
        String pathToOurFile = cropImagePath;
        String urlServer = playerid;
        String lineEnd = "\r\n";
        String twoHyphene = "--";
        String boundary = "*****";
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;
        long totalSize = uploadFile.length();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AppActivity.this);
            dialog.setMessage("onuploading.......");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... args) {
            try {
                FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));
                URL url = new URL(urlServer);
                connection = (HttpURLConnection) url.openConnection();
                // Chunked streaming uses 262144-byte (256 KiB) chunks, so the body is not buffered
                // in full before sending.
                final int maxBufferSize = 1024 * 256;
                connection.setChunkedStreamingMode(maxBufferSize);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");

                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                outputStream = new DataOutputStream(connection.getOutputStream());

                outputStream.writeBytes(twoHyphene + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition:form-data;name=\"uploadedfile\";filename=\"" + pathToOurFile + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // The first buffer size is the smaller of the bytes available and 256 KiB. Later
                // sizes are recomputed from available() after each read.
                int bytesAvailable = fileInputStream.available();
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                long totalBytesUploaded = 0;
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    // Progress is 100 × uploaded / totalSize; for example, 131072 of 524288 bytes
                    // gives 25.
                    totalBytesUploaded += bufferSize;

                    // Update progress
                    publishProgress((int) (100 * totalBytesUploaded / totalSize));

                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphene + boundary + twoHyphene + lineEnd);

                publishProgress(100); // Final update to 100%

                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }

            return null;
        }

        /**
         * Called on the UI thread with each value from publishProgress, so updating the dialog
         * here is allowed.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Update the progress bar
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed first. The response is then read character by character into
            // a string, and any exception, including a null connection, is swallowed.
            try {
                dialog.dismiss();
                InputStream is = connection.getInputStream();
                StringBuffer b = new StringBuffer();
                for (int ch; (ch = is.read()) != -1; ) {
                    b.append((char) ch);
                }
                String s = b.toString();
                s = s.trim();
            } catch (Exception ex) {
            }
        }
    }


}
