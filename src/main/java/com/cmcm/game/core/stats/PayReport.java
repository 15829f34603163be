/*
 * Reports a purchase with the caller's product name and price, passed through as given, plus the
 * current mapped account type and the stored uid.
 */
package com.cmcm.game.core.stats;

import java.util.Map;

public class PayReport extends StatsReport {

	private final String productName;
	private final String price;

	public PayReport(String productName, String price) {
		this.productName = productName;
		this.price = price;
	}

	@Override
	protected String getEventName() {
		return "cm_cn_game_sdk_pay";
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("account_type", "" + currentAccountType());
		params.put("gaccount_id", String.valueOf(getUid()));
		params.put("product_name", productName);
		params.put("price", price);
	}
}
