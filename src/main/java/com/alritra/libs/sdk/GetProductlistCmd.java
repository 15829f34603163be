package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetProductlistCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		// Apart from cmd, the map is ignored, and the game gets no answer to this command.
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Nothing serves a product list and no reply type exists for one, so the command is only
			// logged.
			Log.i(TAG, "getProductlist: no product list");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
