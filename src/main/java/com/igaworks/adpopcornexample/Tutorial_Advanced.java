/*
 * A sample Activity that starts the ad SDK, wires ten buttons, and receives SDK callbacks, shown
 * mostly as toasts and log lines. onCreate inflates the layout, initializes the SDK, and attaches
 * click handlers; several handlers are empty. Others flip the SDK's static IS_DEV flag,
 * reinitialize the SDK while setting static styler fields, or launch another installed app. The
 * callback methods react to icon load failures, a closed ad page, a completed event, and reward
 * results. In the reward result, each returned item is acknowledged with didGiveRewardItem.
 */
package com.igaworks.adpopcornexample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornParameter;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

/**
 * The Activity serves as both the event listener and the reward item listener, which is why
 * listener and cListener are simply aliases for this.
 */
public class Tutorial_Advanced extends Activity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener{
	IAdPOPcornSDK adpopcornSDK;

	LinearLayout layout;
	IAdPOPcornParameter adpopcornParameter;
	Context context;
	ImageView popiconImageView;
	IAdPOPcornEventListener listener;
	IAdPOPcornRewardItemCallbackListener cListener;

	int c = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below; otherwise those lookups
		// return null and the setOnClickListener calls fail.
		setContentView(R.layout.adpopcorn);

		layout = (LinearLayout)findViewById(R.id.parentLayout);
		// Kept in a field so the anonymous click listeners can reach the Activity, since a bare
		// "this" inside them refers to the listener object.
		context = this;
		listener = this;
		cListener = this;
		
		popiconImageView = (ImageView)findViewById(R.id.popiconImg);
		
		//Initialize AdPOPcorn
		AdPOPcornLauncher.initAdPOPcorn(this);
		
