package com.dortabex.rescue.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private UnityPlayer player;
    private MockedStatic<TTAdSdk> sdk;
    /**
     * JUnit makes a new test instance for each test, so each test gets its own mock and verify
     * counts start from zero.
     */
    private final TTAdNative adNative = mock(TTAdNative.class);

    @Before
    public void launchGameScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Relies on the player being the first and only child of the content view.
        player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** AdManager keeps its state in static fields: pending full-screen loads are failed here. */
    @After
    public void failPendingLoads() {
        if (sdk == null) {
            return;
        }
        sdk.close();
        ArgumentCaptor<TTAdNative.FullScreenVideoAdListener> interstitial = ArgumentCaptor.forClass(TTAdNative.FullScreenVideoAdListener.class);
        // atLeast(0) makes the verify pass even when nothing was requested, so it only gathers
        // listeners; every captured listener, answered or not, then gets onError.
        verify(adNative, atLeast(0)).loadFullScreenVideoAd(any(), interstitial.capture());
        interstitial.getAllValues().forEach(listener -> listener.onError(-1, "test over"));
        ArgumentCaptor<TTAdNative.RewardVideoAdListener> rewarded = ArgumentCaptor.forClass(TTAdNative.RewardVideoAdListener.class);
        verify(adNative, atLeast(0)).loadRewardVideoAd(any(), rewarded.capture());
        rewarded.getAllValues().forEach(listener -> listener.onError(-1, "test over"));
    }

    /** Runs AdManager.init again, with an ad SDK whose answers the test gives. */
    private void initWithMockedSdk() {
        // The static mock applies only to the current thread; getAdManager returns a fresh manager
        // mock whose createAdNative hands back adNative.
        sdk = mockStatic(TTAdSdk.class);
        TTAdManager manager = mock(TTAdManager.class);
        sdk.when(TTAdSdk::getAdManager).thenReturn(manager);
        when(manager.createAdNative(any())).thenReturn(adNative);
        // As the tests below verify, this init requests one rewarded video and two native express
        // ads from adNative.
        AdManager.init(player);
    }

    /**
     * Gives only this test's messages, in order; the exact-list assertions depend on launch
     * sending none.
     */
    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * AppStartTest checks that this last child is a RelativeLayout; native ad views are added to
     * it.
     */
    private ViewGroup overlay() {
        return (ViewGroup) player.getChildAt(player.getChildCount() - 1);
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        AdManager.loadInterstitial();
        assertTrue(AdManager.isInterstitialLoaded());
        AdManager.showInterstitial();
        assertEquals(Arrays.asList("AdManagerObj.HandleOnInterstitialOpened()", "AdManagerObj.HandleOnInterstitialClosed()"), unityMessages());
        assertTrue(AdManager.isInterstitialLoaded());
    }

    @Test
    public void rewardedVideoShowsRewardsAndReloads() {
        AdManager.showRewardedVideo();
        assertEquals(Arrays.asList("AdManagerObj.HandleRewardedAdOpening()", "AdManagerObj.HandleRewardedAdClosed(0)"), unityMessages());
        assertTrue(AdManager.isRewardedVideoLoaded());
    }

    @Test
    public void nativeShowsLargeViewAtBottomCentreAndDestroyReloads() {
        // The rewarded-load tests below show that the argument is compared with the rendered
        // height of a view, so 300 stands for a large allowance.
        AdManager.showNative(300);
        View shown = overlay().getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shown.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        AdManager.destroyNative();
        assertEquals(0, overlay().getChildCount());
        AdManager.showNative(300);
        assertNotSame(shown, overlay().getChildAt(0));
    }

    /**
     * loadRewardedVideo sends no request while another one is pending, so atLeast(1) is used and
     * getValue answers the most recent request. The ad is a new mock each call; the listener
     * AdManager sets on it is returned so that the test can play the ad's events, and the ad must
     * be shown on the activity that created the player.
     */
    private TTRewardVideoAd.RewardAdInteractionListener loadAndShowRewarded() {
        AdManager.loadRewardedVideo();
        ArgumentCaptor<TTAdNative.RewardVideoAdListener> load = ArgumentCaptor.forClass(TTAdNative.RewardVideoAdListener.class);
        verify(adNative, atLeast(1)).loadRewardVideoAd(any(), load.capture());
        TTRewardVideoAd ad = mock(TTRewardVideoAd.class);
        load.getValue().onRewardVideoAdLoad(ad);
        AdManager.showRewardedVideo();
        ArgumentCaptor<TTRewardVideoAd.RewardAdInteractionListener> shown = ArgumentCaptor.forClass(TTRewardVideoAd.RewardAdInteractionListener.class);
        verify(ad).setRewardAdInteractionListener(shown.capture());
        verify(ad).showRewardVideoAd(UnityPlayer.currentActivity);
        return shown.getValue();
    }

    /**
     * Close codes traced: onRewardVerify(false, …) then close gives 1, a skip then close gives 1,
     * and onVideoError then close gives 2; each show sends one opening message.
     */
    @Test
    public void rewardedCloseWithoutRewardSkipAndErrorEachSendOneCloseMessage() {
        initWithMockedSdk();
        TTRewardVideoAd.RewardAdInteractionListener unverified = loadAndShowRewarded();
        unverified.onRewardVerify(false, 1, "金币", 0, "");
        unverified.onAdClose();
        // Two requests: init's preload, which the first helper call answered because its own load
        // call sent nothing, plus the one reload after the close.
        verify(adNative, times(2)).loadRewardVideoAd(any(), any());

        TTRewardVideoAd.RewardAdInteractionListener skipped = loadAndShowRewarded();
        skipped.onSkippedVideo();
        skipped.onAdClose();
        TTRewardVideoAd.RewardAdInteractionListener failed = loadAndShowRewarded();
        failed.onVideoError();
        failed.onAdClose();
        assertEquals(Arrays.asList(
                "AdManagerObj.HandleRewardedAdOpening()", "AdManagerObj.HandleRewardedAdClosed(1)",
                "AdManagerObj.HandleRewardedAdOpening()", "AdManagerObj.HandleRewardedAdClosed(1)",
                "AdManagerObj.HandleRewardedAdOpening()", "AdManagerObj.HandleRewardedAdClosed(2)"), unityMessages());
    }

    /**
     * Both loads fail, so no ad is held and neither show reaches Unity. The rewarded request
     * captured here was made by init, not by a call in this test.
     */
    @Test
    public void showWithNoLoadedAdDoesNothing() {
        initWithMockedSdk();
        AdManager.loadInterstitial();
        ArgumentCaptor<TTAdNative.FullScreenVideoAdListener> interstitial = ArgumentCaptor.forClass(TTAdNative.FullScreenVideoAdListener.class);
        verify(adNative).loadFullScreenVideoAd(any(), interstitial.capture());
        interstitial.getValue().onError(40001, "no ad");
        ArgumentCaptor<TTAdNative.RewardVideoAdListener> rewarded = ArgumentCaptor.forClass(TTAdNative.RewardVideoAdListener.class);
        verify(adNative).loadRewardVideoAd(any(), rewarded.capture());
        rewarded.getValue().onError(40001, "no ad");

        AdManager.showInterstitial();
        AdManager.showRewardedVideo();
        assertEquals(Collections.emptyList(), unityMessages());
    }

    /**
     * Calls made while a load is pending send nothing. For rewarded, init's request is still
     * pending, so the explicit call adds none. Once each request errors, the next call sends again
     * and each count goes from 1 to 2.
     */
    @Test
    public void secondLoadWhilePendingSendsNoRequestUntilAnError() {
        initWithMockedSdk();
        AdManager.loadInterstitial();
        AdManager.loadInterstitial();
        AdManager.loadRewardedVideo();
        ArgumentCaptor<TTAdNative.FullScreenVideoAdListener> interstitial = ArgumentCaptor.forClass(TTAdNative.FullScreenVideoAdListener.class);
        verify(adNative).loadFullScreenVideoAd(any(), interstitial.capture());
        ArgumentCaptor<TTAdNative.RewardVideoAdListener> rewarded = ArgumentCaptor.forClass(TTAdNative.RewardVideoAdListener.class);
        verify(adNative).loadRewardVideoAd(any(), rewarded.capture());

        interstitial.getValue().onError(40001, "no ad");
        rewarded.getValue().onError(40001, "no ad");
        AdManager.loadInterstitial();
        AdManager.loadRewardedVideo();
        verify(adNative, times(2)).loadFullScreenVideoAd(any(), any());
        verify(adNative, times(2)).loadRewardVideoAd(any(), any());
    }

    @Test
    public void showNativeTakesSmallWhenOnlyItFitsAndReloadsOnlyMissingViews() {
        initWithMockedSdk();
        ArgumentCaptor<TTAdNative.NativeExpressAdListener> loads = ArgumentCaptor.forClass(TTAdNative.NativeExpressAdListener.class);
        // The first native request is treated as the large slot and the second as the small one,
        // in the order init made them.
        verify(adNative, times(2)).loadNativeExpressAd(any(), loads.capture());
        TTNativeExpressAd large = mock(TTNativeExpressAd.class);
        TTNativeExpressAd small = mock(TTNativeExpressAd.class);
        TTNativeExpressAd.ExpressAdInteractionListener largeRender = answerNativeLoad(loads.getAllValues().get(0), large);
        TTNativeExpressAd.ExpressAdInteractionListener smallRender = answerNativeLoad(loads.getAllValues().get(1), small);
        View smallView = new View(player.getContext());
        // The rendered heights, 200 and 100, are what showNative's argument is measured against.
        largeRender.onRenderSuccess(new View(player.getContext()), 480, 200);
        smallRender.onRenderSuccess(smallView, 480, 100);

        // 150 fits the small view (100) but not the large one (200), so only the small view is
        // added.
        AdManager.showNative(150);
        assertEquals(1, overlay().getChildCount());
        assertSame(smallView, overlay().getChildAt(0));

        // 50 fits neither view. Destroying afterwards leaves the small view shown and undestroyed,
        // and sends no new native request.
        AdManager.showNative(50);
        AdManager.destroyNative();
        assertSame(smallView, overlay().getChildAt(0));
        verify(small, never()).destroy();
        verify(adNative, times(2)).loadNativeExpressAd(any(), any());

        // Once both renders fail, two more native requests are sent (2 to 4), while the overlay
        // still holds exactly one child.
        largeRender.onRenderFail(null, "render failed", 1);
        smallRender.onRenderFail(null, "render failed", 1);
        AdManager.showNative(300);
        assertEquals(1, overlay().getChildCount());
        verify(adNative, times(4)).loadNativeExpressAd(any(), any());
    }

    /**
     * Delivers one ad for a load, checks that AdManager asks it to render, and returns the render
     * listener so the test decides between success and failure.
     */
    private static TTNativeExpressAd.ExpressAdInteractionListener answerNativeLoad(TTAdNative.NativeExpressAdListener load, TTNativeExpressAd ad) {
        load.onNativeExpressAdLoad(Collections.singletonList(ad));
        verify(ad).render();
        ArgumentCaptor<TTNativeExpressAd.ExpressAdInteractionListener> render = ArgumentCaptor.forClass(TTNativeExpressAd.ExpressAdInteractionListener.class);
        verify(ad).setExpressInteractionListener(render.capture());
        return render.getValue();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dip2pxRoundsHalfUpAtActivityDensity() {
        // xxhdpi is density 3.0, so 50.3 dp × 3 = 150.9 px, which rounds to 151; truncating would
        // give 150.
        assertEquals(151, AdManager.dip2px(50.3f));
    }
}
