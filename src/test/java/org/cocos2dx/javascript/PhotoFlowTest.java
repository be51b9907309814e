/*
 * Plays the profile-picture flows of AppActivity end to end. Each test calls a static script entry
 * point and answers the permission request. It then acts as the picker, camera and crop apps by
 * writing images where the started intents point and feeding results back. A local upload server
 * takes the multipart upload, and the test checks its headers and the one callback script that
 * follows. The activity must be started before storage states are set on its directories and
 * before the camera is registered with its package manager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The profile picture flows, with the picker, camera and crop apps answering as those apps would. */
public class PhotoFlowTest extends AppTestBase {

    /**
     * The script the activity runs with the uploaded address, or a local path, in place of %s.
     */
    private static final String PHOTO_CALLBACK = "JavascriptWindow.onUpdatePhotoCallBcak('%s')";
    private static final String GALLERY_PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startWithMountedStorageAndAnUploadServer() throws Exception {
        server.start();
        start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both shared storage and the app's external files directory count as mounted; the last
        // test unmounts shared storage to reach the no-card toast.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // The query gives the token and player id that the upload must send as the token and
        // playerid headers.
        AppActivity.initOosService(server.url("/upload?token_id=t1&player_id=p9").toString());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers an app for ACTION_IMAGE_CAPTURE so the capture intent resolves in the shadow
        // package manager.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The next activity started for a result, past the system's permission screens; null when none. */
    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        return started;
    }

