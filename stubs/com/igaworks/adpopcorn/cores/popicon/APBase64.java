// Stand-in for the ad SDK's Base64: URL-safe Base64 text of UTF-8 text.
package com.igaworks.adpopcorn.cores.popicon;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class APBase64 {
	public static String encodeString(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
