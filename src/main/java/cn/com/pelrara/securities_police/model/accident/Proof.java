/*
 * Describes one piece of evidence attached to an accident (its type, name, file location, file
 * type and a deleted flag) and moves it between Android components as a Parcel. The only
 * constructor is the protected Parcel one, so code outside this package and its subclasses gets
 * instances through CREATOR.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.os.Parcel;
import android.os.Parcelable;

public class Proof implements Parcelable {
	public String id;// 取证id';
    public String accidentId;// 事故单号';
    public String proofType;// 证明材料类型';
    public String name;// 名称';
    public String filePath;// 路径';
    public String fileType;// 文件类型';
    public boolean deleted;//删除标志
    
    @Override
	public String toString() {
		return "Proof{" +
				"identificationNo='" + id + '\'' +
				", accidentId='" + accidentId + '\'' +
				", proofType='" + proofType + '\'' +
				", name='" + name + '\'' +
				", filePath='" + filePath + '\'' +
				", fileType='" + fileType + '\'' +
				", deleted=" + deleted +
				'}';
	}

	/**
	 * Reads fields in the same order that writeToParcel writes them. The deleted flag is the last
	 * byte, and any nonzero value means true.
	 */
	protected Proof(Parcel in) {
        id = in.readString();
        accidentId = in.readString();
        proofType = in.readString();
        name = in.readString();
        filePath = in.readString();
        fileType = in.readString();
        deleted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accidentId);
        dest.writeString(proofType);
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    /**
     * Parcel reads use this to rebuild single proofs or arrays of them.
     */
    public static final Creator<Proof> CREATOR = new Creator<Proof>() {
        @Override
        public Proof createFromParcel(Parcel in) {
            return new Proof(in);
        }

        @Override
        public Proof[] newArray(int size) {
            return new Proof[size];
        }
    };
}
