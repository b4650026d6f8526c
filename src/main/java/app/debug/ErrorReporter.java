package app.debug;

import app.util.PlatformService;

public class ErrorReporter
{
	/* Reporting Levels:
	 * LEVEL 0: Fatal error! Any recording is stopped and an Error is thrown.
	 * LEVEL 1: Default Report with an alert dialog showing a message to the user.
	 * LEVEL 2: Report as a log event.
	 * LEVEL 3: Report as in-game event.
	 * Any other level is reported as a log event.
	 */

	public static void fatalError(String reason)
	{
		// Stops recording first so frames captured so far are encoded before the Error unwinds.
		if(ScreenRecorder.isRecording())
			ScreenRecorder.stopRecording();
		throw new Error(reason);
	}

	public static void reportError(String reason)
	{
		// Level 1 shows an alert.
		reportAtLevel(reason,1);
	}

	public static void reportAtLevel(String reason, int level)
	{
		switch(level)
		{
			case 0:
			{
				fatalError(reason);
			}break;

			case 1:
			{
				PlatformService.showAlert("GAME ERROR", reason);
			}break;

			case 2:
			{
				DebugManager.logInfo(reason);
			}break;

			case 3:
			{
				// Shown in-game for 100000 ms (100 s).
				DebugStats.addGameEvent(reason,100000);
			}break;

			default:
			{
				DebugManager.logInfo(reason);
			}break;
		}
	}
}
