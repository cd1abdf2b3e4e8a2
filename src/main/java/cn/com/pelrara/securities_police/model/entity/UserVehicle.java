/*
 * Describes one vehicle a user has registered: plate number and type, ids, insurance id and a
 * preferenced flag. Implements Parcelable, writing the six strings and then the flag in
 * declaration order, and the Parcel constructor reads them back in that order. Objects can also be
 * built empty or from all seven values.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVehicle implements Parcelable {

    public UserVehicle() {
    }


    @Override
    public String toString() {
        return "UserVehicle{" +
               "identificationNo='" + id + '\'' +
               ", appUserId='" + appUserId + '\'' +
               ", plateNo='" + plateNo + '\'' +
               ", plateType=" + plateType +
               ", identificationCode='" + identificationCode + '\'' +
               ", insuranceId='" + insuranceId + '\'' +
               ", preferenced=" + preferenced +
               '}';
    }

    public String id;
    public String appUserId;
    public String plateNo;
    public String plateType;
    public String identificationCode;
    public String insuranceId;
    /**
     * Travels through a Parcel as an int, since the code writes 1 or 0 instead of a boolean.
     */
    public boolean preferenced;

    public UserVehicle(String id, String appUserId, String plateNo, String plateType, String identificationCode, String insuranceId, boolean preferenced) {
        this.id = id;
        this.appUserId = appUserId;
        this.plateNo = plateNo;
        this.plateType = plateType;
        this.identificationCode = identificationCode;
        this.insuranceId = insuranceId;
        this.preferenced = preferenced;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the flag comes back true only when
     * the stored int is exactly 1.
     */
    protected UserVehicle(Parcel in) {
        id = in.readString();
        appUserId = in.readString();
        plateNo = in.readString();
        plateType = in.readString();
        identificationCode = in.readString();
        insuranceId = in.readString();
        preferenced = in.readInt() == 1;
    }

    public static final Creator<UserVehicle> CREATOR = new Creator<UserVehicle>() {
        @Override
        public UserVehicle createFromParcel(Parcel in) {
            return new UserVehicle(in);
        }

        @Override
        public UserVehicle[] newArray(int size) {
            return new UserVehicle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appUserId);
        dest.writeString(plateNo);
        dest.writeString(plateType);
        dest.writeString(identificationCode);
        dest.writeString(insuranceId);
        // Encodes the flag as 1 for true and 0 for false, matching the == 1 test in the Parcel
        // constructor.
        dest.writeInt(preferenced ? 1 : 0);
    }
}
