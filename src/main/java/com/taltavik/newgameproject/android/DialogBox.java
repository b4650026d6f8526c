/*
 * Custom Android dialog that shows a title, a message and a row of buttons built from labels, all
 * in a font loaded from the app's assets. The labelled constructor builds the window, sets the
 * text and calls addButtons, which picks one of two button layouts depending on whether a gamepad
 * or D-pad remote is connected. A button click plays the click sound, starts the press animation
 * and reports the button's index to GameGDX.instance.onDialogClosed. A background thread then
 * dismisses the dialog after a short sleep. The other two constructors build only the bare frame,
 * with no text and no buttons.
 */
package com.taltavik.newgameproject.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.jungleadventures2.R;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;

/* This Class override the alert box UI*/
public class DialogBox extends Dialog implements android.view.View.OnClickListener 
{ 
	public Context context;
	/**
	 * Button i gets view id i in addButtons, so the array index, the view id and the label index
	 * all match, and onClick relies on that.
	 */
	public Button[] buttons;
	public String[] labels;
	public TextView messageView;
	public TextView titleView;
	public Animation buttonAnimation;
	public Typeface typeface;
	
	public DialogBox(Context context , String title , String message , String[] labels) 
	{
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.c);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));  
		
		 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		 Window window = this.getWindow();
		 lp.copyFrom(window.getAttributes());
		 boolean isTablet = context.getResources().getBoolean(R.bool.a);
		 
		//This makes the dialog take up the full width
		 if (!isTablet) 
		 {
		     lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		     lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		     // The copied attributes only take effect once they are written back with
		     // setAttributes; changing lp alone leaves the window as it was.
		     window.setAttributes(lp);
		 }
		
		//font for title and message
		typeface = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
		
		// fetch title and message view reference
		titleView = (TextView) findViewById(R.id.c);
		messageView = (TextView) findViewById(R.id.b);

		//fix the font
		titleView.setTypeface(typeface , Typeface.BOLD);
		messageView.setTypeface(typeface);

		titleView.setText(title);
		messageView.setText(message);
		
		//set animation for button press
		buttonAnimation = AnimationUtils.loadAnimation(context, R.anim.a);
		
		// labels must be non-null or this line throws; addButtons replaces this array again with
		// one of the same length.
		buttons = new Button[labels.length];
		this.labels = labels;
		// Create buttons on the Alert box
		addButtons(GameGDX.instance.platformUtilities.isGamepadConnected() || GameGDX.instance.platformUtilities.isDpadRemoteConnected());
	}

	/**
	 * Each call inflates one button per label, appends it to the container and replaces the
	 * buttons array; isConnected selects which of the two button layouts is inflated.
	 */
	public final void addButtons(boolean isConnected) 
	{ 
		LinearLayout mContainerView = (LinearLayout) findViewById(R.id.a); 
		Button b; 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		// One params object is shared by every button: 10-pixel margins on each side and equal
		// weights, so the buttons split the row's spare width evenly.
		lp.setMargins(10, 10, 10, 10); 
		lp.weight = 0.5f;
		buttons = new Button[labels.length];
		
		for (int i = 0; i < labels.length; i++) 
		{ 
			if(!isConnected)	{b = (Button) View.inflate(context, R.layout.a, null);}
			else				{b = (Button) View.inflate(context, R.layout.b, null);}
			
			// The id is the label index; three labels give ids 0, 1 and 2.
			b.setId(i); 
			b.setTypeface(typeface);
			b.setText(labels[i]); 
			b.setLayoutParams(lp); 
			b.setOnClickListener(this); 
			mContainerView.addView(b); 
			buttons[i] = b; 
		} 
	} 
	
	@Override 
	public void onClick(View v) 
	{ 
		Game.playClickSound();
		
		for(int i=0;i<buttons.length;i++)
		{ 
			// Skips buttons whose id differs from the clicked view; the matching i is the label
			// index that is reported.
			if(v.getId() != buttons[i].getId()) continue; 
			v.startAnimation(buttonAnimation);
			final int index=i;
			// The choice is reported before dismissal is scheduled, so the listener runs while the
			// dialog is still showing.
			GameGDX.instance.onDialogClosed(index);
			// Dismissing after a 100 ms sleep on another thread gives the press animation time to
			// start; any error from the sleep is ignored and dismiss still runs.
			new Thread(new Runnable()
			{				
				@Override
				public void run() 
				{
					try
					{
						PlatformService.sleepThread(100);
					}
					catch(Throwable t){}
					dismiss();
				}
			}).start();
			// Stops at the first match, so one click reports exactly one index.
			break; 
		}
	} 		

	/**
	 * Builds the same window, font and text views as the labelled constructor, but without the
	 * width change, text or buttons; labels stays null, so addButtons would throw until it is set.
	 */
	public DialogBox(Context context)
	{
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.c);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		typeface = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");

		titleView = (TextView) findViewById(R.id.c);
		messageView = (TextView) findViewById(R.id.b);

		titleView.setTypeface(typeface , Typeface.BOLD);
		messageView.setTypeface(typeface);
	}

	/** Keeps AndroidDialogbox.isDialogueBoxShown in step, so the promo overlay waits while a box is open. */
	@Override
	public void show()
	{
		super.show();
		AndroidDialogbox.isDialogueBoxShown = true;
	}

	@Override
	public void dismiss()
	{
		// This is also reached from the click thread in onClick, so the flag is cleared there too.
		super.dismiss();
		AndroidDialogbox.isDialogueBoxShown = false;
	}

	/**
	 * Only the context is carried over: the new box has the bare layout and font, but none of the
	 * source box's text or buttons.
	 */
	public DialogBox(DialogBox box)
	{
		this(box.context);
	}
    
}
