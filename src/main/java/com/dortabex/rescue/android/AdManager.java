/*
 * Connects the Unity game to the TTAdSdk ad SDK. init lays a full-screen overlay over the Unity
 * player and preloads a rewarded video and two native express ads. Each ad kind keeps its loaded
 * object and flags in static fields: load methods fill them from SDK callbacks, and show methods
 * use them, clear them and start the next load. Results go back to Unity through UnitySendMessage
 * to the "AdManagerObj" object. init must run first, because every load uses mTTAdNative and
 * native display uses adRootView.
 */
package com.dortabex.rescue.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class AdManager {
    /**
     * These codes record in useNative which native view showNative attached, so destroyNative
     * knows which one to tear down.
     */
    private static final int NATIVE_NULL = 0;
    private static final int NATIVE_LARGE = 1;
    private static final int NATIVE_SMALL = 2;
    /**
     * Outcome of a rewarded video, held until onAdClose turns it into the message argument:
     * REWARD_TRUE sends "0", REWARD_CLOSE sends "1" and FAIL sends "2".
     */
    static enum REWARD_RESULT {
        REWARD_TRUE,
        REWARD_CLOSE,
        FAIL
    }

    /**
     * Starts at REWARD_CLOSE and is set back to it after every close, so a show with no verified
     * reward reports "1".
     */
    private static REWARD_RESULT rewardAfterClose = REWARD_RESULT.REWARD_CLOSE;


    /**
     * Parent of every native ad view added or removed here; created once in init.
     */
    private static RelativeLayout adRootView;

    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    private static TTRewardVideoAd mTTRewardVideoAd;
    private static TTAdNative mTTAdNative;
    private static TTNativeExpressAd mTTNativeExpressAd;
    private static TTNativeExpressAd mTTNativeExpressAdSmall;

    /**
     * A loading flag makes a repeated load call a no-op until the SDK answers with an ad or an
     * error; a loaded flag tells whether an ad is ready.
     */
    private static boolean isInterstitialLoaded;
    private static boolean isInterstitialLoading;
    private static boolean isRewardedLoaded;
    private static boolean isRewardedLoading;

    /**
     * Set only after the express view has rendered, so showNative treats non-null as ready to
     * display.
     */
    private static View ttNativeAdView = null;
    /**
     * Rendered height in pixels, from dip2px, compared with the height a caller offers in
     * showNative.
     */
    private static float nativeAdHeight = 0;

    private static View ttNativeAdViewSmall = null;
    private static float nativeSmallAdHeight = 0;

    private static int useNative = NATIVE_NULL;

    /**
     * The overlay fills the Unity player and is added after the player's content, so ad views draw
     * above the game.
     */
    static void init(UnityPlayer mUnityPlayer) {
        adRootView = new RelativeLayout(UnityPlayer.currentActivity);
        adRootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mUnityPlayer.addView(adRootView);

        // Created before the loads below, which are posted to the UI thread and all use
        // mTTAdNative.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnityPlayer.currentActivity);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(UnityPlayer.currentActivity);
        loadRewardedVideo();
        loadNativeAd();
        loadSmallNativeAd();
    }

    public static void loadInterstitial() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // The flag is tested inside the UI-thread lambda, so calls from other threads are
            // checked in order and only one request is in flight.
            if (isInterstitialLoading) return;
            isInterstitialLoading = true;
            isInterstitialLoaded = false;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_INTERSTITIAL_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1)
                    .build();
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Clearing all state lets the next loadInterstitial call issue a fresh
                    // request.
                    isInterstitialLoading = false;
                    isInterstitialLoaded = false;
                    mTTFullScreenVideoAd = null;
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    isInterstitialLoading = false;
                    isInterstitialLoaded = true;
                    mTTFullScreenVideoAd = ttFullScreenVideoAd;
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                }
            });
        });
    }

    /**
     * Does nothing when no ad is loaded. The listener is attached before showFullScreenVideoAd, so
     * the show and close callbacks reach it.
     */
    public static void showInterstitial() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (mTTFullScreenVideoAd == null) return;
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    UnityPlayer.UnitySendMessage("AdManagerObj", "HandleOnInterstitialOpened", "");
                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    // Tells Unity first, then drops the used ad and requests a new one, so a later
                    // show can find one ready.
                    UnityPlayer.UnitySendMessage("AdManagerObj", "HandleOnInterstitialClosed", "");
                    isInterstitialLoaded = false;
                    mTTFullScreenVideoAd = null;
                    loadInterstitial();
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onSkippedVideo() {

                }
            });
            mTTFullScreenVideoAd.showFullScreenVideoAd(UnityPlayer.currentActivity);
        });
    }


    public static boolean isInterstitialLoaded() {
        return isInterstitialLoaded;
    }

    public static void loadRewardedVideo() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Same guard as the interstitial: a second call while a request is pending returns at
            // once.
            if (isRewardedLoading) return;
            isRewardedLoading = true;
            isRewardedLoaded = false;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_REWARDED_CODE_ID")
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币")
                    .setRewardAmount(1)
                    .setUserID("")
                    .setOrientation(1)
                    .setMediaExtra("media_extra")
                    .build();
            //请求广告，调用激励视频广告异步请求接口
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    isRewardedLoading = false;
                    isRewardedLoaded = false;
                    mTTRewardVideoAd = null;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    isRewardedLoading = false;
                    isRewardedLoaded = true;
                    mTTRewardVideoAd = ttRewardVideoAd;
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }
            });
        });
    }

    /**
     * Also false while an ad is on screen, because showRewardedVideo clears the flag before
     * displaying.
     */
    public static boolean isRewardedVideoLoaded() {
        return isRewardedLoaded;
    }

    /**
     * Example of a full view: onRewardVerify(true) sets REWARD_TRUE, onAdClose sends "0", the
     * state goes back to REWARD_CLOSE and a new rewarded ad is requested.
     */
    public static void showRewardedVideo() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (mTTRewardVideoAd == null) return;
            // Sent before the listener is attached and before the ad is displayed.
            UnityPlayer.UnitySendMessage("AdManagerObj", "HandleRewardedAdOpening", "");
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    // The state is left by whichever callback ran last before close:
                    // onRewardVerify, onSkippedVideo or onVideoError.
                    if(rewardAfterClose == REWARD_RESULT.REWARD_TRUE) {
                        UnityPlayer.UnitySendMessage("AdManagerObj", "HandleRewardedAdClosed", "0");
                    } else if(rewardAfterClose == REWARD_RESULT.REWARD_CLOSE) {
                        UnityPlayer.UnitySendMessage("AdManagerObj", "HandleRewardedAdClosed", "1");
                    } else {
                        UnityPlayer.UnitySendMessage("AdManagerObj", "HandleRewardedAdClosed", "2");
                    }
                    // Reset so the next rewarded ad starts again without a reward.
                    rewardAfterClose = REWARD_RESULT.REWARD_CLOSE;
                    mTTRewardVideoAd = null;
                    loadRewardedVideo();
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {
                    // Drops the ad; onAdClose then sends "2" and starts a new load.
                    rewardAfterClose = REWARD_RESULT.FAIL;
                    mTTRewardVideoAd = null;
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // A failed verification counts as a plain close, so onAdClose then sends "1".
                    if (rewardVerify) {
                        rewardAfterClose = REWARD_RESULT.REWARD_TRUE;
                    } else {
                        rewardAfterClose = REWARD_RESULT.REWARD_CLOSE;
                    }
                }

                @Override
                public void onSkippedVideo() {
                    // A skip drops the ad and sets no reward, so onAdClose then sends "1".
                    rewardAfterClose = REWARD_RESULT.REWARD_CLOSE;
                    mTTRewardVideoAd = null;
                }
            });
            // Cleared before display, while mTTRewardVideoAd stays set until a close, skip or
            // error callback clears it.
            isRewardedLoaded = false;
            mTTRewardVideoAd.showRewardVideoAd(UnityPlayer.currentActivity);
        });
    }

    /**
     * Has no loading guard, so each call issues a new request.
     */
    public static void loadNativeAd() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_NATIVE_LARGE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(480, 0)
                .setImageAcceptedSize(640, 320)
                .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    mTTNativeExpressAd = null;
                    nativeAdHeight = 0.0f;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty answer leaves the earlier ad and view as they were.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    if (mTTNativeExpressAd != null) {
                        mTTNativeExpressAd.destroy();
                    }
                    mTTNativeExpressAd = ads.get(0);
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            ttNativeAdView = null;
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ttNativeAdView = view;
                            // The SDK height is converted to pixels; for example 150 at a density
                            // of 2.0 gives 300.
                            nativeAdHeight = dip2px(height);
                        }
                    });
                    // The view is only available after render, through onRenderSuccess; until then
                    // ttNativeAdView stays null.
                    mTTNativeExpressAd.render();
                }
            });
        });
    }

    /**
     * Same flow as loadNativeAd, but it fills the separate small-ad fields.
     */
    public static void loadSmallNativeAd() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_NATIVE_SMALL_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(480, 0)
                .setImageAcceptedSize(640, 320)
                .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    mTTNativeExpressAdSmall = null;
                    nativeSmallAdHeight = 0.0f;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    if (mTTNativeExpressAdSmall != null) {
                        mTTNativeExpressAdSmall.destroy();
                    }
                    mTTNativeExpressAdSmall = ads.get(0);
                    mTTNativeExpressAdSmall.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            ttNativeAdViewSmall = null;
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ttNativeAdViewSmall = view;
                            nativeSmallAdHeight = dip2px(height);
                        }
                    });
                    mTTNativeExpressAdSmall.render();
                }
            });
        });
    }

    /**
     * Runs on the caller's thread and tries the large view, then the small one. Example:
     * preferHeight 400, large 450 px, small 200 px: the large view is too tall, the small one
     * fits, and useNative becomes NATIVE_SMALL.
     */
    public static void showNative(float preferHeight) {
        if(ttNativeAdView != null && nativeAdHeight <= preferHeight) {
            useNative = NATIVE_LARGE;
            showLargeNative();
            return;
        }
        // A reload is requested only when the view is missing, not when it is merely too tall.
        if(ttNativeAdView == null)
            loadNativeAd();
        if(ttNativeAdViewSmall != null && nativeSmallAdHeight <= preferHeight) {
            useNative = NATIVE_SMALL;
            showSmallNative();
            return;
        }
        if(ttNativeAdViewSmall == null)
            loadSmallNativeAd();
        // Neither view fits or is ready, so destroyNative will later do nothing.
        useNative = NATIVE_NULL;
    }

    public static void showLargeNative() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Checked again on the UI thread, since the view may have been cleared after
            // showNative tested it.
            if (ttNativeAdView == null) return;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placed at the bottom centre of the overlay at its own rendered size.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adRootView.addView(ttNativeAdView, params);
        });
    }

    public static void showSmallNative() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Same recheck as showLargeNative, for the small view.
            if(ttNativeAdViewSmall == null) return;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adRootView.addView(ttNativeAdViewSmall, params);
        });
    }

    /**
     * Acts on the last choice made by showNative; NATIVE_NULL matches no case. useNative is not
     * reset here.
     */
    public static void destroyNative() {
        switch(useNative) {
            case NATIVE_LARGE: destroyLargeNative();break;
            case NATIVE_SMALL: destroySmallNative();break;                
        }
    }

    /**
     * Removes the view, destroys the SDK ad and requests a fresh one, so a later showNative can
     * find a rendered view.
     */
    public static void destroyLargeNative() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if(ttNativeAdView != null) {
                adRootView.removeView(ttNativeAdView);
                ttNativeAdView = null;
            }
            if(mTTNativeExpressAd != null) {
                mTTNativeExpressAd.destroy();
                mTTNativeExpressAd = null;
            }
            loadNativeAd();
        });
    }

    /**
     * Same teardown and reload as destroyLargeNative, for the small ad.
     */
    public static void destroySmallNative() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if(ttNativeAdViewSmall != null) {
                adRootView.removeView(ttNativeAdViewSmall);
                ttNativeAdViewSmall = null;
            }
            if(mTTNativeExpressAdSmall != null) {
                mTTNativeExpressAdSmall.destroy();
                mTTNativeExpressAdSmall = null;
            }
            loadSmallNativeAd();
        });
    }

    /**
     * Adds 0.5 before truncating, so it rounds half up; for example 50.3 at density 3.0 gives
     * 150.9 + 0.5 = 151.4, which becomes 151.
     */
    public static int dip2px(float dpValue) {
        final float scale = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
