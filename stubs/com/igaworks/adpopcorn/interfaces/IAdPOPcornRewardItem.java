// Stand-in for the ad SDK's reward item as the app receives it.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItem {
	String getItemKey();

	String getItemName();

	String getCampaignTitle();

	void didGiveRewardItem();
}
