/*
 * Stand-in for the activity of Firebase's Unity messaging plugin (not served): a plain Unity
 * player activity.
 */
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
