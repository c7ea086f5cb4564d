/*
 * Shows a series of notification messages one dialog at a time, in list order.
 * SetNotificationQueue loads the queue, and ShowNotification displays the head without removing
 * it. The dialog's Close button calls ReadNotification, which removes the head and reports it to
 * the SDK, then calls ShowNotification again for the next entry. The chain stops when the queue is
 * empty.
 */
package com.igaworks.adpopcorn.cores.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class APNotificationManager {

	private Queue<APNotificationMessageModel> notificationQueue = null;
	private AdPOPcornSDK sdk = null;
	
	public APNotificationManager(AdPOPcornSDK sdk) {
		this.sdk = sdk;
	}
	
	public void SetNotificationQueue(List<APNotificationMessageModel> notificationMessageModels) {
		// Copies the list, so later edits to the caller's list have no effect here; a second call
		// replaces any messages still pending.
		notificationQueue = new LinkedList<APNotificationMessageModel>(notificationMessageModels);
	}
	
	public void ShowNotification(Context context) {
		
		if(this.notificationQueue != null) {
		 
		// Uses peek rather than poll, so a dialog cancelled with Back (it is cancelable) leaves
		// its message at the head, and the next ShowNotification shows it again.
		APNotificationMessageModel notificationModel = this.notificationQueue.peek();
		 
		 if(notificationModel != null)
			 this.showMessageAlert(notificationModel.getTitle(), notificationModel.getBody(), context);
		}
		
	}
	
	public void ReadNotification() {
		APNotificationMessageModel notificationModel = this.notificationQueue.poll();
		
		try {
			// By this point the message has already left the queue, so an exception from the SDK
			// is only printed and the message is not retried.
			this.sdk.notificationMessageRead(notificationModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showMessageAlert(String title,String body,final Context context){		
    	
    	AlertDialog.Builder showMessageAlert = new AlertDialog.Builder(context);
        showMessageAlert.setTitle(title);
        showMessageAlert.setMessage(body);
        showMessageAlert.setCancelable(true);
        
        showMessageAlert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
               
               // Removing the head before showing again matters: the reverse order would display
               // the same message a second time.
               APNotificationManager.this.ReadNotification();
               APNotificationManager.this.ShowNotification(context);
            }
        });
        showMessageAlert.show();
    }
}
