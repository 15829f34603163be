/*
 * Immutable payment outcome carried back to the game in an Intent: a success flag and both order
 * ids. They are parcelled as an int and two strings and read back in that order by the Parcel
 * constructor.
 */
package com.cmcm.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of the pay page, with the game's order id and the CM order id on success.
 */
public class CMPayResult implements Parcelable {
    private final boolean success;
    private final String cpOrderId;
    private final String cmOrderId;

    public CMPayResult(boolean success, String cpOrderId, String cmOrderId) {
        this.success = success;
        this.cpOrderId = cpOrderId;
        this.cmOrderId = cmOrderId;
    }

    protected CMPayResult(Parcel in) {
        // Nonzero means success, since writeToParcel stores 1 or 0.
        success = in.readInt() != 0;
        cpOrderId = in.readString();
        cmOrderId = in.readString();
    }

    public static final Creator<CMPayResult> CREATOR = new Creator<CMPayResult>() {
        @Override
        public CMPayResult createFromParcel(Parcel in) {
            return new CMPayResult(in);
        }

        @Override
        public CMPayResult[] newArray(int size) {
            return new CMPayResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor; changing one means changing the
        // other.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(cpOrderId);
        dest.writeString(cmOrderId);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCmOrderId() {
        return cmOrderId;
    }
}
