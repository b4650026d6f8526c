/*
 * Defines the device hooks a platform subclass supplies: store and user identity, online status
 * and connect are abstract. Most other methods default to doing nothing or returning false, null
 * or -1, so a subclass overrides only what its platform supports. openScreen replaces
 * GameManager.currentScreen for three view ids, and getAndroidId reads the secure Android ID
 * through the activity held by ExtensionManager.
 */
package platform.bridge;

import android.content.Context;
import android.provider.Settings;

import app.bitmap.GameManager;
import app.collections.ObjectMap;
import app.events.LogSink;
import app.events.PurchaseCallback;
import app.shop2.FlyingOrbManager;
import app.shop2.FuelPack;
import app.shop2.QuickDiamondPackScreen;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.ExtensionManager;

public abstract class DeviceBase
{
    public abstract String getStoreKey();

    public abstract String getStoreName();

    public abstract String getRegion();

    public abstract String getUserId();

    public abstract boolean isOnline();

    public abstract void connect();

    /**
     * The default reports failure without invoking the listener.
     */
    public boolean tryPurchase(String id, String scope, int price, PurchaseCallback listener)
    {
        return false;
    }

    public boolean isReady(String service)
    {
        return false;
    }

    public void onAttach(Context base)
    {
    }

    public void onPause()
    {

    }

    public void onResume()
    {

    }

    public void onCreate()
    {

    }

    public void onStop()
    {

    }

    public void openScreen(final int viewId, final ObjectMap args)
    {
        // The checks for 19 and 21 are separate; 20 sits in the else branch of 21, and any other
        // id leaves the current screen unchanged.
        if (viewId == 19)
        {
            GameManager.currentScreen = new QuickDiamondPackScreen(args);
        }

        if (viewId == 21)
        {
            GameManager.currentScreen = new FlyingOrbManager(args);
        }

        else if (viewId == 20)
        {
            GameManager.currentScreen = new FuelPack("EnergyPurchaseScreen", viewId, args);
        }
    }

    public byte[] loadBytes(String name)
    {
        return null;
    }

    public void onRestart()
    {

    }

    public boolean handleInput(LogSink inputEvent)
    {
        return false;
    }

    // Get ID
    public String getAndroidId()
    {
        try
        {
            // A failed cast of ExtensionManager.activity to Context, or a failed lookup, lands in
            // the catch block.
            String androidId = Settings.Secure.getString(((Context) ExtensionManager.activity).getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && androidId.length() > 0)
            {
                return androidId;
            }
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
        // "NA" is returned when the ID is null or empty, or when the lookup threw.
        return "NA";
    }

    public String getExtra()
    {
        return null;
    }

    public long getTimeA()
    {

        // Returns -1 until a subclass overrides it, as does getTimeB.
        return -1L;
    }

    public void onLowMemory()
    {

    }

    public long getTimeB()
    {

        return -1L;
    }

    public void onFlush()
    {

    }

    public void onTick()
    {

    }

    public boolean hasFeature(String feature)
    {

        return false;
    }

    public void renderExtra(PolygonSpriteBatch surface)
    {

    }

    public boolean handleTouch(int device, float x, float y)
    {

        return false;
    }

    public void onSave()
    {

    }

    public void onShow()
    {

    }

    public void onHide()
    {

    }

    public void onDestroy()
    {

    }
}
