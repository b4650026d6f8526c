/*
 * Records gameplay as numbered PNG frames and encodes them into an mp4 with ffmpeg. startRecording
 * sets the output directory and creates a fixed thread pool. While recording, each render flushes
 * the batch, and captureFrame then reads the framebuffer at half scale and queues a ScreenshotTask
 * that writes outputDir + index + ".png" on that pool. stopRecording clears the flag, and
 * encodeVideo waits for the pool before running ffmpeg on the frames plus an optional audio.mp3.
 * All recording state is static, so it is shared by every instance.
 */
package app.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.Bitmap2;
import app.util.GameApp;
import app.util.PlatformService;

public class ScreenRecorder extends ToggleComponent
{

	// maximum number of threads to use for encoding screenshots.
	public static int threadCount;

	// seconds to wait for the executor shutdown
	public static long shutdownTimeoutSeconds;

	public static ExecutorService encoderExecutor;

	public static boolean recording;

	// index of the next frame to save
	public static int frameIndex;

	// dir to save all the frames; the resulting mp4 video file is written next to it
	public static String outputDir;

	// time when the encoder executor was last (re)started
	public static long lastFlushTime;

	public static Bitmap2 pointerTexture;

	public static ScreenRecorder instance;

	public Object ffmpegProcess = null;

	/**
	 * The constructor writes to the static settings, so each new instance replaces the thread
	 * count and timeout for every recording.
	 */
	public ScreenRecorder(int threads, int shutDownTimeout)
	{
		threadCount = threads;
		shutdownTimeoutSeconds = shutDownTimeout;
		pointerTexture = new Bitmap2("/donotdelete/pointer.png");
	}

	public static void saveScreenshot(final String path)
	{
		ScreenshotTask task = new ScreenshotTask(path);
		// Captures the full 800x480 area at scale 1 and writes it on the calling thread with a
		// vertical flip, because GL returns rows from the bottom up.
		task.capture(0, 0, 800, 480, 1);
		task.save(true);
	}

	public static void encodeVideo()
	{
		// Waits, up to shutdownTimeoutSeconds, for queued frame writes to finish before ffmpeg
		// reads the frames.
		shutdownExecutor();

		String workspacePath = ScreenRecorder.class.getClassLoader().getResource("").getPath();
		// Drops the first character and cuts at the last "NewGameProject":
		// "/C:/work/NewGameProject/bin/" becomes "C:/work/". If that name is absent, lastIndexOf
		// returns -1 and substring throws.
		workspacePath = workspacePath.substring(1, workspacePath.lastIndexOf("NewGameProject"));

		String ffmpegPath = workspacePath + "NewGameProject/tools/ffmpeg/bin/ffmpeg";
		String framePath = "\"" + outputDir + "%d.png\"";
		// outputDir always ends in "/", so removing that character names the video after the
		// folder: ".../clip/" becomes ".../clip.mp4".
		String outputVideoPath = "\"" + outputDir.substring(0, outputDir.length() - 1) + ".mp4\"";

		File audioFile = new File(outputDir + "audio.mp3").getAbsoluteFile();
		String exePath;
		// Frames are read at 30 per second and written at 60, as H.264 in yuv420p, flipped
		// vertically because queued frames are saved unflipped. The audio input is added only when
		// audio.mp3 exists.
		if (audioFile.exists())
			exePath = "\"" + ffmpegPath + "\" -framerate 30 -i " + framePath + " -i \"" + outputDir + "audio.mp3\" -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + outputVideoPath;
		else
			exePath = "\"" + ffmpegPath + "\" -framerate 30 -i " + framePath + " -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + outputVideoPath;

		GameApp.instance.host.runCommand(exePath);
	}

	public static ScreenRecorder getInstance()
	{
		if (instance == null)
			instance = new ScreenRecorder(2, 60);
		return instance;
	}

	public static boolean isRecording()
	{
		return recording;
	}

	public static void captureFrame()
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
		// frameIndex goes up by one per frame, giving 0.png, 1.png and so on, which matches the %d
		// input pattern in encodeVideo.
		String path = outputDir + (frameIndex++) + ".png";

		ScreenshotTask task = new ScreenshotTask(path);
		// Half scale turns the 800x480 capture into a 400x240 frame.
		task.capture(0, 0, 800, 480, 0.5f);
		encoderExecutor.execute(task);

