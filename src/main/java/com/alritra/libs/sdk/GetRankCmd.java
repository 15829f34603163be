/*
 * Bridge command: reads gameId, type and tagIds through SDKCmd.str and passes them to
 * SNSDelegate's getRank; exceptions are printed and swallowed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetRankCmd implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String gameId = SDKCmd.str(map.get("gameId"));
			String type = SDKCmd.str(map.get("type"));
			String tagIds = SDKCmd.str(map.get("tagIds"));
			SNSDelegate.getInstance().getRank(gameId, type, tagIds);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
