/*
 * Records the screen as a numbered PNG sequence and then has ffmpeg build an MP4 from the frames,
 * plus any captured audio. A key release in onKeyUp starts a recording: it makes a timestamped
 * folder, calls startRecording and launches an ffmpeg audio capture whose handle goes into
 * ffmpegProcess. While recording is true, renderOverlay draws a pointer image at the input
 * position and calls captureFrame once per overlay pass. captureFrame reads the framebuffer on the
 * calling thread and queues the PNG write on a fixed thread pool, which is drained and replaced
 * every five minutes. Stopping sends "q" to the audio process, drains the pool and runs the encode
 * command; GameError also stops a recording through these static members before it throws.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DebugScreenRecorder extends DebugView {

    /**
     * Created lazily by getInstance with a pool of 2 threads and a 60 second drain timeout.
     */
    public static DebugScreenRecorder instance;

    /**
     * Set by startRecording and cleared by stopRecording; renderOverlay captures only while it is
     * true, and resetBusy keeps ffmpegProcess while it is true.
     */
    public static boolean recording;
    public static long shutdownTimeoutSeconds;
    /**
     * Null until the first startRecording, so captureFrame and shutdownExecutor depend on a
     * recording having been started.
     */
    public static ExecutorService executor;
    public static int threadCount;
    /**
     * Next frame number; frames are named 0.png, 1.png and so on, which matches the "%d.png" input
     * pattern that encodeVideo gives ffmpeg.
     */
    public static int frameIndex;
    /**
     * Always ends in "/" after startRecording, and encodeVideo relies on that: stripping the last
     * character of ".../debug/x/" gives ".../debug/x.mp4" beside the folder.
     */
    public static String outputDir;
    public static long lastFlushTime;
    public static Bitmap pointerImage;

    public Object ffmpegProcess = null;

    /**
     * Writes static fields, so constructing any instance changes the pool size and the timeout for
     * all recording.
     */
    public DebugScreenRecorder(int threadCount, int timeoutSeconds) {
        DebugScreenRecorder.threadCount = threadCount;
        shutdownTimeoutSeconds = timeoutSeconds;
        pointerImage = new Bitmap("/donotdelete/pointer.png");
    }

    /**
     * Takes a full-scale 800x480 capture and writes it straight away on the calling thread,
     * flipping rows because the GL read starts at the bottom row.
     */
    public static void saveScreenshot(String path) {
        Screenshot screenshot = new Screenshot(path);
        screenshot.captureRegion(0, 0, 800, 480, 1f);
        screenshot.writePng(true);
    }

    public static void encodeVideo() {
        // The pool is drained first so the queued frame files are written, or the timeout has
        // passed, before ffmpeg reads them.
        shutdownExecutor();
        String basePath = DebugScreenRecorder.class.getClassLoader().getResource("").getPath();
        // The tool is found by cutting the classpath root at its last "NewGameProject";
        // substring(1) drops the path's first character.
        basePath = basePath.substring(1, basePath.lastIndexOf("NewGameProject"));
        String ffmpegPath = "\"" + basePath + "NewGameProject/tools/ffmpeg/bin/ffmpeg" + "\"";
        String inputPath = "\"" + outputDir + "%d.png\"";
        String outputPath = "\"" + outputDir.substring(0, outputDir.length() - 1) + ".mp4\"";
        String cmd = null;
        File audio = new File(outputDir + "audio.mp3").getAbsoluteFile();
        // audio.mp3 is added as a second input only if the capture started in onKeyUp produced it;
        // vflip is needed because worker-written frames are stored unflipped.
        if (audio.exists()) {
            cmd = ffmpegPath + " -framerate 30 -i " + inputPath + " -i \"" + outputDir + "audio.mp3\" -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + outputPath;
        } else {
            cmd = ffmpegPath + " -framerate 30 -i " + inputPath + " -c:v libx264 -r 60 -pix_fmt yuv420p -vf vflip " + outputPath;
        }
        GameGDX.instance.platformUtilities.runExternalProcess(cmd);
    }

    public static DebugScreenRecorder getInstance() {
        if (instance == null) {
            instance = new DebugScreenRecorder(2, 60);
        }
        return instance;
    }

    public static boolean isRecording() {
        return recording;
    }

    /**
     * Half scale makes each frame 400x240. The pixel read stays on this thread, which holds the GL
     * context, and only the PNG encode and write go to the pool.
     */
    public static void captureFrame() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
        String path = outputDir + (frameIndex++) + ".png";
        Screenshot screenshot = new Screenshot(path);
        screenshot.captureRegion(0, 0, 800, 480, 0.5f);
        executor.execute(screenshot);
        // Every five minutes, wait for the pending frame writes and start a fresh pool
        if (PlatformService.now() - lastFlushTime > 5 * 60 * 1000) {
            // Blocks the caller until the pending writes finish or shutdownTimeoutSeconds pass;
            // the new pool then takes later frames.
            shutdownExecutor();
            executor = Executors.newFixedThreadPool(threadCount);
            lastFlushTime = PlatformService.now();
        }
    }

    /**
     * A second start while recording only logs. Otherwise the frame counter resets, and the pool
     * is created before recording is set true.
     */
    public static void startRecording(String dir) {
        if (recording) {
            Debug.logLevel("Already recording video!!!",  (short) 2);
            return;
        }
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        frameIndex = 0;
        outputDir = dir;
        executor = Executors.newFixedThreadPool(threadCount);
        recording = true;
        lastFlushTime = PlatformService.now();
    }

    public static void stopRecording() {
        if (!recording) {
            Debug.logLevel("Not recording video!!!",  (short) 2);
            return;
        }
        // Cleared before encoding so renderOverlay stops queueing frames into the pool that
        // encodeVideo is shutting down.
        recording = false;
        encodeVideo();
    }

    public static void shutdownExecutor() {
        // shutdown lets queued writes finish but refuses new ones; awaitTermination gives up after
        // the timeout, and an interrupt cancels what remains through shutdownNow.
        executor.shutdown();
        try {
            executor.awaitTermination(shutdownTimeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void handleEvent(String s) {
    }

    @Override
    public void onStart(String cmd) {
    }

    @Override
    public void onStop(String cmd) {
    }

    @Override
    public void onEvent(int type, int arg) {
    }

    @Override
    public void resetBusy() {
        // Forgets the audio process handle, unless a recording still needs it to send "q".
        if (!recording)
            ffmpegProcess = null;
    }

    @Override
    public void handleCommand(String cmd) {
    }

    @Override
    public void handleText(String text) {
    }

    @Override
    public void onResize(int w, int h) {
    }

    @Override
    public void onKeyDown(int keycode) {
    }

    @Override
    public void onKeyUp(int keycode) {
        // Save screenshot
        if (keycode == 163) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
            saveScreenshot("C:/Users/DevUser/Desktop/debug/" + formatter.format(calendar.getTime()) + ".png");
            DebugScreenDisplay.showFlash(0, 255, 0, 150, 200);
            DebugScreenDisplay.showToast("Screenshot Saved", 3000);
        }
        // Capture video
        if (keycode == 162) {
            // Stopping tells the audio capture to quit before stopRecording runs the encode, which
            // uses audio.mp3 only if that file exists.
            if (isRecording()) {
                Debug.setDebugEnabled(true);
                GameGDX.instance.platformUtilities.sendInputToProcess(ffmpegProcess, "q");
                stopRecording();
                DebugScreenDisplay.showFlash(255, 255, 255, 150, 200);
                DebugScreenDisplay.showToast("Saved Video", 6000);
            } else {
                Debug.setDebugEnabled(true);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
                String dir = System.getProperty("user.home") + "/Desktop/debug/" + formatter.format(calendar.getTime()) + "/";
                // Backslashes from user.home become "/", so every path built from dir uses one
                // separator.
                dir = dir.replace("\\", "/");
                new File(dir).mkdirs();
                DebugScreenRecorder.startRecording(dir);
                String basePath = DebugScreenRecorder.class.getClassLoader().getResource("").getPath();
                basePath = basePath.substring(1, basePath.lastIndexOf("NewGameProject"));
                String toolPath = basePath + "NewGameProject/tools/ffmpeg/bin/ffmpeg";
                // -y overwrites an existing audio.mp3 and -f dshow reads from a DirectShow audio
                // device.
                String cmd = toolPath + " -y -f dshow -i audio=\"Stereo Mix (Realtek High Definition Audio)\" \"" + dir + "audio.mp3\"";
                ffmpegProcess = GameGDX.instance.platformUtilities.runExternalProcess(cmd);
                PlatformService.sleepThread(1000);
                DebugScreenDisplay.showToast("Recording", 3000);
                DebugScreenDisplay.showFlash(255, 0, 0, 150, 200);
            }
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void renderSprites(PolygonSpriteBatch brush, float dx) {
    }

    @Override
    public void render3D(ModelBatch batch) {
    }


    @Override
    public void renderOverlay(PolygonSpriteBatch brush) {
        if (recording) {
            // The pointer is drawn only into an open batch; flush then pushes the batched sprites
            // to the framebuffer so the pixel read in captureFrame includes them.
            if (brush.isDrawing()) Bitmap.drawBitmap(brush, pointerImage, Gdx.input.getX(), Gdx.input.getY());
            brush.flush();
            captureFrame();
        }
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onTouchStart(int screenX, int screenY, int pointer) {
    }

    @Override
    public void onTouchDragged(int screenX, int screenY, int pointer) {
    }

    @Override
    public void onTouchUp(int screenX, int screenY, int pointer) {
    }

    @Override
    public void deallocate() {
    }
}
