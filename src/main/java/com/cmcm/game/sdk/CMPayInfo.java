/*
 * Mutable bean for one payment, filled through its setters by the game and passed between
 * activities as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order (name, description, price, server id, order id, role name), because a Parcel is read back
 * by position. Adding a field means adding it at the same place in both.
 */
package com.cmcm.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the game sells in one payment, handed to the pay page.
 */
public class CMPayInfo implements Parcelable {
    private String productName;
    private String productDescription;
    private float price;
    private int serverId;
    private String cpOrderId;
    private String roleName;

    /**
     * Fields start as null or zero until set; unset strings are written as null and read back as
     * null.
     */
    public CMPayInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, and is called only through CREATOR.
     */
    protected CMPayInfo(Parcel in) {
        productName = in.readString();
        productDescription = in.readString();
        price = in.readFloat();
        serverId = in.readInt();
        cpOrderId = in.readString();
        roleName = in.readString();
    }

    public static final Creator<CMPayInfo> CREATOR = new Creator<CMPayInfo>() {
        @Override
        public CMPayInfo createFromParcel(Parcel in) {
            return new CMPayInfo(in);
        }

        @Override
        public CMPayInfo[] newArray(int size) {
            return new CMPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productDescription);
        dest.writeFloat(price);
        dest.writeInt(serverId);
        dest.writeString(cpOrderId);
        dest.writeString(roleName);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
