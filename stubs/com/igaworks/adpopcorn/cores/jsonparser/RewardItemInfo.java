// Stand-in for the ad SDK's reward item of a campaign, carried in the intent's parcel.
package com.igaworks.adpopcorn.cores.jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardItemInfo implements Parcelable {
	private final String itemKey;
	private final String name;
	private final String quantity;
	private final String imageUrl;

	public RewardItemInfo(String itemKey, String name, String quantity, String imageUrl) {
		this.itemKey = itemKey;
		this.name = name;
		this.quantity = quantity;
		this.imageUrl = imageUrl;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getName() {
		return name;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemKey);
		dest.writeString(name);
		dest.writeString(quantity);
		dest.writeString(imageUrl);
	}

	public static final Parcelable.Creator<RewardItemInfo> CREATOR = new Parcelable.Creator<RewardItemInfo>() {
		public RewardItemInfo createFromParcel(Parcel in) {
			return new RewardItemInfo(in.readString(), in.readString(), in.readString(), in.readString());
		}

		public RewardItemInfo[] newArray(int size) {
			return new RewardItemInfo[size];
		}
	};
}
