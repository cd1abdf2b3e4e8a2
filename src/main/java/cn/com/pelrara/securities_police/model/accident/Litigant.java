/*
 * Holds one party to a traffic accident (identity, licence, plate, insurance, role and
 * responsibility codes, signature and claim flag) and passes it on either as a Parcel or as a flat
 * string map. Fields are public and set directly, so the no-argument constructor leaves every
 * string null and enableClaim false. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, and the map builder turns each value into a string keyed by its field name.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Litigant implements Parcelable {
	public String id;
    public String accidentId;// 事故单号';
    public String name;// 姓名';
    public String identificationNo;// 证件号';
    public String licenseNo;// 驾驶证号';
    public String phone;// 号码';
    public String insuranceId;// 保险单号';
    public String plateNo;// 车牌号';
    public String plateType;// 车牌类型';
    public String litigantType;// 当事人类型';
    public String responsibleType;// 责任认定';
    public String signature;//当事人签名
    public String authenticode;// 验证编码';
    public String illegalCode;// 违法代码';
    public boolean enableClaim;//是否有理赔服务

    /**
     * Builds a new map on each call, so edits to the map do not reach the litigant. Every field
     * except signature is copied. Null fields become null values, which HashMap accepts, and a
     * null litigant throws NullPointerException on the first field read.
     */
    public static HashMap<String, String> getAttributesMap(Litigant litigant) {
        HashMap<String, String> mAttributesMap = new HashMap<String, String>();
        mAttributesMap.put("id", litigant.id);
        mAttributesMap.put("accidentId", litigant.accidentId);
        mAttributesMap.put("name", litigant.name);
        mAttributesMap.put("identificationNo", litigant.identificationNo);
        mAttributesMap.put("licenseNo", litigant.licenseNo);
        mAttributesMap.put("phone", litigant.phone);
        mAttributesMap.put("insuranceId", litigant.insuranceId);
        mAttributesMap.put("plateNo", litigant.plateNo);
        mAttributesMap.put("plateType", litigant.plateType);
        mAttributesMap.put("litigantType", litigant.litigantType);
        mAttributesMap.put("responsibleType", litigant.responsibleType);
        mAttributesMap.put("authenticode", litigant.authenticode);
        mAttributesMap.put("illegalCode", litigant.illegalCode);
        // The boolean becomes the text "true" or "false".
        mAttributesMap.put("enableClaim",String.valueOf(litigant.enableClaim));
        return mAttributesMap;
    }

    public Litigant() {
        super();
    }

    @Override
	public String toString() {
		return "Litigant{" +
				"id='" + id + '\'' +
				", accidentId='" + accidentId + '\'' +
				", name='" + name + '\'' +
				", identificationNo='" + identificationNo + '\'' +
				", licenseNo='" + licenseNo + '\'' +
				", phone='" + phone + '\'' +
				", insuranceId='" + insuranceId + '\'' +
				", plateNo='" + plateNo + '\'' +
				", plateType='" + plateType + '\'' +
				", litigantType='" + litigantType + '\'' +
				", responsibleType='" + responsibleType + '\'' +
				", signature='" + signature + '\'' +
				", authenticode='" + authenticode + '\'' +
				", illegalCode='" + illegalCode + '\'' +
				", enableClaim=" + enableClaim +
				'}';
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on
	 * only one side shifts every later value into the wrong field.
	 */
	protected Litigant(Parcel in) {
        id = in.readString();
        accidentId = in.readString();
        name = in.readString();
        identificationNo = in.readString();
        licenseNo = in.readString();
        phone = in.readString();
        insuranceId = in.readString();
        plateNo = in.readString();
        plateType = in.readString();
        litigantType = in.readString();
        responsibleType = in.readString();
        signature=in.readString();
        authenticode = in.readString();
        illegalCode = in.readString();
        // Any nonzero byte counts as true, and writeToParcel writes 1 for true or 0 for false.
        enableClaim = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accidentId);
        dest.writeString(name);
        dest.writeString(identificationNo);
        dest.writeString(licenseNo);
        dest.writeString(phone);
        dest.writeString(insuranceId);
        dest.writeString(plateNo);
        dest.writeString(plateType);
        dest.writeString(litigantType);
        dest.writeString(responsibleType);
        dest.writeString(signature);
        dest.writeString(authenticode);
        dest.writeString(illegalCode);
        dest.writeByte((byte) (enableClaim ? 1 : 0));
    }

    /**
     * Android uses this creator to rebuild single Litigant objects and arrays of them when a
     * Parcel holding them is read back.
     */
    public static final Creator<Litigant> CREATOR = new Creator<Litigant>() {
        @Override
        public Litigant createFromParcel(Parcel in) {
            return new Litigant(in);
        }

        @Override
        public Litigant[] newArray(int size) {
            return new Litigant[size];
        }
    };
}
