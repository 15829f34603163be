/*
 * A single static method both finds the device's location and reports it. The report is sent
 * without waiting: its result is only logged, and the Location is returned before the server
 * answers.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.DataManager;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The device's location, reported to the game server for the nearby players.
 */
public class AlriTraLocation {

    /** The newest last known location of the enabled providers, reported; null (nothing sent) when none. */
    public static Location getLocation() {
        // Uses the application context kept by DataManager, so no activity is needed.
        LocationManager manager = (LocationManager) DataManager.getInstance().getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are checked, and the fix with the latest getTime wins: gps at
            // time 1000 and network at time 2000 gives the network fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission stops the search, but a fix found before the exception is still
            // reported.
            SDKLog.e("no location permission: " + e);
        }
        if (best == null) {
            SDKLog.i("no location to report");
            return null;
        }
        // Latitude and longitude are added as doubles to ApiHelper's user parameters.
        Bundle params = ApiHelper.userParams();
        params.putDouble("lat", best.getLatitude());
        params.putDouble("lng", best.getLongitude());
        ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v4/sdk/user/lbs/report", params, true)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e("location report failed: " + throwable);
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        SDKLog.i("location reported: " + json);
                    }
                });
        return best;
    }
}
