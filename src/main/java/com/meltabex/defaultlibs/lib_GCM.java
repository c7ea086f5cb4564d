package com.meltabex.defaultlibs;

import android.app.Activity;

import com.google.android.gcm.GCMRegistrar;

public class lib_GCM
{
	private static String m_RegID; // Cached registration ID
	
	/**
	 * GCMRegistrar throws if the device or manifest lacks GCM support. Call this before
	 * RegisterDevice.
	 */
	public static void Initialize(Activity arg_Activity)
	{
		// Check device and manifest for GCM config
		GCMRegistrar.checkDevice(arg_Activity);
		GCMRegistrar.checkManifest(arg_Activity);
	}
	
	public static void RegisterDevice(Activity arg_Activity, String arg_PrjectNumber)
	{
		// If registered push token is empty "" initiate the registration process with GCM server.		
		m_RegID = GCMRegistrar.getRegistrationId(arg_Activity);

		if ("".equals(m_RegID))
		{
			// Registration completes asynchronously, so the second read may still be empty.
			GCMRegistrar.register(arg_Activity, arg_PrjectNumber);
			// Find if the registration is successful by calling GCMRegistrar.getRegistrationId again
			m_RegID = GCMRegistrar.getRegistrationId(arg_Activity);
		}
		lib_Debug.Log(m_RegID);
	}
	
	/**
	 * Returns null until RegisterDevice has run.
	 */
	public static String GetPushToken()
	{
		return m_RegID;
	}
}
