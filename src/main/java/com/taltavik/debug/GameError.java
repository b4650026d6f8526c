/*
 * Maps an error message to one of several reactions by level, and makes a fatal error stop any
 * screen recording first.
 */
package com.taltavik.debug;

import com.taltavik.platform.PlatformService;

public class GameError {

    /**
     * Stopping first lets the frames captured so far be encoded before the Error unwinds; Error is
     * unchecked and not an Exception, so catch (Exception) blocks do not stop it.
     */
    public static void throwError(String message) {
        if (DebugScreenRecorder.isRecording()) {
            DebugScreenRecorder.stopRecording();
        }
        throw new Error(message);
    }

    public static void reportError(String message) {
        reportErrorLevel(message, 1);
    }

    /**
     * Level 0 throws, 1 shows a dialog, 2 logs, 3 shows a toast for 100 seconds, and any other
     * level logs; reportError uses level 1.
     */
    public static void reportErrorLevel(String message, int level) {
        switch (level) {
            case 0: {
                throwError(message);
            } break;
            case 1: {
                PlatformService.showMessage("GAME ERROR", message);
            } break;
            case 2: {
                Debug.log(message);
            } break;
            case 3: {
                DebugScreenDisplay.showToast(message, 100 * 1000);
            } break;
            default: {
                Debug.log(message);
            } break;
        }
    }
}
