/*
 * Subclasses the push SDK's common service and keeps all its default behaviour.
 */
package com.dortabex.rescue.android;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
