/*
 * Android implementation of the PlatformUtilities interface. It answers device queries (SDK level,
 * network state, app name and version code, connected gamepads or D-pad remotes) and opens UI on
 * the activity's thread. That UI includes a text prompt whose answer goes to
 * GameGDX.instance.dispatchMessage, and an alert built from DialogBox. Every call goes through the
 * static appContext set by the constructor, so an instance must be constructed first. Several
 * interface methods are empty or only log.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputFilter;
import android.view.InputDevice;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.badlogic.gdx.graphics.Texture;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class PlatformUtilitiesAndroid implements PlatformUtilities{
	/**
	 * Static, so the most recently constructed instance sets the context for all of them. It must
	 * be an Activity for the casts in showTextInput and showAlert, and an AndroidLauncher for startGameWhenExtensionsReady.
	 */
	public static Context appContext;
	/**
	 * showTextInput resets inputReceived and inputText, and the Ok button sets them; inputText
	 * stays null while the prompt is open.
	 */
	public boolean inputReceived;
	public String inputText = "";
	
	
	public DialogBox dialogBox;

	public Button[] buttons;
	public View view;

	public PlatformUtilitiesAndroid(Context context) {
		appContext = context;
	}

	@Override
	public void redrawGameView() {

		// Redraws the view stored by setGameView on the UI thread. setGameView must run first or
		// view is null.
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.invalidate();
			}
		});

	}

	@Override
	public void sendFeedback() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
		// Joins the app name and version code; a name "Game" with code 12 gives "Game v12 Android
		// Feedback", and a failed version lookup gives "v-1".
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getAppName() + " v" +getAppVersionCode() + " Android Feedback");
		appContext.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
	}

	@Override
	public void showTextInput(final String message) {
		inputReceived = false;
		// The values are cleared before the prompt opens, because the Ok button is the only way to
		// close it and the only place they are set.
		inputText  = null;

		((Activity) (appContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				final AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
				alert.setTitle("");
				alert.setMessage(message);
				// Set an EditText view to get user input
				final EditText text = new EditText(appContext);
				// Typed input is cut off at 15 characters.
				text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
				alert.setView(text);
				alert.setCancelable(false);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					inputText = text.getText().toString();
					inputReceived = true;

					// A blank or whitespace-only answer is sent as null; "  " dispatches null,
					// while " Bo " is dispatched untrimmed as " Bo ".
					if (inputText != null && inputText.trim().equals("")) {
						GameGDX.instance.dispatchMessage(null);
					} else {
						GameGDX.instance.dispatchMessage(inputText);
					}
				}});
				alert.show();
            }
        });	
	}

	/**
	 * Each showAlert resets this to -1; nothing in this class sets any other value.
	 */
	public static int selectedIndex = -1;

	@Override
	public void showAlert(final String title, final String message, final String[] buttonLabels) {
		((Activity) (appContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	selectedIndex = -1;
            	buttons = new Button[buttonLabels.length];
            	// The chosen button is reported by DialogBox itself through
            	// GameGDX.instance.onDialogClosed, not through this class.
            	dialogBox = new DialogBox(appContext, title, message ,buttonLabels );
            	dialogBox.setCancelable(false);
            	// An exception from show is printed and swallowed, so a failed alert shows nothing
            	// and reports no choice.
            	try
            	{
            		dialogBox.show();
            	}
            	catch (Exception e) 
            	{
					e.printStackTrace();
				}
            }
        });
		
	}
	
	@Override
	public void openStoreListing() {
		Utility.openUrl("market://details?id=" + appContext.getApplicationContext().getPackageName());		
	}

	@Override
	public int getSdkLevel() {
		// Returns the device SDK level; the app's own version code comes from getAppVersionCode.
		return Build.VERSION.SDK_INT;
	}

	@Override
	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Both no active network and a network that is not yet connected give false.
		return (activeNetInfo != null && activeNetInfo.isConnected());
	}

	@Override
	public void setPreference(String key, boolean value) {

	}

	@Override
	public boolean isRemoteDevice(String deviceName, int sources) {
		try
		{
			// The name "virtual-remote" yields true whatever sources holds. Otherwise sources is read as
			// input source bits: joystick or gamepad gives false, anything else true, and an
			// exception gives false.
			if(deviceName.equalsIgnoreCase("virtual-remote"))
			{

				System.out.println("Controller >>>>>>>>>>> Detected Virtual Remote");
				return true;
			}

			// Each test needs every bit of the source constant, so a device that reports only part
			// of a mask does not match.
			if(((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) || ((sources & InputDevice.SOURCE_GAMEPAD) ==InputDevice.SOURCE_GAMEPAD))
			{
				System.out.println("Controller >>>>>>>>>>> Detected Game Controller");
				return false;
			}

			else
			{
				System.out.println("Controller >>>>>>>>>>> Detected Tv Remote");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public Object runExternalProcess(String command) {
		Debug.log("runExternalProcess currently not supported on Android");
		return null;
	}

	@Override
	public void setGameView(Object object) {
		// Stores the object as the view redrawGameView redraws. It must be a View or the cast throws.
		view = (View) object;
		
	}

	@Override
	public boolean isGamepadConnected() {

		// Returns true at the first device with joystick or gamepad sources, the same test
		// isRemoteDevice uses to answer false; with no devices it returns false.
		int[] deviceId = InputDevice.getDeviceIds();
        for (int deviceId1 : deviceId) {
            InputDevice dev = InputDevice.getDevice(deviceId1);

            int sources = dev.getSources();

            if ( ((sources & InputDevice.SOURCE_JOYSTICK) ==InputDevice.SOURCE_JOYSTICK) || ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)) {
                return true;
            }
        }

		return false;
	}

	@Override
	public String getAppName() {
	      // Reads the application label's resource id from the application info and resolves it to
	      // text.
	      int stringId = appContext.getApplicationInfo().labelRes;
	      return appContext.getString(stringId);
	}

	@Override
	public void sendInputToProcess(Object process, String input) {
		Debug.log("sendInputToProcess currently not supported on Android");
	}
	@Override
	public void saveTexture(String texturePathName, Texture texture) {
	} 
	@Override
	public void setAlarm(long seconds) {
	}

	public String getAppVersionCode() {
		// The code stays -1 if the package lookup throws, so callers get "-1" rather than an
		// exception.
		int v =  -1;
		try {
			v = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		} catch (Exception e1) {}
		return ""+v;
	}

	@Override
	public boolean isDpadRemoteConnected() {
		// Returns whether any device has D-pad sources and a non-alphabetic keyboard, and stores
		// that result in GameManager.hasDpadRemote.
		int[] deviceId = InputDevice.getDeviceIds();
        for (int deviceId1 : deviceId) {
            InputDevice dev = InputDevice.getDevice(deviceId1);

            int sources = dev.getSources();

            // a matching device sets the stored flag and ends the loop
            if (((sources & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD) &&
                    dev.getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
                GameManager.hasDpadRemote = true;
                break;
            } else {
                // Each non-matching device writes false, so the flag ends true only after a match;
                // with no devices the loop never runs and the stored value is returned unchanged.
                GameManager.hasDpadRemote = false;
            }
        }
		return GameManager.hasDpadRemote;
	}

	@Override
	public void clearPreferences() {
		// Removes every stored key from the preferences returned by Utility.getPreferences.
		Utility.getPreferences().edit().clear().commit();
		
	}

	@Override
	public void openStore() {
		
	}

	@Override
	public void openMoreGames() {
		
	}

	@Override
	public void disposeAds() {
		
	}

	@Override
	public void startGameWhenExtensionsReady() {
		 ((AndroidLauncher)appContext).startGameWhenExtensionsReady();
	}

	@Override
	public void closeBanner() {

		
	}
}
