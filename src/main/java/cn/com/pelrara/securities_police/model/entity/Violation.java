/*
 * Models one reported traffic violation: the offender's identification, the illegal-act code,
 * region and road, position with coordinates, up to three image URLs, the reporter, status, time,
 * text description and reply. Every field is a String, including coordinates, timestamp and yes/no
 * markers such as disable and replied, so any parsing happens in the code that uses them.
 * Implements Parcelable with 22 reads and 22 writes in declaration order, and toString lists all
 * of them.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Violation implements Parcelable {

    public String id;
    public String identificationNo;
    public String identificationName;
    public String illegalCode;
    public String regionCode;
    public String regionName;
    public String roadName;
    public String position;//详细地址(或者路线)
    public String longitude;//经度
    public String latitude;//纬度
    /**
     * Three fixed slots rather than a list; any slot may hold null, which writeString and
     * readString carry through a Parcel.
     */
    public String imageUrl1; //图片url1
    public String imageUrl2; //图片url2
    public String imageUrl3; //图片url3

    /**
     * The reporter fields and the reply fields after them are plain strings, passed through as
     * received.
     */
    public String reportUser;
    public String reportName;
    public String status;
    public String timestamp;
    public String disable;
    public String phonetic;
    public String description;
    public String replied;
    public String reply;

    /**
     * Reads all 22 fields in declaration order, matching writeToParcel one to one; since every
     * value is a string, a missed or swapped line would shift later fields without any error.
     */
    protected Violation(Parcel in) {
        id = in.readString();
        identificationNo = in.readString();
        identificationName = in.readString();
        illegalCode = in.readString();
        regionCode = in.readString();
        regionName = in.readString();
        roadName = in.readString();
        position = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        imageUrl1 = in.readString();
        imageUrl2 = in.readString();
        imageUrl3 = in.readString();
        reportUser = in.readString();
        reportName = in.readString();
        status = in.readString();
        timestamp = in.readString();
        disable = in.readString();
        phonetic = in.readString();
        description = in.readString();
        replied = in.readString();
        reply = in.readString();
    }

    /**
     * Lets Android rebuild a Violation from a Parcel, and build typed arrays of them.
     */
    public static final Creator<Violation> CREATOR = new Creator<Violation>() {
        @Override
        public Violation createFromParcel(Parcel in) {
            return new Violation(in);
        }

        @Override
        public Violation[] newArray(int size) {
            return new Violation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it in the Parcel constructor at the
        // same position.
        dest.writeString(id);
        dest.writeString(identificationNo);
        dest.writeString(identificationName);
        dest.writeString(illegalCode);
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeString(roadName);
        dest.writeString(position);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(imageUrl1);
        dest.writeString(imageUrl2);
        dest.writeString(imageUrl3);
        dest.writeString(reportUser);
        dest.writeString(reportName);
        dest.writeString(status);
        dest.writeString(timestamp);
        dest.writeString(disable);
        dest.writeString(phonetic);
        dest.writeString(description);
        dest.writeString(replied);
        dest.writeString(reply);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings, with no file descriptors.
        return 0;
    }


    @Override
    public String toString() {
        return "Violation{" +
               "id='" + id + '\'' +
               ", identificationNo='" + identificationNo + '\'' +
               ", identificationName='" + identificationName + '\'' +
               ", illegalCode='" + illegalCode + '\'' +
               ", regionCode='" + regionCode + '\'' +
               ", regionName='" + regionName + '\'' +
               ", roadName='" + roadName + '\'' +
               ", position='" + position + '\'' +
               ", longitude='" + longitude + '\'' +
               ", latitude='" + latitude + '\'' +
               ", imageUrl1='" + imageUrl1 + '\'' +
               ", imageUrl2='" + imageUrl2 + '\'' +
               ", imageUrl3='" + imageUrl3 + '\'' +
               ", reportUser='" + reportUser + '\'' +
               ", reportName='" + reportName + '\'' +
               ", status='" + status + '\'' +
               ", timestamp='" + timestamp + '\'' +
               ", disable='" + disable + '\'' +
               ", phonetic='" + phonetic + '\'' +
               ", description='" + description + '\'' +
               ", replied='" + replied + '\'' +
               ", reply='" + reply + '\'' +
               '}';
    }
}
