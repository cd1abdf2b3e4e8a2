/*
 * Carries the details of a shared vehicle as seven strings: owner name, plate, licence, phone,
 * insurance and identification number. Implements Parcelable through a matching pair of read and
 * write methods. The Parcel order starts with identificationNo, not with the first declared field.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleShareInfo implements Parcelable {

    @Override
    public String toString() {
        return "VehicleShareInfo{" +
                "name='" + name + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", plateType='" + plateType + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", phone='" + phone + '\'' +
                ", insuranceId='" + insuranceId + '\'' +
                ", identificationNo='" + identificationNo + '\'' +
                '}';
    }

    public String name;
    public String plateNo;
    public String plateType;
    public String licenseNo;
    public String phone;
    public String insuranceId;
    public String identificationNo;


    /**
     * The only constructor; it reads identificationNo first, then the rest in declaration order,
     * which mirrors writeToParcel. Any reordering must be made in both places.
     */
    protected VehicleShareInfo(Parcel in) {
        identificationNo = in.readString();
        name = in.readString();
        plateNo = in.readString();
        plateType = in.readString();
        licenseNo = in.readString();
        phone = in.readString();
        insuranceId = in.readString();
    }

    public static final Creator<VehicleShareInfo> CREATOR = new Creator<VehicleShareInfo>() {
        @Override
        public VehicleShareInfo createFromParcel(Parcel in) {
            return new VehicleShareInfo(in);
        }

        @Override
        public VehicleShareInfo[] newArray(int size) {
            return new VehicleShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes identificationNo first, which the Parcel constructor expects; every field is a
        // string, so an order mismatch would not fail and would silently put values in the wrong
        // fields.
        dest.writeString(identificationNo);
        dest.writeString(name);
        dest.writeString(plateNo);
        dest.writeString(plateType);
        dest.writeString(licenseNo);
        dest.writeString(phone);
        dest.writeString(insuranceId);
    }
}
