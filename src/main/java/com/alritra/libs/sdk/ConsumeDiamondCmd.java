/*
 * Script command that spends diamonds through PayDelegate, laid out like BuyCoinDirectCmd.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ConsumeDiamondCmd implements SDKCmd
{

	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			
			// A user id of zero picks the overload without one. userId must be a Double, and any
			// missing key or wrong type is caught and only printed.
			String userId = ""+((Double)map.get("userId")).intValue();
			
			if ("0".equals(userId)) {
				PayDelegate.getInstance().consumeDiamond(map.get("prodId").toString(), map.get("prodName").toString(),
					map.get("prodCount").toString(), map.get("prodOrderId").toString());
			}
			else {
				PayDelegate.getInstance().consumeDiamond(map.get("prodId").toString(), map.get("prodName").toString(),
					map.get("prodCount").toString(), userId, map.get("prodOrderId").toString());
			}
		
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}

}
