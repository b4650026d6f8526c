/*
 * Listens for the system broadcast that closes system dialogs and turns its reason extra into
 * listener callbacks: "homekey" calls onHomePressed and "recentapps" calls onRecentAppsPressed.
 * setListener must run before either start method, because it creates the receiver and both start
 * methods do nothing while it is null. Both start methods register the same receiver with the same
 * filter, passing RECEIVER_NOT_EXPORTED on SDK level O and later. startWatchingSafely also catches
 * and prints any error thrown by registration.
 */
package com.taltavik.newgameproject.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

// Home button receiving call
public class HomeWatcher 
{
    public OnHomePressedListener listener;
    public InnerRecevier receiver;
    
    public Context context;
    /**
     * Matches only ACTION_CLOSE_SYSTEM_DIALOGS, the same action onReceive checks again.
     */
    public IntentFilter filter;
    
    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
    
    public void setListener(OnHomePressedListener listener) {
    	this.listener = listener;
        // Each call creates a new receiver; since the inner class reads the outer listener field,
        // any receiver already registered calls whichever listener is current.
        receiver = new InnerRecevier();
    }
    
    public void startWatching() {
    	
        if (receiver != null) 
        {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        		context.registerReceiver(receiver, filter , Context.RECEIVER_NOT_EXPORTED);     
        	else 
        		context.registerReceiver(receiver, filter); 
        }
    }
    
    public void startWatchingSafely() 
    {
    	try
    	{
	        if (receiver != null) 
	        {
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	        		context.registerReceiver(receiver, filter , Context.RECEIVER_NOT_EXPORTED);  
	        	else 
	        		context.registerReceiver(receiver, filter); 
	
	        }
    	}
    	catch(Throwable t)
    	{
    		t.printStackTrace();
    	}
    }
    
    public class InnerRecevier extends BroadcastReceiver 
    {
        public final String SYSTEM_DIALOG_REASON_KEY        = "reason";
        public final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS    = "globalactions";
        public final String SYSTEM_DIALOG_REASON_RECENT_APPS        = "recentapps";
        public final String SYSTEM_DIALOG_REASON_HOME_KEY        = "homekey";
        
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();
            
            if ( action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) ) 
            {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                
                // Broadcasts without a reason extra are ignored; those with one are logged even
                // when no listener is set.
                if (reason != null) 
                {
                    Log.e("hg", "action:"+action+",reason:"+reason);
                    if (listener != null) 
                    {
                        // Reasons other than the home and recent-apps keys, such as
                        // "globalactions", produce no callback.
                        if ( reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) )
                        	 listener.onHomePressed();
                        else if ( reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS) ) 
                        	 listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }

}
