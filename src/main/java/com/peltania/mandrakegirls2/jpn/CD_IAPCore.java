/*
 * Bridges a Unity game to Google Play billing, Facebook login, GCM push registration and Flurry
 * analytics. Unity calls the public methods with the name of a game object and callback methods,
 * and results go back through UnitySendMessage to whatever names the latest call stored in the
 * fields. Purchase and ConsumeAllItems each build a fresh IabHelper in PrepareIAP, wait for setup,
 * and then either launch the purchase flow with request code 1 or query the five star SKUs. The
 * purchase result comes back through onActivityResult into the helper, which drives the listener
 * chain. Facebook login opens a session asking for email, then reads the user and reports the
 * email and token.
 */
package com.peltania.mandrakegirls2.jpn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.meltabex.defaultlibs.lib_Debug;
import com.meltabex.defaultlibs.lib_GCM;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class CD_IAPCore extends UnityPlayerNativeActivity {

	/**
	 * Set in PrepareIAP so the anonymous setup listener can pass this activity to
	 * launchPurchaseFlow.
	 */
	private CD_IAPCore m_This;
	/**
	 * Replaced by every PrepareIAP call; disposed and nulled in onDestroy and on the back key.
	 */
	private IabHelper m_Helper = null;
	public String m_str_ObjectName;
	public String m_str_IAPID;
	public String m_str_SuccessFunctionName;
	public int m_i_cnt_Consumed;
	public String m_str_ResultFunctionName;
	public String m_str_ItemList;
	public String m_str_FailedFunctionName;
	public String m_str_EndOfConsume;
	
	private String m_str_objname_AdPopcorn;
	private String m_str_fn_CloseWallEvent;
	private String m_str_fn_RewardEndEvent;
	private String m_str_UUID;
	
	/**
	 * Target object and method for every Facebook result; FB_Initialize must set them before
	 * FB_Login or FB_Logout runs.
	 */
	public String m_str_fb_ObjectName;
	public String m_str_fb_FunctionName;
	
	
	private String[] m_List;
	private String m_ResultSKU;
	
	/**
	 * Rebuilt on every inventory query; holds the owned purchases that are handed to the
	 * multi-item consume.
	 */
	private List<Purchase> m_list_SKUToConsume;

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	@Override
	public void onCreate(Bundle SavedInstance)
	{
		super.onCreate(SavedInstance);

		//Set GCM
		lib_GCM.Initialize(this);
		
		lib_GCM.RegisterDevice(this, "YOUR_GCM_SENDER_ID");

		// Makes sure an active Facebook session exists, because onActivityResult and FB_Logout
		// read it without a null check.
		Session session = Session.getActiveSession();
		if (session == null) {
			Session FB_session = new Session(this);
			Session.setActiveSession(FB_session);
		}
	}

	@Override
	public void onDestroy()
	{
		if(m_Helper != null)
			m_Helper.dispose();

		m_Helper = null;

		super.onDestroy();
	}

	/**
	 * Any key logs, but only a back key press disposes the billing helper; returning false reports
	 * the event as not handled here.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event)
	{
		Log.i("Meltabex", "onBackPressed");

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(KeyCode == KeyEvent.KEYCODE_BACK) {
				Log.i("Meltabex", "onBackPressed");
				if(m_Helper != null)
					m_Helper.dispose();
				m_Helper = null;
			}
		}

		return false;
	}

	/**
	 * Calls end without action, so the superclass back handling never runs from here.
	 */
	@Override
	public void onBackPressed()
	{
		// Do not use this

		return;
	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);

		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes to the Facebook session first, so its login dialog can finish; billing
		// results are then picked out by request code.
		Session session = Session.getActiveSession();
		session.onActivityResult(this, requestCode, resultCode, data);
		
		switch(requestCode) {
		// Request code 1 is the one Purchase passes to launchPurchaseFlow; the helper's handling
		// of it is what fires PurchaseListener.
		case 1:
			Log.i("Meltabex", "ActiveCode:1");
			if (!m_Helper.handleActivityResult(requestCode, resultCode, data)) {
				Log.i("Meltabex", "Didn't flow...");
			}
			
			break;
			
		default:
			Log.i("Meltabex", "ActiveCode:Default");
			break;
		}
	}
    
	public void Flurry_WriteLogEvent(String arg_Log)
	{
		FlurryAgent.logEvent(arg_Log);
	}
    
	/**
	 * Static so Unity can read the GCM registration token without an activity instance.
	 */
	public static String GetPushToken()
	{
		
		return lib_GCM.GetPushToken();
	}

	public void Purchase(String arg_IAPID, String arg_GameObjectName, String arg_SuccessFunctionName, String arg_FailedFunctionName, String arg_SenderID)
	{
		lib_Debug.Log("Purchase item :" + arg_IAPID);

		// Must come before startSetup because it creates the helper that is used next and sets
		// m_This.
		PrepareIAP();
		
		m_str_IAPID = new String(arg_IAPID);
		m_str_ObjectName = new String(arg_GameObjectName);
		m_str_SuccessFunctionName = new String(arg_SuccessFunctionName);
		m_str_FailedFunctionName = new String(arg_FailedFunctionName);

		m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()){
					Log.i("codeovurer", "Problem setting up In-app Billing: " + result);
				}
				else {
					Log.i("Meltabex", "IabHelper Installed");
					Log.i("Meltabex", "Try to purchase");

					m_Helper.launchPurchaseFlow(m_This, m_str_IAPID, 1, PurchaseListener);
				}
			}
		});
	}
	
	/**
	 * Sends the failed callback with "1" when the response code is 10, "2" when the message is
	 * "Unable to buy item", and "0" otherwise. On success the item is consumed at once, so success
	 * reaches Unity only after consumption.
	 */
	IabHelper.OnIabPurchaseFinishedListener PurchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			if(result.isFailure())
			{
				if(result.getResponse() == 10)
				{
					Log.i("Meltabex", "Purchasing failed! : Null Activity");
					UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_FailedFunctionName, "1");
				}
				else
				{
					if(result.getMessage().equals("Unable to buy item"))
					{
						Log.i("Meltabex", "Purchasing failed! : " + result.getMessage());
						UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_FailedFunctionName, "2");
					}
					else
					{
						Log.i("Meltabex", "Purchasing failed! : Normal");
						UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_FailedFunctionName, "0");
					}
				}
			}
			else
			{
				Log.i("Meltabex", "Purchasing Scuccess!");
				Log.i("Meltabex", "---------------------------");
				Log.i("Meltabex", info.getOrderId());
				Log.i("Meltabex", info.getPackageName());
				Log.i("Meltabex", "---------------------------");
				
				m_Helper.consumeAsync(info, mConsumeFinishedListener);
			}
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// Success payload is the purchase token and order id joined by a semicolon, for
				// example "tok;order1"; a failed consume only logs, so Unity gets no message.
				UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_SuccessFunctionName, purchase.getToken() + ";" + purchase.getOrderId());
			}
			else {
				lib_Debug.Log("ConsumeFailed");
			}
		}
	};
	
	/**
	 * Stores the target names and, once setup succeeds, queries owned purchases for the star SKUs;
	 * the result reaches Unity through m_str_EndOfConsume.
	 */
	public void ConsumeAllItems(String arg_GameObjectName, String arg_ResultFunction, String arg_EndOfConsume)
	{
		lib_Debug.Log("Consume all items");
		PrepareIAP();

		m_str_ObjectName = new String(arg_GameObjectName);
		m_str_ResultFunctionName = new String(arg_ResultFunction);
		m_str_EndOfConsume = new String(arg_EndOfConsume);

		m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()){
					Log.i("codeovurer", "Problem setting up In-app Billing: " + result);
				}
				else {
					Log.i("Meltabex", "IabHelper Installed");
					Log.i("Meltabex", "Try to consume all items");
					
					String[] SKU = {"com.peltania.mandrakegirls2.jpn.star1","com.peltania.mandrakegirls2.jpn.star2","com.peltania.mandrakegirls2.jpn.star3","com.peltania.mandrakegirls2.jpn.star4","com.peltania.mandrakegirls2.jpn.star5"};
					// Passing true asks for item details as well, limited to these five SKUs.
					m_Helper.queryInventoryAsync(true, Arrays.asList(SKU), mGotInventoryListener);
				}
			}
		});
	}
	
	private void PrepareIAP()
	{
		m_This = this;

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		m_Helper = new IabHelper(this, base64EncodedPublicKey);
	}
	
	/**
	 * Collects every SKU in the returned detail map that the user owns, then consumes them
	 * together. If the query fails the list stays empty and Unity still gets the end message with
	 * an empty string.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			m_i_cnt_Consumed = 0;
			m_list_SKUToConsume = new ArrayList<Purchase>();

			// Is it a failure?
			if (result.isFailure()) {
				lib_Debug.Log("Error to Query inventory");
			}
			else {
			
				Set<String> Keys = inventory.GetSKUMap().keySet();
				Iterator<String> itr = Keys.iterator();
				
				while(itr.hasNext()) {
					String SKU = itr.next();
					lib_Debug.Log(SKU);
					
					// Owned but not yet consumed?
					boolean DoIPurchased = inventory.hasPurchase(SKU);
					if(DoIPurchased) {
						lib_Debug.Log("Purchased already: " + SKU);
						m_list_SKUToConsume.add(inventory.getPurchase(SKU));
					}
				}
			}
			
			// When nothing is owned, the end callback fires at once, because no consume listener
			// would run.
			if(m_list_SKUToConsume.isEmpty())
			{
				UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_EndOfConsume, "");
			}
			else
			{
				m_Helper.consumeAsync(m_list_SKUToConsume, OnConsumeMuliFinishedListener);
			}

		}
	};
	
	/**
	 * Joins the SKU of every purchase handed back, each followed by "_", whatever each consume
	 * result was. For owned star2 and star5 Unity gets
	 * "com.peltania.mandrakegirls2.jpn.star2_com.peltania.mandrakegirls2.jpn.star5_".
	 */
	IabHelper.OnConsumeMultiFinishedListener OnConsumeMuliFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			m_ResultSKU = "";
			
			Iterator<Purchase> itr = purchases.iterator();
			while(itr.hasNext())
			{
				Purchase P= itr.next();
				m_ResultSKU += P.getSku() + "_";
			}
			
			UnityPlayer.UnitySendMessage(m_str_ObjectName, m_str_EndOfConsume, m_ResultSKU);
		}
	};
	
	/**
	 * On an exception it clears the session and reports "LoginFailed", then still checks whether
	 * the state is open. An open session triggers a me request whose reply is sent as
	 * "Login?email?token" or as "LoginFailed" when no email comes back.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.println(Log.INFO, "meltabex", "Call" + state);
			if(exception != null)
			{
				if(session != null)
					session.closeAndClearTokenInformation();
				
				UnityPlayer.UnitySendMessage(m_str_fb_ObjectName, m_str_fb_FunctionName, "LoginFailed");
			}
			
			if(state.isOpened())
			{
				Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
						
						if(user != null) {
							String Email = (String)user.getProperty("email");

							if(Email == null) {
								Log.println(Log.INFO, "meltabex", "Empty Email");
								UnityPlayer.UnitySendMessage(m_str_fb_ObjectName, m_str_fb_FunctionName, "LoginFailed");
							}
							else {
								Log.println(Log.INFO, "meltabex", Email);
								
								// The token is read before the session is closed below, since
								// closing clears it.
								String Token = Session.getActiveSession().getAccessToken();
								UnityPlayer.UnitySendMessage(m_str_fb_ObjectName, m_str_fb_FunctionName, "Login?" + Email + "?" + Token);
							}
							
							// Closes the session after every reply with a user, so each login is
							// used once to fetch email and token; a null user sends nothing to
							// Unity.
							Session ActiveSession = Session.getActiveSession();
							if(ActiveSession != null)
								ActiveSession.closeAndClearTokenInformation();
							
						}
					}
				});
				
				Request.executeBatchAsync(request);
			}
		}

	}
	
	public void FB_Initialize(String arg_str_ObjectName, String arg_str_FunctionName)
	{
		m_str_fb_ObjectName = new String(arg_str_ObjectName);
		m_str_fb_FunctionName = new String(arg_str_FunctionName);
	}
	
	/**
	 * Each call replaces the active session with a new one asking for read permission on email;
	 * state changes reach statusCallback.
	 */
	public void FB_Login()
	{
		Log.println(Log.INFO, "meltabex", "FB_Login");
		
		Session session = new Session(this);
		Session.setActiveSession(session);
		List<String> PermissionList = new ArrayList<String>();
		Session.OpenRequest OR = new Session.OpenRequest(this);
		
		PermissionList.add("email");
		OR.setPermissions(PermissionList);
		OR.setCallback(statusCallback);
		session.openForRead(OR);
	}
	
	public void FB_Logout() {
		Log.println(Log.INFO, "meltabex", "FB_Logout");
		
		Session session = Session.getActiveSession();
		
		// "Logout" is sent only when the active session was still open.
		if(!session.isClosed())
		{
			session.closeAndClearTokenInformation();
			UnityPlayer.UnitySendMessage(m_str_fb_ObjectName, m_str_fb_FunctionName, "Logout");
		}
	}
}
