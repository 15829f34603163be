/*
 * Stand-in for android.net.http.AndroidHttpClient, removed from the platform at API 23 and so
 * absent from the SDK 35 jar. Only RequestQueueFactory's pre-API-9 branch names it, which never
 * runs on the versions this app supports.
 */
package android.net.http;

public final class AndroidHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient();
    }
}
