/*
 * Turns a share command into one of three SNSDelegate share calls. The choice depends on shareType
 * and on whether a usable icon file exists.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.Validator;

import java.util.Map;

class ShareCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {

        Log.d(TAG, "map is " + map.toString());
		String strTitle = map.get("title").toString();
		String strContent = map.get("content").toString();
		// title, content and type are read before the try, so a missing key, or a type whose text
		// is not a plain integer such as "1", throws to the caller.
		int nType = Integer.valueOf(map.get("type").toString());
		try {

			String strShareType = map.get("shareType").toString();
			// Any other shareType, or an invalid url or pic string, shares nothing. A missing
			// shareType throws inside the try and is logged as an unknown type.
			if (strShareType.equals("url")) {
				String strUrl = map.get("url").toString();
				if (Validator.isValidString(strUrl)) {
					Log.d(TAG, "Share url : " + strUrl);
					Object icon = map.get("shareIcon");
					// Without a shareIcon key, the plain url share is used. A present icon takes
					// effect only when its path is a valid string naming an existing file;
					// otherwise this falls back to the plain share.
					if (icon == null) {
						SNSDelegate.getInstance().weixinShare(strTitle,
								strContent, strUrl, nType);
					} else {
						String iconPath = icon.toString();
						if (Validator.isValidString(iconPath)
								&& FileManager.getInstance().isFileExist(
										iconPath)) {
							Log.d(TAG, "Share url with iconPath : " + iconPath);
							SNSDelegate.getInstance().weixinShareWithIconFile(
									strTitle, strContent, strUrl, iconPath,
									nType);
						} else {
							Log.d(TAG,
									"Share url with iconPath but iconPath not exists : "
											+ iconPath);
							SNSDelegate.getInstance().weixinShare(strTitle,
									strContent, strUrl, nType);
						}
					}
				}
			} else if (strShareType.equals("pic")) {
				String strPic = map.get("pic").toString();
				if (Validator.isValidString(strPic)) {
					Log.d(TAG, "Share pic : " + strPic);
					SNSDelegate.getInstance().weixinShareWithPic(strPic, nType);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "unknown Share type.....");
			e.printStackTrace();
		}

	}

}
