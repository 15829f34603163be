/*
 * Immutable login outcome that crosses activity boundaries as a Parcelable. The success flag is
 * written as an int and the token as a string, and the Parcel constructor reads them back in that
 * same order.
 */
package com.cmcm.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of the login pages; on success the CM access token.
 */
public class CMLoginResult implements Parcelable {
    private final boolean success;
    private final String token;

    public CMLoginResult(boolean success, String token) {
        this.success = success;
        this.token = token;
    }

    protected CMLoginResult(Parcel in) {
        // Any nonzero int reads as success, matching the 1 for true and 0 for false that
        // writeToParcel stores.
        success = in.readInt() != 0;
        token = in.readString();
    }

    public static final Creator<CMLoginResult> CREATOR = new Creator<CMLoginResult>() {
        @Override
        public CMLoginResult createFromParcel(Parcel in) {
            return new CMLoginResult(in);
        }

        @Override
        public CMLoginResult[] newArray(int size) {
            return new CMLoginResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeString(token);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}
