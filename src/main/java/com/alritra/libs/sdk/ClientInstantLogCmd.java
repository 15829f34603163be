/*
 * Collects the fields of an instant-log command and passes them in one call to
 * SDKDelegate.reportInstantLog.
 */
package com.alritra.libs.sdk;

import java.util.Map;

class ClientInstantLogCmd  implements SDKCmd
{
	@Override
	public void run(Map<String, Object> map)
	{
		try
		{
			String strServer = map.get("url").toString();
			String clientId = map.get("clientId").toString();
			// Numbers are parsed from their text and truncated toward zero, so 12.0 or "12" gives
			// 12 and 3.9 gives 3. A missing required key or non-numeric text throws, is caught,
			// and nothing is reported.
			int userId  = (int) Double.parseDouble(map.get("userId").toString());
			int gameId = (int) Double.parseDouble(map.get("gameId").toString());
			String uuid = map.get("uuid").toString();
			String time = map.get("time").toString();
			String eventName = map.get("eventName").toString();
			
			// param1 to param6 default to 0 and detail to "", but a key that is present with a
			// null value still throws from toString.
			int param1 = 0;
			if(map.containsKey("param1"))
			{
				param1 = (int) Double.parseDouble(map.get("param1").toString());
			}
			
			int param2 = 0;
			if(map.containsKey("param2"))
			{
				param2 = (int) Double.parseDouble(map.get("param2").toString());
			}

			int param3 = 0;
			if(map.containsKey("param3"))
			{
				param3 = (int) Double.parseDouble(map.get("param3").toString());
			}

			int param4 = 0;
			if(map.containsKey("param4"))
			{
				param4 = (int) Double.parseDouble(map.get("param4").toString());
			}

			int param5 = 0;
			if(map.containsKey("param5"))
			{
				param5 = (int) Double.parseDouble(map.get("param5").toString());
			}

			int param6 = 0;
			if(map.containsKey("param6"))
			{
				param6 = (int) Double.parseDouble(map.get("param6").toString());
			}
			
			String detail = "";
			if(map.containsKey("detail"))
			{
				detail = map.get("detail").toString();
			}
			
			SDKDelegate.reportInstantLog(strServer, clientId, userId, gameId, uuid, time, eventName, detail, param1, param2, param3, param4, param5, param6);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
