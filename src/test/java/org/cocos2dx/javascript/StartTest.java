/*
 * Robolectric tests that start the game activity and check what it sets up: the keep-screen-on
 * flag, the game layout with its splash image, the stored agent and face ids, the deep-link URL,
 * device facts such as IMEI and GPS position, and a channel read from an APK Signing Block. Each
 * test starts the activity before reading results through AppActivity's static methods. Tests that
 * change Build.HARDWARE or sourceDir put the old values back in finally blocks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StartTest extends AppTestBase {

    @Test
    public void startSetsUpTheGameAndShowsTheSplashUntilRemoved() {
        // The deep link is the intent's data, so the test can see it copied into
        // Constants.schemeUrl and then cleared from the intent.
        start(launchIntent().setData(Uri.parse("game://open?room=7")));

        assertFalse(activity.isFinishing());
        // FLAG_KEEP_SCREEN_ON is one bit of the flags mask, so a nonzero AND means it is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content view holds the game frame, whose children are the GL surface at index 0 and
        // the splash image at index 1.
        FrameLayout game = (FrameLayout) frame.getChildAt(0);
        assertTrue(game.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(game.getChildAt(1) instanceof ImageView);
        assertEquals("2001", AppActivity.getItemForJava("AGENT_ID"));
        assertEquals("2", AppActivity.getItemForJava("FACE_ID"));
        assertEquals("2001", Constants.tuiguangid);
        assertEquals("game://open?room=7", Constants.schemeUrl);
        assertNull(activity.getIntent().getData());

        assertEquals("robolectric", AppActivity.getDeviceModel());
        assertEquals(1, game.getChildCount());
        AppActivity.removeSplashImage();
        scripts();
        assertEquals(1, game.getChildCount());

        activity.onWindowFocusChanged(true);
        // Gaining focus must leave the decor view with the navigation bar hidden.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmulatorIsFinishedAtStart() {
        // Build.HARDWARE is a static field that stays changed for later tests in the same process,
        // so the finally block puts "robolectric" back.
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "ranchu");
        try {
            assertTrue(start().isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "robolectric");
        }
    }

    @Test
    public void localStorageKeepsWhatTheGameSets() {
        start();
        AppActivity.setItemForJava("coins", "it's 5");
        assertEquals("it's 5", AppActivity.getItemForJava("coins"));
        // A key that was never stored reads as an empty string, not null.
        assertEquals("", AppActivity.getItemForJava("missing"));
        controller.pause().stop().start();
        assertEquals("2001", AppActivity.getItemForJava("AGENT_ID"));
    }

    @Test
    public void deviceFacts() {
        start();
        assertEquals("Card Game", AppActivity.getApplicationName());
        assertEquals("3400", AppActivity.getChannlId());
        assertEquals("2001", AppActivity.getTuiguangid());
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getImei());
        // Without the phone-state permission the IMEI reads as an empty string.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", AppActivity.getImei());
    }

    @Test
    public void getAddressGivesTheDevicePosition() {
        // The permission and a first fix come before start, so the activity has a position as soon
        // as it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location(12.5, 77.25));
        start();
        assertEquals("12.5_77.25", AppActivity.getAddress());

        shadowOf(locations).simulateLocation(location(-33.75, 151.5));
        // The second fix shows in getAddress only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-33.75_151.5", AppActivity.getAddress());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theChannelWrittenIntoTheApkWinsOverTheAgentId() throws Exception {
        File apk = new File(app().getCacheDir(), "channel.apk");
        writeApkWithChannel(apk, "{\"channel\":\"google_play\"}");
        String sourceDir = app().getApplicationInfo().sourceDir;
        // sourceDir points at the crafted file so the activity reads the channel from it.
        app().getApplicationInfo().sourceDir = apk.getPath();
        try {
            start();
            assertEquals("google_play", AppActivity.getTuiguangid());
        } finally {
            app().getApplicationInfo().sourceDir = sourceDir;
        }
    }

    /** A zip with an APK Signing Block holding the channel block (ID 0x71777777) before its central directory. */
    private static void writeApkWithChannel(File apk, String channelJson) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        ByteBuffer zipData = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment, the End of Central Directory record is the last 22 bytes, and its
        // field at offset 16 holds where the central directory starts.
        int eocd = zipData.limit() - 22;
        int centralDirectory = zipData.getInt(eocd + 16);

        byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
        // The size counts all bytes after the leading size field: pair length 8, ID 4, value,
        // trailing size 8 and magic 16. For the 25-byte JSON here that is 8+4+25+8+16 = 61, and
        // the buffer adds 8 for the leading field, giving 69.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        byte[] all = zipData.array();
        ByteBuffer tail = ByteBuffer.wrap(all, centralDirectory, all.length - centralDirectory).slice().order(ByteOrder.LITTLE_ENDIAN);
        // The block goes in front of the central directory, so the EOCD's offset field, 22 bytes
        // from the end of the tail plus 16, moves forward by the block's length.
        tail.putInt(tail.limit() - 22 + 16, centralDirectory + block.capacity());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Entries first, then the signing block, then the central directory and EOCD, so the
            // block sits right before the central directory.
            out.write(all, 0, centralDirectory);
            out.write(block.array());
            out.write(all, centralDirectory, all.length - centralDirectory);
        }
    }
}
