/*
 * Checks AppActivity's static script entry points one call at a time. It covers the clipboard,
 * other apps, Facebook login and sharing, WhatsApp, Telegram and system shares, deep links, the
 * tracker, the upload address, billing, toasts, vibration and permission requests. Each test
 * except the upload-address one starts the activity through AppTestBase and calls as the script
 * would. It then compares the scripts given to the JS engine, the intents started and the toasts
 * shown. Installed apps are shadow package entries, and other apps' answers are fed back as
 * activity results.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.java.rummybors.util.PermissionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ScriptCallsTest extends AppTestBase {

    /**
     * The share callback script takes a share type, then a status; in the WhatsApp test, type 3
     * comes with status 1 for each share started and 4 for an empty request.
     */
    private static String shareCallback(int type, int status) {
        return "cc.vv.anysdkMgr.shareCallback('" + type + "','" + status + "')";
    }

    /**
     * A share request as JSON with url, title, content and the local path of a picture.
     */
    private static String share(File path, String content) throws Exception {
        return new JSONObject().put("url", "https://example.com/r/1").put("title", "t")
                .put("content", content).put("path", path.getPath()).toString();
    }

    /**
     * Adds a package to the shadow package manager; installing a name again with another version
     * code changes what getFacebookPageURL returns.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void clipboardTakesTextAndLinks() {
        start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyStr puts plain text on the clipboard and copyStrUrl a Uri item; both answer true.
        assertTrue(AppActivity.copyStr("hello"));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(AppActivity.copyStrUrl("https://example.com/invite?c=9"));
        assertEquals(Uri.parse("https://example.com/invite?c=9"), clipboard.getPrimaryClip().getItemAt(0).getUri());
    }

    @Test
    public void otherAppsOpenOnlyWhenInstalled() {
        start();
        // A browser view intent starts with no installed app needed.
        AppActivity.openAnotherApp("https://example.com/");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());

        // With none of the apps installed, getFacebookPageURL falls back to FACEBOOK_URL and the
        // three open calls start nothing.
        assertFalse(AppActivity.isAppInstall(activity, "com.facebook.katana"));
        assertFalse(AppActivity.isWeixinAvilible());
        assertEquals(AppActivity.FACEBOOK_URL, activity.getFacebookPageURL(activity));
        AppActivity.openFacebook();
        AppActivity.openFacebookUrl("");
        AppActivity.openWhatsapp();
        assertNull(nextStarted());

        install("com.facebook.katana", 3002850);
        install("com.whatsapp", 1);
        // The package that isWeixinAvilible looks for.
        install("com.tencent.mm", 1);
        assertTrue(AppActivity.isAppInstall(activity, "com.whatsapp"));
        assertTrue(AppActivity.isWeixinAvilible());
        AppActivity.openFacebook();
        // Once Facebook is installed, openFacebook opens its page scheme, and openFacebookUrl with
        // an empty argument opens a fixed profile.
        assertEquals("fb://page/", nextStarted().getDataString());
        AppActivity.openFacebookUrl("");
        assertEquals("fb://profile/100000000000000", nextStarted().getDataString());
        AppActivity.openWhatsapp();
        Intent whatsapp = nextStarted();
        // A send intent aimed at the WhatsApp package.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());

        // The same package with version code 100 switches the page address to the page-scheme form
        // with a page name.
        install("com.facebook.katana", 100);
        assertEquals("fb://page/ExamplePage", activity.getFacebookPageURL(activity));
    }

    @Test
    public void facebookLoginReachesTheScriptAndIsRememberedUntilItExpires() {
        // A token expiring at time zero is set before start, so the first login must still start
        // the login activity.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "1", new Date(0)));
        start();
        AppActivity.ReqFBAuth();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "to'ken").putExtra(LoginManager.EXTRA_USER_ID, "42"));
        // The quote in the token is escaped with a backslash so the script's string literal stays
        // closed.
        String callback = "fbSDK.onFaceBookLoginLoginCallBcak('to\\'ken','42')";
        assertEquals(Collections.singletonList(callback), scripts());

        // The token from the first login is reused: no login activity starts and the same callback
        // runs again.
        AppActivity.ReqFBAuth();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(callback, callback), scripts());
    }

    @Test
    public void facebookLoginCancelledOrFailedTellsTheScriptNothing() {
        AccessToken.setCurrentAccessToken(null);
        start();
        AppActivity.ReqFBAuth();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled answer, then an OK answer without token or user id, each leave the script
        // untold and no current token.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        AppActivity.ReqFBAuth();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(scripts().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookSharesALinkAndAPicture() throws Exception {
        start();
        // The link goes to the Facebook app's package as EXTRA_TEXT.
        AppActivity.shareTofacebook("{\"url\":\"https://example.com/r/1\"}");
        Intent link = nextStarted();
        assertEquals("com.facebook.katana", link.getPackage());
        assertEquals("https://example.com/r/1", link.getStringExtra(Intent.EXTRA_TEXT));
        AppActivity.shareTofacebook("{}");

        File picture = writeImage(new File(activity.getFilesDir(), "share.png"), 8, 8, Color.RED);
        AppActivity.shareTofacebookImg(share(picture, "#win"));
        // A picture goes through the share dialog, with the content field as its hashtag.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, dialog.requestCode);
        assertEquals("#win", dialog.intent.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        AppActivity.shareTofacebookImg(share(picture, "#win"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // With no path, the fan page opens in a view intent instead.
        AppActivity.shareTofacebookImg("{\"url\":\"https://example.com/r/1\"}");
        assertEquals("http://www.facebook.com/example.fanpage", nextStarted().getDataString());
        // Five share calls give four callbacks; the list fixes both the statuses and their order.
        assertEquals(Arrays.asList(shareCallback(1, 4), shareCallback(1, 1), shareCallback(1, 2), shareCallback(1, 4)), scripts());
    }

    @Test
    public void whatsappSharesTextAndDecryptedPictures() throws Exception {
        start();
        AppActivity.shareToWhatsapp("{\"path\":\"\",\"content\":\"join me\"}");
        Intent text = nextStarted();
        assertEquals("com.whatsapp", text.getPackage());
        assertEquals("join me", text.getStringExtra(Intent.EXTRA_TEXT));

        // The encrypted file is a fixed prefix string, then one key byte, then every PNG byte
        // XORed with that key. The share must hand WhatsApp a PNG that decodes to the original
        // 12-pixel width.
        byte[] png = Files.readAllBytes(writeImage(new File(activity.getFilesDir(), "p.png"), 12, 7, Color.GREEN).toPath());
        File encrypted = new File(activity.getFilesDir(), "p.enc");
        try (FileOutputStream out = new FileOutputStream(encrypted)) {
            out.write("rummya1abc".getBytes());
            out.write(0x5A);
            for (byte b : png) {
                out.write(b ^ 0x5A);
            }
        }
        AppActivity.shareToWhatsappImg(share(encrypted, "look"));
        Intent picture = nextStarted();
        assertEquals("image/*", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared as a content: Uri whose path ends in ws_share.png, not as the encrypted file.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("ws_share.png"));
        assertEquals(12, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());

        AppActivity.shareToWhatsapp("{}");
        assertEquals(Arrays.asList(shareCallback(3, 1), shareCallback(3, 1), shareCallback(3, 4)), scripts());
    }

    @Test
    public void telegramAndSystemShares() throws Exception {
        start();
        File picture = writeImage(new File(activity.getFilesDir(), "t.png"), 6, 6, Color.BLUE);
        AppActivity.shareToTelegram(share(picture, "join me"));
        // The Telegram share requests a permission under code 3 and still starts the text intent
        // at once.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent text = nextStarted();
        assertEquals("org.telegram.messenger", text.getPackage());
        assertEquals("join me", text.getStringExtra(Intent.EXTRA_TEXT));

        AppActivity.shareToTelegramImg(share(picture, "look"));
        Intent image = nextStarted();
        assertEquals("image/*", image.getType());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        // A path with no file behind it; the four calls here give three callbacks, one of them
        // with status 4.
        AppActivity.shareToTelegramImg(share(new File(activity.getFilesDir(), "missing.png"), "look"));

        AppActivity.shareToSystemText("play with me");
        Intent chooser = nextStarted();
        // System text shares are wrapped in a chooser, with the text in the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("play with me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList(shareCallback(2, 1), shareCallback(2, 1), shareCallback(2, 4)), scripts());
    }

    @Test
    public void aDeepLinkWhileRunningReachesTheScript() {
        start();
        // A deep link arriving while the activity runs is stored in Constants.schemeUrl and handed
        // to the script with its single quotes escaped.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://room/9?x='y'")));
        assertEquals("game://room/9?x='y'", Constants.schemeUrl);
        assertEquals(Collections.singletonList("cc.vv.anysdkMgr.schemeCallback('game://room/9?x=\\'y\\'')"), scripts());
    }

    @Test
    public void trackerReachesTheScript() {
        start();
        Constants.trackerName = "organic";
        Constants.trackerToken = "abc";
        // The script gets the tracker name and token joined by an underscore.
        AppActivity.saveTracker();
        assertEquals(Collections.singletonList("adjustSDK.saveTracker('organic_abc')"), scripts());
    }

    @Test
    public void uploadServiceAddressIsSplitIntoItsParts() {
        // token_id and player_id come from the query, and the part before it becomes picUrl; the
        // trailing v without a value does not disturb them.
        AppActivity.initOosService("https://up.example.com/upload?token_id=t1&player_id=p9&v");
        assertEquals("https://up.example.com/upload", Constants.picUrl);
        assertEquals("t1", Constants.token_id);
        assertEquals("p9", Constants.player_id);

        // An address without a query updates stsserver but leaves picUrl from the earlier call.
        AppActivity.initOosService("https://other.example.com/upload");
        assertEquals("https://other.example.com/upload", Constants.stsserver);
        assertEquals("https://up.example.com/upload", Constants.picUrl);
    }

    @Test
    public void purchasesAnswerUnpaid() {
        start();
        // The toasts below follow ChargePacket's report format: step name, then the response code
        // in brackets.
        AppActivity.initGooglePay("[\"coins_100\"]");
        AppActivity.googlePay("{\"pay_point\":\"coins_100\"}");
        // Idles the UI looper so posted work has run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Play purchase failed (1)", ShadowToast.getTextOfLatestToast());
        AppActivity.ChargeConsume("{\"pay_token\":\"tok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Google Play consume failed (8)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastVibrationAndPermissionRequests() {
        start();
        AppActivity.makeToast("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        AppActivity.callVibration();
        assertEquals(1000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AppActivity.requestVoice();
        // requestVoice asks under code 7 and requestAllPower under code 1.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.requestAllPower();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionAnswersDecideWhatFollows() {
        start();
        assertTrue(PermissionUtils.isPermissionRequestSuccess(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionUtils.isPermissionRequestSuccess(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));

        // Storage is granted, location is denied with a rationale to show, and calendar is denied
        // with none.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        final List<String> heard = new ArrayList<>();
        PermissionUtils.PermissionCheckCallBack callBack = new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                heard.add("granted");
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                heard.add("explain " + Arrays.toString(permission));
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                heard.add("settings " + Arrays.toString(permission));
            }
        };
        // The first call reports location for an explanation, then calendar for settings; the
        // second, with storage alone, reports granted.
        PermissionUtils.onRequestMorePermissionsResult(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR}, callBack);
        PermissionUtils.onRequestMorePermissionsResult(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, callBack);
        assertEquals(Arrays.asList("explain [" + Manifest.permission.ACCESS_FINE_LOCATION + "]",
                "settings [" + Manifest.permission.READ_CALENDAR + "]", "granted"), heard);
    }
}
