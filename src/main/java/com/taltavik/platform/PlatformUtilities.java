package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.taltavik.gamemanager.GameManager;

/**
 * Host-platform operations, reached through GameGDX.instance.platformUtilities. PlatformService
 * calls isConnected, setPreference and disposeAds through it.
 */
public interface PlatformUtilities {
	public void closeBanner();

	public void sendFeedback();

	public boolean isAssetAvailable(String path, int type);

	void openStore();

	void openStoreListing();

	void disposeAds();

	public void setUserData(Object userData, String key);

	/**
	 * setAppSetting calls this from a handed-off Runnable, not directly.
	 */
	public void setPreference(String key, boolean value);

	public String getAppName();

	public int getVersionCode();

	public void hideKeyboard();

	public void showTextInput(final String message);

	public boolean isOnline();

	public void showAlert(final String title, final String message,final String [] suggestion);

	public void setAlarm(final long delay);

	public Object loadObject(final String filename);

	public void openMoreGames();

	public void startGameWhenExtensionsReady();

	public boolean isConnected();

	public void saveObject(Object object);

	public void saveTexture(String location, Texture drawable);

	boolean isTablet();

	public void redrawGameView();

	// Names the game uses for the host checks above. isOnline() reports a connected gamepad and
	// isTablet() a DPAD remote (TV); the rest follow from those and the application type.

	default boolean isControllerActive() {
		return isOnline();
	}

	default boolean isGamepadActive() {
		return isOnline();
	}

	default boolean isControllerConnected() {
		return isOnline() || isTablet();
	}

	default boolean isRemoteActive() {
		return isTablet();
	}

	default boolean isRemoteController() {
		return isTablet();
	}

	default boolean isTvDevice() {
		return isTablet();
	}

	default boolean isTV() {
		return isTablet();
	}

	default boolean isKeyboardConnected() {
		return Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard);
	}

	default boolean isDesktopDevice() {
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	default boolean isDesktop() {
		return isDesktopDevice();
	}

	/**
	 * A phone or tablet driven by touch: no remote and no gamepad.
	 */
	default boolean isTouchDevice() {
		return !isTablet() && !isOnline();
	}

	default boolean isMobileDevice() {
		return isTouchDevice();
	}

	default boolean isSelectorRequired() {
		return isTablet() || isOnline();
	}

	/**
	 * Detects the TV remote at start; isAvailable then reports it.
	 */
	default void initialize() {
		isTablet();
	}

	default boolean isAvailable() {
		return GameManager.hasDpadRemote;
	}

	default boolean hasCompletedTutorial() {
		return isTablet();
	}

	// Pairs read as "a gamepad or a remote drives the input".

	default boolean needsRefresh() {
		return isOnline();
	}

	default boolean hasPendingUpdate() {
		return isTablet();
	}

	default boolean isLoading() {
		return isOnline();
	}

	default boolean isBusy() {
		return isTablet();
	}

	default boolean isOverlayShown() {
		return isOnline();
	}

	default boolean isDialogShown() {
		return isTablet();
	}

	default boolean isPending() {
		return isOnline();
	}

	default boolean isFailed() {
		return isTablet();
	}

	default boolean isPaused() {
		return isOnline();
	}

	default boolean isInterrupted() {
		return isTablet();
	}

	default boolean isOverlayActive() {
		return isOnline();
	}

	default boolean updateOverlay() {
		return isTablet();
	}

	default boolean isInternetAvailable() {
		return isConnected();
	}

	/**
	 * The device's SDK level, which getVersionCode reports.
	 */
	default int getSdkVersion() {
		return getVersionCode();
	}

	default int getApiLevel() {
		return getVersionCode();
	}

	default int getSupportLevel() {
		return getVersionCode();
	}

	/**
	 * No Play Pass entitlement is known to the game, so none is granted.
	 */
	default boolean isPlayPassUser() {
		return false;
	}

	default void clearPendingTasks() {
		disposeAds();
	}

	default void releaseResources() {
		closeBanner();
	}
}
