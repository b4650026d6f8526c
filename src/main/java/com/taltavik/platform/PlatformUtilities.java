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

	public boolean isRemoteDevice(String deviceName, int sources);

	void openStore();

	void openStoreListing();

	void disposeAds();

	public void sendInputToProcess(Object process, String input);

	/**
	 * setAppSetting calls this from a handed-off Runnable, not directly.
	 */
	public void setPreference(String key, boolean value);

	public String getAppName();

	public int getSdkLevel();

	public void clearPreferences();

	public void showTextInput(final String message);

	public boolean isGamepadConnected();

	public void showAlert(final String title, final String message,final String [] suggestion);

	public void setAlarm(final long delay);

	public Object runExternalProcess(final String command);

	public void openMoreGames();

	public void startGameWhenExtensionsReady();

	public boolean isConnected();

	public void setGameView(Object object);

	public void saveTexture(String location, Texture drawable);

	boolean isDpadRemoteConnected();

	public void redrawGameView();

	// Names the game uses for the host checks above. isGamepadConnected() reports a connected gamepad and
	// isDpadRemoteConnected() a DPAD remote (TV); the rest follow from those and the application type.

	default boolean isControllerActive() {
		return isGamepadConnected();
	}

	default boolean isGamepadActive() {
		return isGamepadConnected();
	}

	default boolean isControllerConnected() {
		return isGamepadConnected() || isDpadRemoteConnected();
	}

	default boolean isRemoteActive() {
		return isDpadRemoteConnected();
	}

	default boolean isRemoteController() {
		return isDpadRemoteConnected();
	}

	default boolean isTvDevice() {
		return isDpadRemoteConnected();
	}

	default boolean isTV() {
		return isDpadRemoteConnected();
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
		return !isDpadRemoteConnected() && !isGamepadConnected();
	}

	default boolean isMobileDevice() {
		return isTouchDevice();
	}

	default boolean isSelectorRequired() {
		return isDpadRemoteConnected() || isGamepadConnected();
	}

	/**
	 * Detects the TV remote at start; isAvailable then reports it.
	 */
	default void initialize() {
		isDpadRemoteConnected();
	}

	default boolean isAvailable() {
		return GameManager.hasDpadRemote;
	}

	default boolean hasCompletedTutorial() {
		return isDpadRemoteConnected();
	}

	// Pairs read as "a gamepad or a remote drives the input".

	default boolean needsRefresh() {
		return isGamepadConnected();
	}

	default boolean hasPendingUpdate() {
		return isDpadRemoteConnected();
	}

	default boolean isLoading() {
		return isGamepadConnected();
	}

	default boolean isBusy() {
		return isDpadRemoteConnected();
	}

	default boolean isOverlayShown() {
		return isGamepadConnected();
	}

	default boolean isDialogShown() {
		return isDpadRemoteConnected();
	}

	default boolean isPending() {
		return isGamepadConnected();
	}

	default boolean isFailed() {
		return isDpadRemoteConnected();
	}

	default boolean isPaused() {
		return isGamepadConnected();
	}

	default boolean isInterrupted() {
		return isDpadRemoteConnected();
	}

	default boolean isOverlayActive() {
		return isGamepadConnected();
	}

	default boolean updateOverlay() {
		return isDpadRemoteConnected();
	}

	default boolean isInternetAvailable() {
		return isConnected();
	}

	/**
	 * The device's SDK level, which getSdkLevel reports.
	 */
	default int getSdkVersion() {
		return getSdkLevel();
	}

	default int getApiLevel() {
		return getSdkLevel();
	}

	default int getSupportLevel() {
		return getSdkLevel();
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
