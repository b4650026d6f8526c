/*
 * Full-screen, title-less activity that shows an AdView built from intent extras (text, click URL,
 * beacon array, spot name and a Float cache time) together with the static
 * ServersideAd.cacheImage. A back press hands control back through AdView.returnToGame.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

import com.taltavik.riextensions.utilities.Debug;

public class ServerSideAdActivity extends Activity {

    Context context;
    AdView adView=null;

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the AdView is notified
        // afterwards.
        super.onBackPressed();

        if (adView != null)
        {
            adView.returnToGame();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        useImmersiveMode();

        context = this;
        String text  =  (String)getIntent().getSerializableExtra("text");
        String clickURL  =  (String)getIntent().getSerializableExtra("clickUrl");
        String[] beacons  =  (String[])getIntent().getSerializableExtra("beacons");
        String spot  =  (String)getIntent().getSerializableExtra("spot");

        // Precondition: the caller must put this extra as a Float, because it is unboxed directly.
        float cacheTimeInSeconds = (Float)getIntent().getSerializableExtra("cacheTimeInSeconds");
        adView =  new AdView(this, text, clickURL, beacons, ServersideAd.cacheImage,spot,cacheTimeInSeconds);

        setContentView(adView);
    }

    /**
     * Calls setSystemUiVisibility through reflection on the decor view; if the call cannot be
     * found or invoked, it only logs.
     */
    public void useImmersiveMode() {
        View decorView = getWindow().getDecorView();
        try
        {
            Method setSystemUIVisibility = View.class.getMethod("setSystemUiVisibility", int.class);
            setSystemUIVisibility.invoke(decorView, 0x1000 | 0x4 | 0x2 | 0x0200 | 0x0400 | 0x0100);
        }
        catch(Exception e)
        {
            Debug.log("Can't set immersive mode");
        }
    }

}
