// Stand-in for the ad SDK's listener of reward item results.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItemCallbackListener {
	void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String completedRewardKey);
}