		Button Rts_PopiconBtn = (Button) findViewById(R.id.button1);
		Button Rts_listBtn = (Button) findViewById(R.id.button2);
		Button Salang_PopiconBtn = (Button) findViewById(R.id.button3);
		Button Salang_listBtn = (Button) findViewById(R.id.button4);
		Button TestMedia_PopiconBtn = (Button) findViewById(R.id.button5);
		Button TestMedia_listBtn = (Button) findViewById(R.id.button6);
		Button N1101196275 = (Button) findViewById(R.id.button7);
		Button MetapsMedia = (Button) findViewById(R.id.button8);
		Button QATestMedia = (Button) findViewById(R.id.button9);
		// Colour and label are set in code, overriding whatever the layout gives button9.
		QATestMedia.setBackgroundColor(Color.parseColor("#FDA508"));
		QATestMedia.setText("N64644435");
		
		
		Button TracerBtn = (Button) findViewById(R.id.button10);
		TracerBtn.setBackgroundColor(Color.parseColor("#9A09FA"));
		
		
		Rts_PopiconBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           }
	        });
		
		Rts_listBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   // IS_DEV is static, so this setting lasts for the whole process, and no handler
	        	   // in this Activity sets it back to true.
	        	   AdPOPcornSDK.IS_DEV = false;
	           }
	        });
		
		Salang_PopiconBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           }
	        });
		
		Salang_listBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           }
	        });
		
		TestMedia_PopiconBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	}
	        });
		
		TestMedia_listBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	}
	        });
		
		N1101196275.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           }
	        });
		
		MetapsMedia.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           }
	        });
		
		QATestMedia.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	               // The SDK is initialized again before the styles are set. The styler fields are
	               // static, so the blue background, title text, magenta title colour, and images
	               // apply to any screen that reads them later in the process.
	               AdPOPcornLauncher.initAdPOPcorn(context);
	               
	               AdPOPcornStyler.offerwall.BackgroundColor = Color.BLUE;
		        	   AdPOPcornStyler.offerwall.Title = "ADPOPCORN EVENT LIST";
		        	   AdPOPcornStyler.offerwall.TitleColor = Color.MAGENTA;
		        	   
		        	   // Both values are drawable IDs from this app's own R class.
		        	   AdPOPcornStyler.eventView.BackgroundImage = R.drawable.adpopcorn;
		        	   AdPOPcornStyler.eventView.LogoImage = R.drawable.myapp_popicon_1280x800;
	           }
	        });
		TracerBtn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   try { 
		        	    // getLaunchIntentForPackage returns null when that package has no
		        	    // launchable entry. Any failure from this lookup or from startActivity is
		        	    // turned into the toast in the catch block.
		        	    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.igaworks.AdPOPcornSDKExample");
		        	    
		        	    context.startActivity(intent);		        	    
		        	} catch (Exception e) { 
		        		Toast.makeText(context, "트레이서 앱 없는 듯?", Toast.LENGTH_LONG).show();
		        	} 
	           }
	        });
	}
	
	
	public void test(){
		// Not cancelable, so only one of the three buttons can close this dialog, and each button
		// only dismisses it.
		AlertDialog.Builder showJoinAlert = new AlertDialog.Builder(this);
        
        showJoinAlert.setTitle("adPOPcorn");
        showJoinAlert.setMessage("asdfasdfasdfasdfasf");
        showJoinAlert.setCancelable(false);
        
        showJoinAlert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
            }
        });
        showJoinAlert.setNeutralButton("TEST",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
            }
        });
        showJoinAlert.setPositiveButton("POSITIVE",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
            }
        });
        showJoinAlert.show();
        
	}
	
	public void TracerConnectResult(boolean isSuccess, String message,int resultCode){
	}
	
	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult)
	{
		
		// Only failures are reported. The toast and the log line use the same format string,
		// filled with the result's message and code.
		if(!popiconResult.isSuccess())
		{
			Toast.makeText(
					this,
					String.format("[CUSTOM]:파피콘이 로드가 되지 않았습니다. 이유:%s, 코드:%d",
							popiconResult.getMessage(),
							popiconResult.getCode()),
					Toast.LENGTH_SHORT).show();

			Log.d("adpopocorn", String.format("[CUSTOM]:파피콘이 로드가 되지 않았습니다. 이유:%s, 코드:%d",
					popiconResult.getMessage(),
					popiconResult.getCode()));
		}
	}

	@Override
	public void OnClickedPopicon() {
	}
	
	@Override
	public void Onpopicon_info(String redirectUrl,Bitmap bmImg){
	}
	
	/**
	 *팝콘 화면을 닫았을 때 불림.
	 */
	@Override
	public void OnClosedAdPage() {
		// context was set to this Activity in onCreate, so the toast is shown on this Activity.
		Toast.makeText(context, "Test Toast Log\n \nEvent Page Closed ", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void OnCompletedEvent() {
		Toast.makeText(context, "Test Toast Log\n \nGet reward Success.\nItemKey : ", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems) {

		
		if(isSuccess){
			// An empty array shows "there is no Item" and the loop then does nothing. A failed
			// request shows a single toast and touches no items.
			if(rewardItems.length == 0){
				Toast.makeText(this, "there is no Item", Toast.LENGTH_LONG).show();
			}
			for(IAdPOPcornRewardItem item : rewardItems){
				Toast.makeText(this, item.getItemKey()+item.getItemName()+item.getCampaignTitle(),Toast.LENGTH_LONG).show();
				Log.d("[ADPOPCORN]", item.getItemKey());
				Toast.makeText(this, item.getItemName(),Toast.LENGTH_LONG).show();
				// Called once per item, after its two toasts and its log line.
				item.didGiveRewardItem();
			}		
		}else{
			Toast.makeText(this, "On fail to request reward items",Toast.LENGTH_LONG).show();
		}
	}
	
	@Deprecated
	public void GetPopcodeResult(String result, String resultCode,
			String popCode, String resultMsg) {
		Toast.makeText(this, "POPCODE : "+popCode, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onDidGiveRewardItemResult(boolean isSuccess, String message,
			int resultCode, String completedRewardKey) {
		// The two branches differ only in the Korean success or failure wording; in both, the
		// reward key comes first and isSuccess is appended.
		if(isSuccess){
			Toast.makeText(this, completedRewardKey + " 아이템을 유저에게 지급처리완료 성공" + isSuccess,Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, completedRewardKey + " 아이템을 유저에게 지급처리완료 실패" + isSuccess,Toast.LENGTH_LONG).show();
		}
	}
	
	public void OverTimeResult(long firstExecuteTime){
		Toast.makeText(this, "POPCODE EXPIRED", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Logs the fingerprint, model, and product, then decides from PRODUCT alone. "sdk",
	 * "phone_sdk" (contains "_sdk"), and "sdk_x86" (contains "sdk_") give true, while "mysdk"
	 * gives false.
	 */
	public static boolean isAndroidEmulator() {
		String model = android.os.Build.MODEL;
		Log.d("AdPOPcorn", Build.FINGERPRINT);
		Log.d("ADPOPCORN", "model=" + model);
		
		String product = android.os.Build.PRODUCT;
		Log.d("ADPOPCORN", "product=" + product);
		
		boolean isEmulator = false;
		// A null PRODUCT leaves isEmulator at false rather than throwing.
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk")
					|| product.contains("sdk_");
		}
		Log.d("ADPOPCORN", "isEmulator=" + isEmulator);
		return isEmulator;
	}
	
}