    private ShadowActivity.IntentForResult nextForResult(int requestCode) {
        ShadowActivity.IntentForResult started = nextForResult();
        // A null from nextForResult fails here with an exception, so a step where nothing may
        // start uses the no-argument form.
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Grants what the last request asked for and answers it, as the system's permission screen would. */
    private void grantLastRequest(int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // Granting in the shadow application first keeps later permission checks in line with the
        // answer.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, the value of PERMISSION_GRANTED, so every requested
        // permission is answered as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, granted);
    }

    /** Answers the picker started under requestCode with a 40x30 picture. */
    private void pickPicture(int requestCode) throws Exception {
        Intent pick = nextForResult(requestCode).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Its width of 40 tells an uncropped pick apart from a crop in savedWidth.
        File picture = writeImage(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png"), 40, 30, Color.BLUE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Answers the camera with a 64x48 photo written where it was asked to; gives that Uri. */
    private Uri takePhoto() throws Exception {
        Intent capture = nextForResult(0xa1).intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test expects the activity to read the photo from the external Downloads directory,
        // under the Uri's last path segment.
        writeImage(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), photo.getLastPathSegment()), 64, 48, Color.RED);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return photo;
    }

    /** The picture saved under files/images/ for the player. */
    private int savedWidth() {
        File[] saved = new File(activity.getFilesDir(), "images").listFiles();
        // Exactly one picture, named after the player id. Its width shows which image was saved:
        // 20 cropped, 40 picked, 64 taken.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_p9.jpg"));
        return BitmapFactory.decodeFile(saved[0].getPath()).getWidth();
    }

    private List<String> awaitScripts() throws InterruptedException {
        // Polls up to 100 rounds 50 ms apart, about 5 seconds, since the callback follows the
        // upload and may come after receiveResult returns.
        for (int i = 0; i < 100 && scripts().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return scripts();
    }

    private void assertUploadedAndAnswered(String url) throws Exception {
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/upload", upload.getPath());
        assertEquals("t1", upload.getHeader("token"));
        assertEquals("p9", upload.getHeader("playerid"));
        assertTrue(upload.getBody().readUtf8().contains("name=\"uploadedfile\""));
        assertEquals(Collections.singletonList(String.format(PHOTO_CALLBACK, url)), awaitScripts());
    }

    @Test
    public void galleryPictureIsCroppedSavedAndUploaded() throws Exception {
        // The message_url header of the answer becomes the callback's argument.
        server.enqueue(new MockResponse().setHeader("message_url", "https://cdn.example.com/head/p9.jpg"));
        AppActivity.gallery("p9");
        // The gallery asks for its permission under 0x09 and, once granted, opens the picker under
        // 0xa0.
        grantLastRequest(0x09);
        pickPicture(0xa0);

        Intent crop = nextForResult(0xa2).intent;
        // The crop app gets a content: Uri although the picker answered with a file: Uri.
        assertEquals("content", crop.getData().getScheme());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output goes in the root of the app's external files directory, under the
        // output Uri's last segment.
        writeImage(new File(activity.getExternalFilesDir(null), output.getLastPathSegment()), 20, 20, Color.GREEN);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertUploadedAndAnswered("https://cdn.example.com/head/p9.jpg");
        assertEquals(20, savedWidth());
    }

    @Test
    public void cameraPhotoIsCroppedSavedAndUploaded() throws Exception {
        // With no message_url header, the callback gets the msg field of the JSON body with its
        // spaces trimmed.
        server.enqueue(new MockResponse().setBody("{\"msg\":\" head/p9.jpg \"}"));
        AppActivity.camera("p9");
        grantLastRequest(8);
        Uri photo = takePhoto();

        Intent crop = nextForResult(0xa2).intent;
        assertEquals(photo, crop.getData());
        writeImage(new File(activity.getExternalFilesDir(null), "crop_photo.jpg"), 20, 20, Color.GREEN);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertUploadedAndAnswered("head/p9.jpg");
        assertEquals(20, savedWidth());
    }

    @Test
    public void withoutCropTheLibraryPictureIsUploadedAsPicked() throws Exception {
        server.enqueue(new MockResponse().setHeader("message_url", "https://cdn.example.com/p9.jpg"));
        shadowOf(activity.getApplication()).grantPermissions(GALLERY_PERMISSION);
        // openLibrary takes JSON with the path and player_id; with the permission already held, no
        // answer is needed before the picker.
        AppActivity.openLibrary("{\"path\":\"head/\",\"player_id\":\"p9\"}");
        pickPicture(0xa0);

        assertUploadedAndAnswered("https://cdn.example.com/p9.jpg");
        assertEquals(40, savedWidth());
    }

    @Test
    public void withoutCropTheCameraPhotoIsUploadedAsTaken() throws Exception {
        server.enqueue(new MockResponse().setHeader("message_url", "https://cdn.example.com/p9.jpg"));
        AppActivity.openCamera("{\"path\":\"head/\",\"player_id\":\"p9\"}");
        grantLastRequest(8);
        takePhoto();

        assertNull(nextForResult());
        assertUploadedAndAnswered("https://cdn.example.com/p9.jpg");
        assertEquals(64, savedWidth());
    }

    @Test
    public void albumCropGivesTheScriptTheLocalPathOfTheCrop() throws Exception {
        AppActivity.openAlbum("p9");
        // openAlbum requests its permission under code 1, and the picker also starts under code 1
        // without an answer to that request.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        pickPicture(1);

        Intent crop = nextForResult(2).intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // In this flow the output Uri's path is the file itself.
        writeImage(new File(output.getPath()), 16, 16, Color.GREEN);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        List<String> scripts = scripts();
        assertEquals(1, scripts.size());
        // Nothing is uploaded: the one callback holds a local path under files/images ending in
        // _cropimg.jpg.
        String path = scripts.get(0).replaceAll("^JavascriptWindow.onUpdatePhotoCallBcak\\('(.*)'\\)$", "$1");
        assertTrue(path, path.startsWith(new File(activity.getFilesDir(), "images").getPath() + "/") && path.endsWith("_cropimg.jpg"));
        assertEquals(16, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void theGalleryAndTheCameraOpenOnlyWhenGranted() {
        AppActivity.uploadPictures();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0x09, request.requestCode);
        activity.onRequestPermissionsResult(0x09, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextForResult());
        // The last request is still the 0x09 one, so granting it now opens the picker.
        grantLastRequest(0x09);
        assertEquals(Intent.ACTION_PICK, nextForResult(0xa0).intent.getAction());

        AppActivity.camera("p9");
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        int[] cameraDenied = new int[request.requestedPermissions.length];
        // Only the first of the camera's permissions is denied, and that alone keeps the camera
        // from starting.
        cameraDenied[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(8, request.requestedPermissions, cameraDenied);
        assertNull(nextForResult());
    }

    @Test
    public void aFailedUploadOrAMissingCardTellsTheScriptNothing() throws Exception {
        // A 500 status that carries message_url still gives no callback.
        server.enqueue(new MockResponse().setResponseCode(500).setHeader("message_url", "https://cdn.example.com/p9.jpg"));
        shadowOf(activity.getApplication()).grantPermissions(GALLERY_PERMISSION);
        AppActivity.openLibrary("{\"path\":\"head/\",\"player_id\":\"p9\"}");
        pickPicture(0xa0);
        server.takeRequest(5, TimeUnit.SECONDS);
        // Gives a late callback 300 ms to show up before checking that none came.
        Thread.sleep(300);
        assertTrue(scripts().isEmpty());

        // With shared storage removed, the pick ends in the no-card toast and no second upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppActivity.gallery("p9");
        pickPicture(0xa0);
        assertEquals("The device does not have an SD card！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
    }
}
