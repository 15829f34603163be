/*
 * Bridge command: passes the four product entries, as text, to PayDelegate.buyDanJiProds; a
 * missing entry is caught and printed, and no purchase starts.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class BuyDanjiProductCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			PayDelegate.getInstance().buyDanJiProds(map.get("prodId").toString(), map.get("prodName").toString(),
					map.get("prodCount").toString(), map.get("prodOrderId").toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
