package com.meltabex.defaultlibs;

import android.util.Log;

public class lib_Debug
{
	/**
	 * Writes at INFO level under the tag "meltabex".
	 */
	public static void Log(String arg_Message)
	{
		Log.println(Log.INFO, "meltabex", arg_Message);
	}
}
