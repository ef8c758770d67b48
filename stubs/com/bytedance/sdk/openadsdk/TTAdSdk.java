/*
 * Stand-in for the ad SDK's entry point (not served); no ad network is reached. Set-up always
 * succeeds, and the manager hands out the stand-in loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new StandInAdNative(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        init(context, config);
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
