package com.meltabex.defaultlibs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Popup that shows the "message" extra of its launching intent until OK is pressed.
 */
public class activity_PushNotification extends Activity
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the findViewById calls below look up views in it.
		setContentView(R.layout.popup);

		// Add listener to OK button
		AddButtonListener();

		// Blur behind, wake the screen and show over the lock screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Populate the message TextView
		TextView ctl_txtv_Message = (TextView)findViewById(R.id.message);
	    ctl_txtv_Message.setText(GetMessageFromBundle());
	}
	
	// Add click listener to OK button
	private void AddButtonListener()
	{
		Button ib = (Button)findViewById(R.id.ok);
		ib.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity_PushNotification.this.finish();
			}
		});
	}
	
	// Retrieve message from Bundle
	private String GetMessageFromBundle()
	{
		String s_Message;
		
		// Get Bundle
		Bundle b = getIntent().getExtras();
		
		// An intent without extras has no Bundle, and so no message.
		if (b != null)
		for (String key : b.keySet())
		{
			// Non-string extras are converted with toString before display.
			s_Message = String.valueOf(b.get(key));
			if ( key.equals("message") )
			{
				return s_Message;
			}	
		}
		
		// Shown when no extra has the key "message".
		return "Error";
	}
}
