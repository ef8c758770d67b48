/*
 * Initializes the ad SDKs once per app process: onCreate checks the Audience Network ads process,
 * then starts TTAdSdk with a fixed configuration before any activity can request ads.
 */
package com.dortabex.rescue.android;

import androidx.multidex.MultiDexApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.ads.AudienceNetworkAds;

public class UnionApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // Android requires the superclass onCreate to run before the app's own startup work.
        super.onCreate();
        AudienceNetworkAds.isInAdsProcess(this);
        // TTAdSdk is initialized here, at application start, so its configuration applies to every
        // later ad request.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .useTextureView(true) // 使用TextureView控件播放视频
                        .appName("绝地营救_android")
                        .titleBarTheme(1) // 落地页主题
                        .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) // 是否允许在锁屏页展示广告
                        .directDownloadNetworkType(4, 3) // 允许直接下载的网络状态集合
                        .supportMultiProcess(true) // 是否支持多进程
                        .build()
        );
    }
}
