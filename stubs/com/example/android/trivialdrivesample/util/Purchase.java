// Stand-in for Play billing: one bought item, owned until it is consumed.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String sku;
	private final String orderId;
	private final String token;
	private final String packageName;

	/**
	 * Built from fields; the sample's Purchase parses purchase JSON and a signature.
	 */
	Purchase(String sku, String orderId, String token, String packageName) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
		this.packageName = packageName;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public String getPackageName() {
		return packageName;
	}
}
