/*
 * A plain data holder for one campaign entry in a list: each field is filled through its setter
 * and read back through its getter, with no checks or conversions in between. Unset strings and
 * the reward list stay null, booleans false, and ints 0, except remainDay, which starts at -1. Two
 * accessor pairs do not share their field's name: setPopupDescription writes popupMessage, and
 * getIsSNSType reads isSnsType. Callers must therefore look up the setter name rather than derive
 * it from the getter.
 */
package com.igaworks.adpopcorn.cores.listview;

import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;

import java.util.ArrayList;

public class ApListJsonArrayModel {
	
	private String authKey;
	/**
	 * Read by getPopupMessage but written only by setPopupDescription, so a search for a matching
	 * "setPopupMessage" finds nothing.
	 */
	private String popupMessage = null;
	private int badgeType;
	private int badgeTypeNew;
	private boolean isComplete;
	private String imageUrl = null;
	private String bannerImageURL = null;		
	private String linkedUrl = null;
	private String tag = null;
	private boolean isSnsType;
	/**
	 * Starts at -1 instead of Java's default 0, so readers can tell "never set" (-1) apart from an
	 * explicit 0 passed to setRemainDay.
	 */
	private int remainDay = -1;
	private int completeCount;
	/**
	 * Null until setRewardItem is called; the getter hands back the same list object rather than a
	 * copy.
	 */
	private ArrayList<RewardItemInfo> rewardItem;
	private String campaignKey;
	private String popiconImageUrl = null;
	private String packageName = null;
	
	
		
	// private var for Campaign
	private String bridgeConstructor = null;	
	
	private String campaignName;
	private String campaignInfo;
	private String campaignRewardInfo;
	private String campaignType;
	private String redirectURL = null;
	
	private String eventPageDescription = null;
	private String earnRewardString = null;	
	
	public String getBannerImageURL() {
		return bannerImageURL;
	}

	public void setBannerImageURL(String bannerImageURL) {
		this.bannerImageURL = bannerImageURL;
	}

	public String getEventPageDescription() {
		return eventPageDescription;
	}

	public void setEventPageDescription(String eventPageDescription) {
		this.eventPageDescription = eventPageDescription;
	}		
	
	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public String getPopupMessage() {
		return popupMessage;
	}

	/**
	 * The only writer of popupMessage; the parameter name differs from the field it fills.
	 */
	public void setPopupDescription(String popupDescription) {
		this.popupMessage = popupDescription;
	}	
	
	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(String campaignInfo) {
		this.campaignInfo = campaignInfo;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public void setCampaignRewardInfo(String campaignRewardInfo) {
		this.campaignRewardInfo = campaignRewardInfo;
	}

	public String getCampaignType() {
		return campaignType;
	}

	public void setCampaignType(String campaignType) {
		this.campaignType = campaignType;
	}

	public int getBadgeType() {
		return badgeType;
	}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}

	/**
	 * Uses the get prefix with a boolean, so bean tools that expect "isComplete()" will not find
	 * this accessor.
	 */
	public boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkedUrl() {
		return linkedUrl;
	}

	public void setLinkedUrl(String linkedUrl) {
		this.linkedUrl = linkedUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIsSnsType(boolean isSNStype) {
		this.isSnsType = isSNStype;
	}

	/**
	 * The capital "SNS" differs from setIsSnsType's spelling; both touch the same isSnsType field.
	 */
	public boolean getIsSNSType() {
		return this.isSnsType ;
	}

	public void setRemainDay(int remainday) {
		this.remainDay = remainday;
	}

	public int getRemainDay() {
		return this.remainDay;
	}

	public void setCompleteCount(int completecount) {
		this.completeCount = completecount;
	}

	public int getCompleteCount() {
		return this.completeCount;
	}

	public void setEarnRewardString(String earnrewardstring) {
		this.earnRewardString = earnrewardstring;
	}

	public String getEarnRewardString() {
		return this.earnRewardString;
	}
	
	
	public ArrayList<RewardItemInfo> getRewardItem() {
		return rewardItem;
	}

	/**
	 * Stores the caller's list by reference, so later additions or removals on that list show
	 * through getRewardItem.
	 */
	public void setRewardItem(ArrayList<RewardItemInfo> rewardItem) {
		this.rewardItem = rewardItem;
	}
	
	
	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	
	public int getBadgeTypeNew() {
		return badgeTypeNew;
	}

	public void setBadgeTypeNew(int badgeTypeNew) {
		this.badgeTypeNew = badgeTypeNew;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public void setCampaignKey(String campaignKey) {
		this.campaignKey = campaignKey;
	}
	public String getBridgeConstructor() {
		return bridgeConstructor;
	}

	public void setBridgeConstructor(String bridgeConstructor) {
		this.bridgeConstructor = bridgeConstructor;
	}
	public String getPopiconImageUrl() {
		return popiconImageUrl;
	}

	public void setPopiconImageUrl(String popiconImageUrl) {
		this.popiconImageUrl = popiconImageUrl;
	}
	
	/**
	 * Declared among the methods and capitalised unlike the other fields; like any unset int it
	 * reads 0 until setDisplayType runs.
	 */
	private int DisplayType;
	
	public int getDisplayType() {
		return DisplayType;
	}

	public void setDisplayType(int displayType) {
		DisplayType = displayType;
	}

	/**
	 * 광고 패키지명.
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
