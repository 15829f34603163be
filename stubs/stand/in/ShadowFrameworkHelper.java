/*
 * Stand-in for the native game (libtuyoogame) on the receiving side of FrameworkHelper: a
 * Robolectric shadow (listed in robolectric.properties) of FrameworkHelper's native callbacks that
 * records each call in order, as the callback's name and its arguments; onSDKCallJSFunction's
 * Base64 payload is recorded decoded, as JSON text. Tests and the start example read callbacks()
 * and clear them with reset().
 */
package stand.in;

import com.alritra.main.FrameworkHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@Implements(value = FrameworkHelper.class, isInAndroidSdk = false)
public class ShadowFrameworkHelper {

    /** One native callback: its name and its arguments (boxed), e.g. onChangeViewMode [1]. */
    public static final class Callback {
        public final String name;
        public final List<Object> args;

        Callback(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + " " + args;
        }
    }

    private static final List<Callback> callbacks = new ArrayList<Callback>();

    /** A copy of the callbacks recorded so far, in order. */
    public static synchronized List<Callback> callbacks() {
        return new ArrayList<Callback>(callbacks);
    }

    /** The first argument of each recorded callback of this name (for onSDKCallJSFunction, the JSON). */
    public static synchronized List<Object> firstArgs(String name) {
        List<Object> found = new ArrayList<Object>();
        for (Callback c : callbacks) {
            if (c.name.equals(name)) {
                found.add(c.args.get(0));
            }
        }
        return found;
    }

    public static synchronized void reset() {
        callbacks.clear();
    }

    private static synchronized void record(String name, Object... args) {
        callbacks.add(new Callback(name, args));
    }

    @Implementation
    public static void onPatchAndInstallAPK(String oldApkPath, String patchPath, String newApkMd5) {
        record("onPatchAndInstallAPK", oldApkPath, patchPath, newApkMd5);
    }

    @Implementation
    public static void onMemoryWarning() {
        record("onMemoryWarning");
    }

    @Implementation
    public static void onInitSystemInfo(String staticInfo, String realTimeInfo) {
        record("onInitSystemInfo", staticInfo, realTimeInfo);
    }

    @Implementation
    public static void onSendSMSResult(int errorCode, long smsID) {
        record("onSendSMSResult", errorCode, smsID);
    }

    @Implementation
    public static void onClickedAlertButton(int index) {
        record("onClickedAlertButton", index);
    }

    @Implementation
    public static void onNetworkStateChanged(boolean isOn, boolean isWIFI) {
        record("onNetworkStateChanged", isOn, isWIFI);
    }

    @Implementation
    public static void onHandleLocalNotification(String packageName) {
        record("onHandleLocalNotification", packageName);
    }

    @Implementation
    public static void onHandleRemoteNotification(String title, String body, String customVal, int openMode) {
        record("onHandleRemoteNotification", title, body, customVal, openMode);
    }

    @Implementation
    public static void onChangeViewMode(int orientation) {
        record("onChangeViewMode", orientation);
    }

    @Implementation
    public static void onFinishPickResave(boolean isOK, String path) {
        record("onFinishPickResave", isOK, path);
    }

    @Implementation
    public static void onFinishOpenCamera(boolean isOK, String path) {
        record("onFinishOpenCamera", isOK, path);
    }

    @Implementation
    public static void onSDKCallJSFunction(String jsonStr) {
        record("onSDKCallJSFunction", new String(Base64.getDecoder().decode(jsonStr), StandardCharsets.UTF_8));
    }

    @Implementation
    public static void onFinishGetDataFromClipboard(String text) {
        record("onFinishGetDataFromClipboard", text);
    }

    @Implementation
    public static void onFinishGetDataFromScheme(String text) {
        record("onFinishGetDataFromScheme", text);
    }

    @Implementation
    public static void onSetSchemeInfoByKey(String key, String procdata) {
        record("onSetSchemeInfoByKey", key, procdata);
    }
}
