/*
 * Stand-in for the push SDK's message receiver (not served): a plain BroadcastReceiver that
 * ignores what it receives.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
