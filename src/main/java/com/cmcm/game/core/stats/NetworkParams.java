/*
 * Builds the ampersand-joined device string that the reporting config returns as its app key. A
 * few fields come from the device and the rest are fixed constants.
 */
package com.cmcm.game.core.stats;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cmcm.game.core.report.ReportLog;

public final class NetworkParams {

	private static ReportLog.Logger logger = new DefaultReportLogger();

	static String buildNetworkParams(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorCode = tm.getSimOperator();
		String mcc = "000";
		String mnc = "00";
		// The first three characters of the SIM operator code become mcc and the rest becomes mnc,
		// so "12345" gives 123 and 45. A null code, or one shorter than three characters, keeps
		// the zero defaults.
		if (operatorCode != null && operatorCode.length() >= 3) {
			mcc = operatorCode.substring(0, 3);
			mnc = operatorCode.substring(3);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("mcc=").append(mcc);
		sb.append("&mnc=").append(mnc);
		sb.append("&xaid=" + getAndroidId(context));
		sb.append("&prodid=" + 1);
		// Values are not URL-encoded. '&' is replaced so that a device field cannot start a new
		// pair.
		String product = Build.BRAND.replace('&', '_');
		sb.append("&brand2=" + product);
		String model = Build.MODEL.replace('&', '_');
		sb.append("&model2=" + model);
		String serial = Build.SERIAL.replace('&', '_');
		sb.append("&serial2=" + serial);
		// The left operand is already a String, so each '8' is appended as a character rather than
		// summed, giving fifteen 8s.
		sb.append("&uuid=" + '8' + '8' + '8' + '8' + '8' + '8' + '8' + '8'
				+ '8' + '8' + '8' + '8' + '8' + '8' + '8');
		sb.append("&ver=3050010");
		sb.append("&cl=zh_CN");
		sb.append("&cn=200561");
		sb.append("&uptime=" + 1486364521);
		sb.append("&root2=" + 0);
		sb.append("&capi=23");
		sb.append("&cn2=" + 0);
		sb.append("&rom=" + "xxx");
		sb.append("&rom_ver=" + "xxx");
		sb.append("&host_ver=10100039");
		sb.append("&plugin_vers=0;0;0;0;0;;");
		sb.append("&built_chnelid=0");
		sb.append("&utc=0");
		sb.append("&iid=" + "20170203160909;4d-61-cb-3d-58-12-0-0");
		sb.append("&accountid=");
		return sb.toString();
	}

	private static String getAndroidId(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Settings.Secure.getString may return null, which the caller then appends as the text
		// null.
		String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		return androidId;
	}

	static ReportLog.Logger getLogger() {
		return logger;
	}
}
