/*
 * Declares the calls a platform layer supplies to the app: lifecycle methods such as init, start,
 * pause, resume and release, methods to show, hide, open and close, key-value access, counts and
 * sizes, and factories for objects and tasks. Implementations must provide every method except
 * logEvent, whose default body ignores the event.
 */
package app.bitmap;

import app.bundles.FrameSource;
import app.collections.ObjectMap;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.HashMap;
import java.util.Map;

public interface PlatformBridge {
    default void logEvent(String eventName){}
    void setMode(int modeValue);
    HashMap getParams();
    void pause();
    void resume();
    String[] getKeys();
    Object getState();
    void start();
    void stop();
    boolean isReady();
    void init();
    void release();
    String[] getNames();
    String getPath();
    void refresh();
    String getName();
    void clear();
    String[] getLabels();
    int getCount();
    boolean isEnabled();
    Map getMap();
    FrameSource getLoader();
    void flush();
    float getProgress();
    int getIndex();
    boolean isActive();
    void show();
    void update();
    String resolve(String s,String s1);
    int getSize();
    void hide();
    String[] getOptions();
    String getTitle();
    boolean isVisible();
    void dismiss();
    boolean isOpen();
    boolean isClosed();
    void setTitle(String v);
    void finish();
    int getMax();
    Viewport getViewport();
    void reset();
    String getMessage();
    /**
     * addItem and addTask take the same title, description, input flag and button list; only
     * addTask returns the DownloadTask it creates.
     */
    void addItem(String title, String desc, boolean hasInput, Constants2... buttons);
    int getOffset();
    boolean hasData();
    void setValue(String key, String value);
    Map getValues();
    ObjectMap getBundle();
    void load();
    boolean isLoaded();
    /**
     * createObject and createPattern share the type, column and row arguments; what each returns
     * is left to the implementation.
     */
    Object createObject(int type, int col, int row);
    Object createPattern(int type, int col, int row);
    void close();
    void open();
    void setEnabled(boolean enabled);
    DownloadTask addTask(String title, String desc, boolean hasInput, Constants2... buttons);
    void setFlags(boolean bool1, boolean bool2);
    int getWidth();
    String getFileName();
    int getHeight();
    void setSize(float w, float h);
}
