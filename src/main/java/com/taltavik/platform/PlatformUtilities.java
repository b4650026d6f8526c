package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;

/**
 * Host-platform operations, reached through GameGDX.instance.platformUtilities. PlatformService
 * calls isConnected, setPreference and disposeAds through it.
 */
public interface PlatformUtilities {
	public void closeBanner();

	public void requestRating();

	public boolean isAssetAvailable(String path, int type);

	void openStore();

	void showInterstitial();

	void disposeAds();

	public void setUserData(Object userData, String key);

	/**
	 * setAppSetting calls this from a handed-off Runnable, not directly.
	 */
	public void setPreference(String key, boolean value);

	public String getAppName();

	public int getVersionCode();

	public void hideKeyboard();

	public void showToast(final String message);

	public boolean isOnline();

	public void showAlert(final String title, final String message,final String [] suggestion);

	public void setAlarm(final long delay);

	public Object loadObject(final String filename);

	public void openMoreGames();

	public void exitApp();

	public boolean isConnected();

	public void saveObject(Object object);

	public void saveTexture(String location, Texture drawable);

	boolean isTablet();

	public void shareApp();

}
