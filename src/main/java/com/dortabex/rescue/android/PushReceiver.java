/*
 * Subclasses the push SDK's message receiver and keeps all its default handling.
 */
package com.dortabex.rescue.android;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushReceiver extends JPushMessageReceiver {
}
