/*
 * Plays the Unity scripts' part from the command line (see README): it launches the game screen,
 * then calls AdManager's public static methods named in -Dcalls, in order, as a script does through
 * AndroidJavaClass.CallStatic; "name:value" passes a float. Not matched by surefire's includes.
 */
package com.dortabex.rescue.android;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowLog.stream = System.out;
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndValue = call.split(":", 2);
            System.out.println("call " + call);
            Object result;
            Method method;
            if (nameAndValue.length == 2) {
                method = AdManager.class.getMethod(nameAndValue[0], float.class);
                result = method.invoke(null, Float.parseFloat(nameAndValue[1]));
            } else {
                method = AdManager.class.getMethod(nameAndValue[0]);
                result = method.invoke(null);
            }
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
        }
    }
}
