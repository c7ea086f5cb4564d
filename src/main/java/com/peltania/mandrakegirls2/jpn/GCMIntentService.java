/*
 * Receives GCM push messages for this app and turns each one into a system notification. The
 * no-argument constructor passes the project number to the base service. onMessage copies the
 * "message" and "title" extras, and keys it doesn't know are only logged. It then posts a
 * notification that opens CD_IAPCore and vibrates for one second unless the ringer is silent.
 * Registration events are only logged.
 */
package com.peltania.mandrakegirls2.jpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.meltabex.defaultlibs.lib_Debug;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String PROJECT_ID = "YOUR_GCM_PROJECT_NUMBER"; 
	private static final String tag = "GCMIntentService"; 

	public GCMIntentService() 
	{
		this(PROJECT_ID);
	}

	public GCMIntentService(String project_id) 
	{
		super(project_id);
	}

	//GCM 서버에 등록된 기기는 고유한 token을 발급 받는다.
	@Override
	protected void onRegistered(Context context, String regId) 
	{
		Log.d(tag, "onRegistered. regId : " + regId );
	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		Log.d(tag, "onUnregistered. regId : " + regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		lib_Debug.Log("On_Message");
//푸시정보는 Bundle extra변수에 담긴다.

		String str_Message = "";
		String str_Title = "";
		
		Bundle extras = intent.getExtras();
		// A key that never appears leaves its text as "", so a push with only a message shows an
		// empty title.
		Iterator<String> itr = extras.keySet().iterator();
		while(itr.hasNext()) {
			String key = itr.next();
			String value = extras.get(key).toString();

			Log.d(tag, "onMessage. " + key + " : " + value);

			if(key.equals("message"))
				str_Message = new String(value);
			else if(key.equals("title"))
				str_Title = new String(value);
		}

		setNotification(context, str_Title, str_Message);

//무음 모드가 아니면 진동을 울린다.
		AudioManager clsAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if(clsAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000L);
		}
	}

	@Override
	protected void onError(Context context, String errorId) 
	{
		Log.d(tag, "on_error. errorId : " + errorId);
	}

	private void setNotification(Context context, String arg_str_Title, String arg_str_Message)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, CD_IAPCore.class);
		// Tapping the notification opens CD_IAPCore; FLAG_IMMUTABLE stops other code from altering
		// the wrapped intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		Notification notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_btn_speak_now).setTicker(arg_str_Message).setWhen(System.currentTimeMillis())
				.setContentTitle(arg_str_Title).setContentText(arg_str_Message).setContentIntent(pi).build();
		// Always id 0, so a new push replaces the previous notification instead of adding one.
		notificationManager.notify(0, notification);
	}
	
}
