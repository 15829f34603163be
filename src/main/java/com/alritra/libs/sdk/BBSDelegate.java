/*
 * Eagerly created singleton that opens the forum or customer-service screen through AlriTra. It
 * acts as its own listener and reports a back press to the script side as a show_bbs_cancel_ret
 * JSON command.
 */
package com.alritra.libs.sdk;

import com.alritra.gamesdk.api.AlriTra;

import org.json.JSONException;

public class BBSDelegate implements AlriTra.showForumListener
{
	final static String TAG = BBSDelegate.class.getSimpleName();
	private static BBSDelegate instance_ = new BBSDelegate();
	public AlriTra.showForumListener bbsListener_ = null;

	private BBSDelegate()
	{
		bbsListener_ = this;
	}

	@Override
	public void onBack()
	{
		JsonWrapper jsonWrapper = new JsonWrapper();
		try
		{
			// If setting cmd fails, the callback still fires, carrying "{}".
			jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.show_bbs_cancel_ret);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
	}
	
	public static BBSDelegate getInstance()
	{
		return instance_;
	}

	public void showBBS(String strUrl)
	{
		AlriTra.showDdzForum(strUrl, bbsListener_);
	}
	
	public void showCustomerService()
	{
		AlriTra.showCSWithParent(bbsListener_);
	}
}
