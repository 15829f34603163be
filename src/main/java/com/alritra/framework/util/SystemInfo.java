/*
 * Collects device, game-configuration and connectivity details behind one eagerly created instance
 * and reports them as JSON strings. setContext must come first: it stores the Context used by
 * every later lookup and registers the battery receiver that keeps batteryLevel_ current.
 * gatherInfo loads the game config once and caches build, CPU, memory and ROM flags.
 * getAllStaticInfo then refreshes the telephony and Wi-Fi fields and serializes all cached fields,
 * so calling it before gatherInfo writes null build fields. getRealTimeDynamicInfo pairs the
 * latest battery value with connectivity checks made at call time.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.tools.FlymeUtils;
import com.alritra.libs.tools.MIUIUtils;
import com.alritra.main.FrameworkHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {

    /**
     * Created when the class loads and the constructor is private, so getInstance always returns
     * this one object and all callers share its fields.
     */
    static SystemInfo instance_ = new SystemInfo();
    static String TAG = SystemInfo.class.getSimpleName();

    private String deviceId_;    // 手机IMEI
    private String schemeFrom_;
    private String schemeParams_;
    private String schemeID_;
    private String schemeContent_;
    private String model_;
    private String brand_;
    private String manufacture_;
    private String cpuInfo_;
    private double totalMemSize_;
    private String macAddress_;
    private boolean isMIUI_;
    private boolean isFlyme_;

    private Context context_ = null;

    /**
     * Stays 0 until getTelephoneInfo stores the CarrierType.toCarrierType result for the SIM
     * operator.
     */
    private int carrierType_ = 0; // 运营商类型
    private String phoneNumber_ = "0"; //手机号码

    /**
     * Reported as 100 until the first battery broadcast arrives after setContext.
     */
    private float batteryLevel_ = 100.0f;

    /**
     * Null means "not loaded yet": getGameConfig reads the assets only while this is null, so a
     * non-null value passed to setGameConfigJson stops the asset load entirely.
     */
    private JSONObject gameConfigJson_ = null;

    // 电量变化时更新电量百分比
    public BroadcastReceiver batteryActionReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Multiplying by 1.0f first makes the division floating point; level 45 and scale 50
            // give 45/50*100 = 90.0, where integer division would give 0. Missing extras fall back
            // to 0 and 100.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            SystemInfo.getInstance().setBatteryLevel(1.0f * level / scale * 100.0f);
        }
    };

    /**
     * Empty strings rather than null keep the four scheme keys in the output of getAllStaticInfo,
     * because org.json drops a key whose value is null.
     */
    private SystemInfo() {
        schemeFrom_ = "";
        schemeParams_ = "";
        schemeID_ = "";
        schemeContent_ = "";
    }

    public static SystemInfo getInstance() {
        return instance_;
    }

    public void setContext(Context ctx) {
        context_ = ctx;
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering instead of waiting for the next change.
        ctx.registerReceiver(batteryActionReceiver_, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public int getCarrierType() {
        return carrierType_;
    }

    public void setCarrierType(int carrierType) {
        this.carrierType_ = carrierType;
    }

    public float getBatteryLevel() {
        return batteryLevel_;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel_ = batteryLevel;
    }

    public JSONObject getGameConfigJson() {
        return gameConfigJson_;
    }

    public void setGameConfigJson(JSONObject gameConfigJson) {
        this.gameConfigJson_ = gameConfigJson;
    }

    private void getGameConfig() {
        if (gameConfigJson_ == null) {
            // Two-step lookup: src/frame.json only supplies gameConfigPath, which names the asset
            // holding the actual game config.
            String pathContent = FileManager.getInstance().readFileFromAssetsWithContext(context_, "src/frame.json");
            JSONObject internalConfigJson;
            try {
                internalConfigJson = new JSONObject(pathContent);

                String gameConfigContent = FileManager.getInstance().readFileFromAssetsWithContext(context_, internalConfigJson.optString("gameConfigPath"));

                JSONObject gameConfigJson = new JSONObject(gameConfigContent);

                String clientId = gameConfigJson.optString("client_default");
                String payChannel = gameConfigJson.optString("paychannel_default");
                String special = gameConfigJson.optString("special_default");
                String mainId = gameConfigJson.optString("main_channel_default");
                String subId = gameConfigJson.optString("sub_channel_default");
                String version = gameConfigJson.optString("externalVersion");
                String os_ = "Android";

                // Missing keys come back from optString as "", leaving empty segments; version
                // "1.2", client "10", paychannel "3", special "0", main "5", sub "7" give
                // "Android_1.2_10.3.0.5.7".
                String cId = os_ + "_" + version + "_" + clientId + "." + payChannel + "." + special + "." + mainId + "." + subId;

                gameConfigJson.put("os", os_);
                gameConfigJson.put("clientId", cId);
                gameConfigJson_ = gameConfigJson;
            } catch (Exception e) {
                // Any failure (unreadable asset, bad JSON) caches an empty object, so later calls
                // do not retry, and the helper is told with the raw frame text and an empty config
                // string.
                gameConfigJson_ = new JSONObject();
                FrameworkHelper.onInitSystemInfo(pathContent, "");

                e.printStackTrace();
                return;
            }

            if (gameConfigJson_ != null) {
                // On success the helper gets both the raw frame text and the config with the added
                // os and clientId keys.
                FrameworkHelper.onInitSystemInfo(pathContent, gameConfigJson_.toString());
            }
        }
    }

    /**
     * Needs setContext first, since getGameConfig reads assets through context_.
     */
    public void gatherInfo() {
        getGameConfig();

        model_ = Build.MODEL;
        brand_ = Build.BRAND;
        manufacture_ = Build.MANUFACTURER;
        cpuInfo_ = getCpuInfo();
        totalMemSize_ = getTotalMemory();
        isMIUI_ = MIUIUtils.isMIUI();
        isFlyme_ = FlymeUtils.isFlyme();
    }

    /**
     * Joins every line of /proc/cpuinfo, trimmed, each followed by "|": lines "processor : 0" and
     * "Hardware : X" become "processor : 0|Hardware : X|". On an IOException it returns whatever
     * was joined so far, "" if the command could not start.
     */
    String getCpuInfo() {
        String str = "", newstr = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (; str != null; ) {
                str = input.readLine(); // read one line at a time
                if (str != null) {
                    newstr += str.trim();
                    newstr += "|";
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return newstr;
    }


    /**
     * Reads only the first line of /proc/meminfo: "MemTotal: 3809040 kB" splits into ["MemTotal:",
     * "3809040", "kB"], and 3809040 / 1024 = 3719 in integer division. Returns 0 for an empty file
     * and -1 when the file cannot be read.
     */
    public long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系統記憶體資訊檔
        String firstLine;
        String[] tokens;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 讀取meminfo第一行，系統總記憶體大小
            if (firstLine != null) {
                tokens = firstLine.split("\\s+");
                initial_memory = Integer.valueOf(tokens[1]).intValue() / 1024;
            }
            localBufferedReader.close();
        } catch (IOException e) {
            return -1;
        }
        return initial_memory;// KB轉換為MB
    }

    /**
     * 初始化电话信息
     */
    private void getTelephoneInfo() {
        // Runs on every getAllStaticInfo call, so carrier, IMEI, number and MAC are re-read each
        // time rather than cached once.
        TelephonyManager telManager = (TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE);
        setCarrierType(CarrierType.toCarrierType(telManager.getSimOperator()));

        // Unlike the phone number read below, this call has no try block, so an exception here
        // leaves getAllStaticInfo.
        deviceId_ = telManager.getDeviceId();

        // Set to "0" before the guarded read so that value remains when getLine1Number throws.
        phoneNumber_ = "0";
        try {
            phoneNumber_ = telManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WifiManager wifi = (WifiManager) context_.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macAddress_ = info.getMacAddress();
    }

    /**
     * Returns "" if building the JSON throws a JSONException.
     */
    public String getAllStaticInfo() {

        getTelephoneInfo();

        String retstr = "";
        JSONObject sysJson = new JSONObject();


        try {
            sysJson.put("os", "android");
            sysJson.put("brand", brand_);
            sysJson.put("model", model_);
            sysJson.put("manufacture", manufacture_);
            sysJson.put("phoneNumber", phoneNumber_);
            sysJson.put("imei", deviceId_);
            sysJson.put("carrierType", carrierType_);
            sysJson.put("macAddress", macAddress_);
            sysJson.put("cpuInfo", cpuInfo_);
            // Holds the getTotalMemory result in MB, or -1 when /proc/meminfo could not be read.
            sysJson.put("totalMemSize", totalMemSize_);
            sysJson.put("hasAlritraDB", AlriTra.hasAlritraDB(context_));
            sysJson.put("isMIUI", isMIUI_);
            sysJson.put("isFlyme", isFlyme_);
            sysJson.put("schemeFrom", schemeFrom_);
            sysJson.put("schemeParams", schemeParams_);
            sysJson.put("schemeID", schemeID_);
            sysJson.put("schemeContent", schemeContent_);

            retstr = sysJson.toString();

            Log.d(TAG, "getAllStaticInfo=" + retstr);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return retstr;
    }

    /**
     * Battery comes from the cached broadcast value; the four network flags are queried live on
     * each call.
     */
    public String getRealTimeDynamicInfo() {
        String retStr = "";
        JSONObject dynamicJSON = new JSONObject();
        try {
            dynamicJSON.put("batteryLevel", batteryLevel_);
            dynamicJSON.put("isNetworkConnected", isNetworkConnected());
            dynamicJSON.put("isMobileConnected", isMobileConnected());
            dynamicJSON.put("isWIFIConnected", isWIFIConnected());
            dynamicJSON.put("is2GNetwork", is2GNetwork());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retStr = dynamicJSON.toString();
        Log.d(TAG, "getRealTimeDynamicInfo result is " + retStr);
        return retStr;
    }

    /**
     * Counts any active network that reports isAvailable, without the isConnected check the mobile
     * and Wi-Fi methods add.
     */
    public boolean isNetworkConnected() {
        boolean bFlag = false;

        ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                bFlag = true;
            }
        }

        return bFlag;
    }

    public boolean isMobileConnected() {
        boolean bFlag = false;
        ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                bFlag = true;
            }
        }

        return bFlag;
    }

    public boolean isWIFIConnected() {
        boolean bFlag = false;
        ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                bFlag = true;
            }
        }

        return bFlag;
    }

    @SuppressLint("NewApi")
    public boolean is2GNetwork() {
        boolean bFlag = false;
        ConnectivityManager manager = (ConnectivityManager) context_.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (null != networkInfo) {
                if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ||
                        networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||
                        networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                    bFlag = true;
                }

            }

        }

        return bFlag;
    }

}
