/*
 * Declares, as one interface with no bodies, the calls the game makes on its host: lifecycle
 * hooks, banner and interstitial display, saving, loading and removing objects by name, texture
 * registration, event logging, vibration, store opening, and device and session queries.
 */
package app.util;

import com.badlogic.gdx.graphics.Texture;

public interface GamePlatform {
    boolean checkLimit(String str, int i);

    void dispose();

    String getAppName();

    int getSessionCount();

    void hideBanner();

    boolean isOnline();

    boolean isSoundEnabled();

    boolean isTablet();

    Object loadObject(String str);

    void logEvent(String str);

    void onBackPressed();

    void openStore();

    void pause();

    void exitApp();

    void registerTexture(String str, Texture texture);

    void removeObject(Object obj);

    void resume();

    void saveObject(Object obj, String str);

    void setFrameDelay(long j);

    void setResolution(int i, int i2);

    void showBanner();

    void showInterstitial();

    void vibrate();
}