		// flush the encoder executor every five minutes
		if (PlatformService.currentTimeMillis() - lastFlushTime > 300000L)
		{
			// The frame just queued belongs to the old pool, so shutdownExecutor waits for it
			// before the new pool replaces it; the flush runs after 300000 ms.
			shutdownExecutor();
			encoderExecutor = Executors.newFixedThreadPool(threadCount);
			lastFlushTime = PlatformService.currentTimeMillis();
		}
	}

	public static void startRecording(String path)
	{
		if (recording)
		{
			DebugManager.log("Already recording video!!!", (short) 2);
			return;
		}
		// A trailing slash is added so that outputDir + index + ".png" always lands inside the
		// directory.
		if (!path.endsWith("/"))
			path += "/";
		frameIndex = 0;
		outputDir = path;
		// Each recording gets a fresh pool, and lastFlushTime starts the first five-minute window.
		encoderExecutor = Executors.newFixedThreadPool(threadCount);
		recording = true;
		lastFlushTime = PlatformService.currentTimeMillis();
	}

	public static void stopRecording()
	{
		if (!recording)
		{
			DebugManager.log("Not recording video!!!", (short) 2);
			return;
		}
		// The flag is cleared before encoding so render stops queuing frames while the pool
		// drains.
		recording = false;
		encodeVideo();
	}

	public static void shutdownExecutor()
	{
		// shutdown lets queued tasks finish. awaitTermination returns after the timeout even if
		// tasks remain, and an interrupt cancels the tasks still queued.
		encoderExecutor.shutdown();
		try
		{
			encoderExecutor.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			encoderExecutor.shutdownNow();
		}
	}

	@Override
	public void onInput(int pointerType, int id)
	{

	}

	@Override
	public void onEnable(String type)
	{

	}

	@Override
	public void onDisable(String type)
	{

	}

	@Override
	public void onEvent(String str)
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onLoad(String levelName)
	{
	}

	@Override
	public void onUnload(String levelName)
	{

	}

	@Override
	public void update()
	{

	}

	@Override
	public void update2()
	{
		// The handle to the audio process is dropped on any update2 call made while not recording.
		if (!recording)
			ffmpegProcess = null;
	}

	@Override
	public void onKeyPressed(int keyCode)
	{
		// 163: save a screenshot
		if (keyCode == 163)
		{
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");

			// The file name comes from the clock to the second, so two presses within the same
			// second write to the same file.
			saveScreenshot("C:/Users/DevUser/Desktop/debug/" + dateFormat.format(calendar.getTime()) + ".png");

			DebugStats.flash(0, 255, 0, 150, 200);

			DebugStats.addGameEvent("Screenshot Saved", 3000);
		}

		// 162: start or stop video recording
		if (keyCode == 162)
		{
			if (isRecording())
			{
				DebugManager.setTopLevelDebug(true);
				// Sends "q" to the ffmpeg audio process to end its capture before stopRecording
				// starts encoding.
				GameApp.instance.host.sendInput(ffmpegProcess, "q");
				stopRecording();

				DebugStats.flash(255, 255, 255, 150, 200);

				DebugStats.addGameEvent("Saved Video", 6000);
			}
			else
			{
				DebugManager.setTopLevelDebug(true);
				Calendar calendar = Calendar.getInstance();
				DateFormat dateFormat = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");

				// Each recording gets its own folder under Desktop/debug in the user's home, named
				// by the current time; backslashes are changed to slashes.
				String path = System.getProperty("user.home") + "/Desktop/debug/" + dateFormat.format(calendar.getTime()) + "/";
				path = path.replace("\\", "/");

				(new File(path)).mkdirs();

				startRecording(path);

				String workspacePath = ScreenRecorder.class.getClassLoader().getResource("").getPath();
				workspacePath = workspacePath.substring(1, workspacePath.lastIndexOf("NewGameProject"));

				String ffmpegPath = workspacePath + "NewGameProject/tools/ffmpeg/bin/ffmpeg";

				// This ffmpeg command records system audio through dshow into audio.mp3 in the
				// same folder, which is the file encodeVideo checks for.
				String audioRecordCmd = ffmpegPath + " -y -f dshow -i audio=\"Stereo Mix (Realtek High Definition Audio)\" " + "\"" + path + "audio.mp3\"";

				ffmpegProcess = GameApp.instance.host.runCommand(audioRecordCmd);

				// Blocks for PlatformService.sleepThread(1000) before showing the notice and
				// flash.
				PlatformService.sleepThread(1000);
				DebugStats.addGameEvent("Recording", 3000);
				DebugStats.flash(255, 0, 0, 150, 200);
			}
		}
	}

	@Override
	public void onKeyReleased(int keyCode)
	{

	}

	@Override
	public void onHide2()
	{

	}

	@Override
	public void onShow2()
	{

	}

	@Override
	public void onTouchDragged(int x, int y, int pointer)
	{

	}

	@Override
	public void onTouchDown(int x, int y)
	{

	}

	@Override
	public void onTouchUp(int x, int y, int pointer)
	{

	}

	@Override
	public void onPointerDown(int x, int y, int pointer)
	{

	}

	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch, float transparency)
	{

	}

	@Override
	public void render3d(ModelBatch batch)
	{

	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		if (recording)
		{
			if (spriteBatch.N())
				Bitmap2.draw(spriteBatch, pointerTexture, Gdx.d.f(), Gdx.d.g());
			// Flushing sends the pending batched draws to the framebuffer before captureFrame
			// reads the pixels, so the frame includes everything drawn in this pass.
			spriteBatch.flush();

			captureFrame();
		}
	}
}
