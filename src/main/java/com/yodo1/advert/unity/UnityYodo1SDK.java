/*
 * Connects a Unity game to the Yodo1 advert SDK through static state. initSDK stores the activity,
 * installs a listener that forwards messages to UnityPlayer.UnitySendMessage, and then starts
 * Yodo1Advert. Later calls to unitySendMessage reach Unity only through that listener. The
 * lifecycle hooks do nothing.
 */
package com.yodo1.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.yodo1.advert.open.Yodo1Advert;
import com.yodo1.d.a.c_2;

public class UnityYodo1SDK {
    public static Activity activity;
    /**
     * Null until onCreate runs; unitySendMessage reads it on each call, so any later onCreate
     * replaces where messages go.
     */
    public static UnityYodo1MessageListener listener;

    public static void onCreate(Activity activity, UnityYodo1MessageListener unityYodo1MessageListener) {
        UnityYodo1SDK.activity = activity;
        listener = unityYodo1MessageListener;

    }

    public static Activity getActivity() {
        return activity;
    }

    public static void initSDK(Activity activity, final String parSelfKey) {
        c_2.c("Yodo1SDK, Unity call Android ---  UnityYodo1SDK initSDK  ");
        UnityYodo1SDK.activity = activity;
        // Forwards SDK callbacks to Unity's messaging system
        UnityYodo1SDK.onCreate(activity, new UnityYodo1MessageListener() {
            @Override
            public void unitySendMessage(String par1, String par2, String par3) {
                UnityPlayer.UnitySendMessage(par1, par2, par3);
            }
        });
        // Runs after onCreate, so the activity and listener are already set when the advert SDK
        // starts.
        Yodo1Advert.initSDK(activity,parSelfKey);
    }


    public static void onStart() {

    }

    public static void onRestart() {

    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onStop() {

    }

    public static void onDestroy() {
    }


    public static void setLogEnable(boolean isOn) {
        Yodo1Advert.setOnLog(isOn);
    }

    public static void setLoadAdForMobile(boolean islimit) {
        Yodo1Advert.setLoadAdForMobile(islimit);
    }

    public static void unitySendMessage(String parGameObjectName, String callBackName, String sendMessage) {
        String backMsg = "callname \uff1a " + " " + callBackName + "   sendMsg: " + " " + sendMessage;
        c_2.c("Yodo1SDK, Android call Unity --- " + backMsg);
        // Messages sent before any listener is set are dropped, not queued.
        if (listener != null) {
            listener.unitySendMessage(parGameObjectName, callBackName, sendMessage);
        }
    }
}
