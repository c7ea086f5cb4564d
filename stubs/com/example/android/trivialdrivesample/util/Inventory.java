// Stand-in for Play billing: the asked SKUs and the owned purchases among them.
package com.example.android.trivialdrivesample.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
	/**
	 * Each SKU maps to itself; the sample's Inventory keeps a SkuDetails per SKU.
	 */
	private final Map<String, String> skuMap = new LinkedHashMap<String, String>();
	private final Map<String, Purchase> purchaseMap = new LinkedHashMap<String, Purchase>();

	void addSku(String sku) {
		skuMap.put(sku, sku);
	}

	void addPurchase(Purchase purchase) {
		purchaseMap.put(purchase.getSku(), purchase);
	}

	public Map<String, String> GetSKUMap() {
		return skuMap;
	}

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}
