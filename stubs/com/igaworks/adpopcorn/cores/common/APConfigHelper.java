// Stand-in for the ad SDK's config helper: this device's id AES-encrypted, and an HMAC
// signature.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.util.Base64;

import com.igaworks.adbrixtracersdk.cores.ATAESGetTrackParam;
import com.igaworks.adpopcorn.org.openudid.OpenUDID_manager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class APConfigHelper {
	public static String getAESPuid(Context context) {
		try {
			return ATAESGetTrackParam.encrypt(OpenUDID_manager.getOpenUDID(context), context.getPackageName());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getHmacParam(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
