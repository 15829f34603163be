package com.cmcm.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the game that the account was logged out (after a password change), so it logs in again.
 */
public class CMLogoutResult implements Parcelable {

    public CMLogoutResult() {
    }

    public static final Creator<CMLogoutResult> CREATOR = new Creator<CMLogoutResult>() {
        @Override
        public CMLogoutResult createFromParcel(Parcel in) {
            // Nothing is written, so nothing is read. The object means something only by being
            // present under its result key.
            return new CMLogoutResult();
        }

        @Override
        public CMLogoutResult[] newArray(int size) {
            return new CMLogoutResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
