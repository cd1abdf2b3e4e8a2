/*
 * Stores one user's driver-licence record as six string fields and implements Parcelable, writing
 * and reading them in one shared order. The nested IdentifyType class is a separate lookup from
 * four English keys to Chinese labels. New objects come from the no-argument constructor or,
 * through CREATOR, from a Parcel.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class UserDriverLicense implements Parcelable {

    public String id;
    public String appUserId;
    public String chipCode;
    public String archiveNo;
    public String identificationName;
    public String identificationNo;

    /**
     * Has a void return type, so Java treats it as an ordinary instance method, not a constructor:
     * calling it on an existing object overwrites all six fields.
     */
    public void UserDriverLicense(String id,
                                  String appUserId,
                                  String chipCode,
                                  String archiveNo,
                                  String identificationName,
                                  String identificationNo) {
        this.id = id;
        this.appUserId = appUserId;
        this.chipCode = chipCode;
        this.archiveNo = archiveNo;
        this.identificationName = identificationName;
        this.identificationNo = identificationNo;
    }

    /**
     * A static nested class, so it needs no UserDriverLicense instance; both arrays must stay the
     * same length and order, since the map pairs them by index.
     */
    public static class IdentifyType {
        public static String[] identifyTypeEN = new String[]{"Remote", "Consult", "Scene", "Front"};

        public static String[] identifyTypeCN = new String[]{"远程定责", "协商定责", "现场定责", "前端定责"};

        public static HashMap<String, String> identifyTypeMap = initIdentifyTypeMap();

        /**
         * Pairs English keys with Chinese labels by position, e.g. "Remote" maps to
         * identifyTypeCN[0]; runs once, when IdentifyType loads.
         */
        private static HashMap<String, String> initIdentifyTypeMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0, l = identifyTypeEN.length; i < l; i++) {
                map.put(identifyTypeEN[i], identifyTypeCN[i]);
            }
            return map;
        }
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected UserDriverLicense(Parcel in) {
        id = in.readString();
        appUserId = in.readString();
        chipCode = in.readString();
        archiveNo = in.readString();
        identificationName = in.readString();
        identificationNo = in.readString();
    }

    public static final Creator<UserDriverLicense> CREATOR = new Creator<UserDriverLicense>() {
        @Override
        public UserDriverLicense createFromParcel(Parcel in) {
            return new UserDriverLicense(in);
        }

        @Override
        public UserDriverLicense[] newArray(int size) {
            return new UserDriverLicense[size];
        }
    };

    public UserDriverLicense() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appUserId);
        dest.writeString(chipCode);
        dest.writeString(archiveNo);
        dest.writeString(identificationName);
        dest.writeString(identificationNo);
    }

    @Override
    public String toString() {
        return "UserDriverLicense{" +
               "identificationNo='" + id + '\'' +
               ", appUserId='" + appUserId + '\'' +
               ", chipCode='" + chipCode + '\'' +
               ", archiveNo='" + archiveNo + '\'' +
               ", identificationName='" + identificationName + '\'' +
               ", identificationNo='" + identificationNo + '\'' +
               '}';
    }
}
