/*
 * Robolectric checks of app start-up: the manifest's application class sets crash-reporting IDs,
 * launching lays an ad overlay over the Unity player and preloads a rewarded video, Back must be
 * pressed twice to exit, and the manifest routes push-SDK intents to the app's service and
 * receiver.
 */
package com.dortabex.rescue.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationSetsUpCrashReporting() {
        // Robolectric creates the application class the manifest names, so this checks the
        // manifest entry.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("TapTap", CrashReport.getAppChannel());
    }

    @Test
    public void launchLaysAdOverlayOverPlayerAndPreloads() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        // The overlay is added after the player, as its last child, so it draws on top.
        assertTrue(player.getChildAt(player.getChildCount() - 1) instanceof RelativeLayout);
        assertTrue(AdManager.isRewardedVideoLoaded());
    }

    @Test
    public void firstBackWarnsAndSecondWithinTwoSecondsFinishes() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        pressBack(activity);
        assertEquals(activity.getString(R.string.exit_str), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes right after the first, inside the two-second window, so the
        // activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press, so the test holds whether the activity acts on the down event or the up
     * event.
     */
    private static void pressBack(LauncherActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void packageManagerResolvesPushServiceAndReceiver() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves through the manifest's intent filters; setPackage limits matches to this app.
        Intent service = new Intent("cn.jiguang.user.service.action").setPackage(packageName);
        assertEquals(PushService.class.getName(), packageManager.resolveService(service, 0).serviceInfo.name);
        Intent message = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(packageName).setPackage(packageName);
        // The receiver's filter also needs the package name as a category, and get(0) expects
        // PushReceiver to be the first match.
        assertEquals(PushReceiver.class.getName(), packageManager.queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
    }
}
