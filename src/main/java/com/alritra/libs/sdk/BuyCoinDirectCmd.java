/*
 * Script command that starts a direct coin purchase through PayDelegate, choosing the overload by
 * user id.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class BuyCoinDirectCmd implements SDKCmd 
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// userId must arrive as a Double: 0.0 becomes "0" and selects the overload without a
			// user id, and any other value is passed as text. A missing key or other type is
			// caught and only printed.
			String userId = ""+((Double)map.get("userId")).intValue();
			Log.i(TAG, "BuyCoinDirect-userId:" + userId);

			if("0".equals(userId))
			{
				PayDelegate.getInstance().buyCoinDirect(map.get("prodId").toString(), map.get("prodName").toString(),
						map.get("prodCount").toString(), map.get("prodOrderId").toString());
			} else {
				PayDelegate.getInstance().buyCoinDirect(map.get("prodId").toString(), map.get("prodName").toString(),
						map.get("prodCount").toString(), userId, map.get("prodOrderId").toString());
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
