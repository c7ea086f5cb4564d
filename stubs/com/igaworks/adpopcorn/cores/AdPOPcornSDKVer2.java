// Stand-in for the ad SDK's SDK object, second version: its request parameters.
package com.igaworks.adpopcorn.cores;

public class AdPOPcornSDKVer2 extends AdPOPcornSDK {
	private final AdPOPcornParameter parameter;

	public AdPOPcornSDKVer2(String mediaKey) {
		parameter = new AdPOPcornParameter(mediaKey);
	}

	public AdPOPcornParameter getParameter() {
		return parameter;
	}

	public boolean isSensorLandscapeEnable() {
		return true;
	}
}
