/*
 * Carries one insurance claim record between Android components through a Parcel. writeToParcel
 * writes the fourteen fields in a fixed order. CREATOR rebuilds an object with the protected
 * constructor, which reads them back in that same order. toString puts all fields on one readable
 * line.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InsuranceClaim implements Parcelable {

    public String id;
    public String accidentId;
    public String timestamp;
    public String status;
    public String accepter;
    public String acceptTime;
    public String reportUser;
    public boolean remark;
    public String reportNo;
    public String damageId;
    public String insuranceId;
    public String insuranceName;
    public String claimLitigantName;
    public String statusName;

    /**
     * Reads must follow writeToParcel exactly. A Parcel holds no field names, so adding, removing
     * or reordering a field on one side only shifts every later value into the wrong field.
     */
    protected InsuranceClaim(Parcel in) {
        id = in.readString();
        accidentId = in.readString();
        timestamp = in.readString();
        status = in.readString();
        accepter = in.readString();
        acceptTime = in.readString();
        reportUser = in.readString();
        // remark travels as a single byte; writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        remark = in.readByte() != 0;
        reportNo = in.readString();
        damageId = in.readString();
        insuranceId = in.readString();
        insuranceName = in.readString();
        claimLitigantName = in.readString();
        statusName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accidentId);
        dest.writeString(timestamp);
        dest.writeString(status);
        dest.writeString(accepter);
        dest.writeString(acceptTime);
        dest.writeString(reportUser);
        dest.writeByte((byte) (remark ? 1 : 0));
        dest.writeString(reportNo);
        dest.writeString(damageId);
        dest.writeString(insuranceId);
        dest.writeString(insuranceName);
        dest.writeString(claimLitigantName);
        dest.writeString(statusName);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public String toString() {
        // String fields are shown in single quotes, so a null prints as 'null', while the boolean
        // remark is printed unquoted.
        return "InsuranceClaim{" +
                "id='" + id + '\'' +
                ", accidentId='" + accidentId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", status='" + status + '\'' +
                ", accepter='" + accepter + '\'' +
                ", acceptTime='" + acceptTime + '\'' +
                ", reportUser='" + reportUser + '\'' +
                ", remark=" + remark +
                ", reportNo='" + reportNo + '\'' +
                ", damageId='" + damageId + '\'' +
                ", insuranceId='" + insuranceId + '\'' +
                ", insuranceName='" + insuranceName + '\'' +
                ", claimLitigantName='" + claimLitigantName + '\'' +
                ", statusName='" + statusName + '\'' +
                '}';
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild objects; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<InsuranceClaim> CREATOR = new Creator<InsuranceClaim>() {
        @Override
        public InsuranceClaim createFromParcel(Parcel in) {
            return new InsuranceClaim(in);
        }

        @Override
        public InsuranceClaim[] newArray(int size) {
            return new InsuranceClaim[size];
        }
    };
}
