/*
 * Drives CCShareModule's two WeChat share calls with images served by the loopback server and
 * checks the result code each promise resolves with. permitted grants storage read access and
 * installs a WeChat package of a chosen version code, and that version picks which timeline route
 * runs. share polls in real time, sleeping and draining the main looper, until the promise settles
 * or a new dialog appears; toTimeline then presses that dialog's positive button. In the cases
 * shown, 1001 means empty text and no images, 1004 no storage permission, 1002 no WeChat package,
 * 1003 a failed image or a cancelled dialog, and 0 success.
 */
package com.cc.share;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.cc.RnModulesTestBase;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class CCShareTest extends RnModulesTestBase {

    /** JS calls shareToWXTimeline or shareToWXSession with images at these server paths. */
    private PromiseImpl share(boolean timeline, String text, String... paths) throws InterruptedException {
        // Each path becomes an absolute server URL, since the module fetches every image itself.
        Object[] urls = new Object[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = server.url(paths[i]).toString();
        }
        PromiseImpl promise = new PromiseImpl();
        CCShareModule share = context.getNativeModule(CCShareModule.class);
        // The dialog shown before the call; a different latest dialog afterwards means this call
        // is asking the user.
        Dialog before = ShadowDialog.getLatestDialog();
        if (timeline) {
            share.shareToWXTimeline(text, JavaOnlyArray.of(urls), promise);
        } else {
            share.shareToWXSession(text, JavaOnlyArray.of(urls), promise);
        }
        // until the promise is settled or a new dialog asks the user (at most 5 s)
        for (int i = 0; i < 500 && !promise.isSettled() && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        return promise;
    }

    private static int code(PromiseImpl promise) {
        // Outcomes, errors included, are resolved rather than rejected, as a map whose code field
        // tells the result.
        return ((ReadableMap) promise.getValue()).getInt("code");
    }

    private void permitted(int weChatVersion) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = weChatVersion;
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The share intent inside the chooser the activity started for a result. */
    private Intent sharedForResult() {
        // The activity starts a chooser for a result, and the actual share intent is carried in
        // its EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps "去微信朋友圈" on the dialog shown and returns the promise then. */
    private PromiseImpl toTimeline(PromiseImpl promise) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This chooser is started from the application rather than the activity, and it wraps
        // WeChat's launcher.
        Intent launch = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.LauncherUI", launch.getComponent().getClassName());
        return promise;
    }

    @Test
    public void shareToWXSession() throws Exception {
        // A session share with text only copies the text to the clipboard and also sends it to
        // ShareImgUI.
        permitted(1380);
        assertEquals(0, code(share(false, "课程很好")));
        assertEquals("课程很好", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        Intent text = sharedForResult();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", text.getComponent().getClassName());
        assertEquals("课程很好", text.getStringExtra(Intent.EXTRA_TEXT));

        // Two images make one SEND_MULTIPLE intent carrying two stream URIs.
        assertEquals(0, code(share(false, "课程很好", "/a.png", "/b.png")));
        Intent images = sharedForResult();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // the media store entry holds the served image's bytes
        assertEquals(3, app.getContentResolver().openInputStream(uris.get(0)).read(new byte[8]));
    }

    @Test
    public void shareToWXTimeline() throws Exception {
        permitted(1380);
        // A timeline share with text only still goes through the dialog before WeChat is opened.
        assertEquals(0, code(toTimeline(share(true, "课程很好"))));

        // new WeChat: images saved to the album and scanned, then WeChat opened
        assertEquals(0, code(toTimeline(share(true, null, "/a.png"))));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // old WeChat: images sent to its timeline screen
        permitted(1300);
        // With version 1300 there is no dialog: the promise settles directly and the chooser
        // targets ShareToTimeLineUI.
        assertEquals(0, code(share(true, null, "/a.png")));
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sharedForResult().getComponent().getClassName());
    }

    @Test
    public void shareErrors() throws Exception {
        ShadowActivity.PermissionsRequest last = null;
        // Session and timeline are checked against the same preconditions in turn.
        for (boolean timeline : new boolean[]{false, true}) {
            // Empty text with no images gives 1001 before any permission check.
            assertEquals(1001, code(share(timeline, "")));
            // Images without storage permission give 1004 and make the activity request
            // READ_EXTERNAL_STORAGE; assertNotSame shows each share kind makes its own request.
            assertEquals(1004, code(share(timeline, null, "/a.png")));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertNotSame(last, request);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            last = request;
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With permission but no WeChat package installed, both kinds give 1002.
        assertEquals(1002, code(share(false, null, "/a.png")));
        assertEquals(1002, code(share(true, null, "/a.png")));
        for (int version : new int[]{1300, 1380}) {
            permitted(version);
            // A 404 image gives 1003 with both WeChat versions, even when another image in the
            // same call is fetched.
            assertEquals(1003, code(share(false, null, "/a.png", "/missing.png")));
            assertEquals(1003, code(share(true, null, "/missing.png")));
        }
        // the user cancels the dialog, by its button or by back
        PromiseImpl cancelled = share(true, "课程很好");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Pressing the negative button settles the pending promise with the same 1003 that a
        // failed image gives.
        assertEquals(1003, code(cancelled));
        cancelled = share(true, null, "/a.png");
        // Cancelling the dialog, as back does, settles it with 1003 as well.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(1003, code(cancelled));
    }
}
