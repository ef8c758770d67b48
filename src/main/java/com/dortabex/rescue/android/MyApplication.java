/*
 * Sets up the ad SDK, crash reporting and push service once per process, in Application.onCreate
 * before any activity starts, so AdManager later finds the ad SDK ready.
 */
package com.dortabex.rescue.android;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //穿山甲SDK初始化
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .appName("急速漂移")
                        .build(),
                new TTAdSdk.InitCallback() {
                    // Both callbacks are empty, so the app is never told whether ad SDK setup
                    // failed.
                    @Override
                    public void success() {}

                    @Override
                    public void fail(int code, String message) {}
                });

        //Bugly崩溃上报初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Tags crash reports with a channel name.
        CrashReport.setAppChannel(getApplicationContext(), "TapTap");

        //极光推送初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }
}
