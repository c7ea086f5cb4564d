// Stand-in for the ad SDK's request parameters: the campaign list's URL on the campaign API.
package com.igaworks.adpopcorn.cores;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornParameter;

public class AdPOPcornParameter implements IAdPOPcornParameter {
	private final String mediaKey;

	public AdPOPcornParameter(String mediaKey) {
		this.mediaKey = mediaKey;
	}

	public String getCampaignJsonListUrl() {
		return "http://" + (AdPOPcornSDK.IS_DEV ? "staging" : "live")
				+ ".campaign-api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignList?mediaKey=" + mediaKey;
	}
}
