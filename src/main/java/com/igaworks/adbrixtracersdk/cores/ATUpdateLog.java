/*
 * Holds the SDK version string as a public static field.
 */
package com.igaworks.adbrixtracersdk.cores;

public class ATUpdateLog {
	public static String VERSION = "1.0.0";
}
