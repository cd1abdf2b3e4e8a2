/*
 * Data model for one accident record with its type, vehicle count, place, region, coordinates,
 * acceptance, identification, reporter and status fields, all strings except vehicleCount. It
 * implements Parcelable so it can travel in Intents and Bundles: writeToParcel and the Parcel
 * constructor must stay in the same field order, since a Parcel is read back strictly in sequence.
 * getAttributesMap flattens a record into string key/value pairs, and toString prints every field
 * for logs.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Accident implements Parcelable {

    public String id;
    public String accidentType;
    /**
     * The only numeric field; the Parcel and map code treat it separately from the string fields.
     */
    public int vehicleCount;
    public String timestamp;
    public String position;
    public String regionCode;
    public String regionName;
    public String description;
    public String longitude;
    public String latitude;
    public String accepter;
    public String acceptTime;
    public String identifier;
    public String identificationTime;
    public String reportName;
    public String reportUser;
    public String status;
    public String roadName;
    public String weather;
    public String accidentNo;
    public String identificationName;
    public String accidentSource;
    public String identifyType;
    public String certificateUrl;


    public Accident() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; this order differs from
     * declaration order (timestamp before vehicleCount, identificationName before
     * identificationTime), so a new field must be added at the same position in both methods or
     * every later value shifts.
     */
    protected Accident(Parcel in) {
        id = in.readString();
        accidentType = in.readString();
        timestamp = in.readString();
        vehicleCount = in.readInt();
        position = in.readString();
        regionCode = in.readString();
        regionName = in.readString();
        description = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        accepter = in.readString();
        acceptTime = in.readString();
        identifier = in.readString();
        identificationName = in.readString();
        identificationTime = in.readString();
        reportName = in.readString();
        reportUser = in.readString();
        status = in.readString();
        roadName = in.readString();
        weather = in.readString();
        accidentNo = in.readString();
        accidentSource = in.readString();
        identifyType = in.readString();
        certificateUrl = in.readString();
    }

    /**
     * Writes the sequence that the Parcel constructor reads back; flags is not used because no
     * field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accidentType);
        dest.writeString(timestamp);
        dest.writeInt(vehicleCount);
        dest.writeString(position);
        dest.writeString(regionCode);
        dest.writeString(regionName);
        dest.writeString(description);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(accepter);
        dest.writeString(acceptTime);
        dest.writeString(identifier);
        dest.writeString(identificationName);
        dest.writeString(identificationTime);
        dest.writeString(reportName);
        dest.writeString(reportUser);
        dest.writeString(status);
        dest.writeString(roadName);
        dest.writeString(weather);
        dest.writeString(accidentNo);
        dest.writeString(accidentSource);
        dest.writeString(identifyType);
        dest.writeString(certificateUrl);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android framework to rebuild Accident objects and arrays from a Parcel.
     */
    public static final Creator<Accident> CREATOR = new Creator<Accident>() {
        @Override
        public Accident createFromParcel(Parcel in) {
            return new Accident(in);
        }

        @Override
        public Accident[] newArray(int size) {
            return new Accident[size];
        }
    };

    /**
     * Builds a key/value map whose keys equal the field names; vehicleCount is turned to decimal
     * text, e.g. 2 becomes "2", and a null accidentSource or identifyType is stored as the text
     * "null" through String.valueOf, while the other null fields are stored as null.
     */
    public static HashMap<String, String> getAttributesMap(Accident accident) {
        HashMap<String, String> mAttributesMap = new HashMap<>();
        mAttributesMap.put("id", accident.id);
        mAttributesMap.put("accidentType", accident.accidentType);
        mAttributesMap.put("timestamp", accident.timestamp);
        mAttributesMap.put("vehicleCount", String.valueOf(accident.vehicleCount));
        mAttributesMap.put("position", accident.position);
        mAttributesMap.put("regionCode", accident.regionCode);
        mAttributesMap.put("regionName", accident.regionName);
        mAttributesMap.put("description", accident.description);
        mAttributesMap.put("longitude", accident.longitude);
        mAttributesMap.put("latitude", accident.latitude);
        mAttributesMap.put("accepter", accident.accepter);
        mAttributesMap.put("acceptTime", accident.acceptTime);

        mAttributesMap.put("identifier", accident.identifier);
        mAttributesMap.put("identificationTime", accident.identificationTime);
        mAttributesMap.put("reportName", accident.reportName);
        mAttributesMap.put("reportUser", accident.reportUser);
        mAttributesMap.put("status", accident.status);
        mAttributesMap.put("roadName", accident.roadName);
        mAttributesMap.put("weather", accident.weather);
        mAttributesMap.put("accidentNo", accident.accidentNo);
        mAttributesMap.put("identificationName", accident.identificationName);
        mAttributesMap.put("accidentSource", String.valueOf(accident.accidentSource));
        mAttributesMap.put("identifyType", String.valueOf(accident.identifyType));
        mAttributesMap.put("certificateUrl", accident.certificateUrl);
        return mAttributesMap;
    }


    /**
     * Prints every field, with the strings quoted, for logging.
     */
    @Override
    public String toString() {
        return "Accident{" +
                "id='" + id + '\'' +
                ", accidentType='" + accidentType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", vehicleCount=" + vehicleCount +
                ", position='" + position + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionName='" + regionName + '\'' +
                ", description='" + description + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", accepter='" + accepter + '\'' +
                ", acceptTime='" + acceptTime + '\'' +
                ", identifier='" + identifier + '\'' +
                ", identificationName='" + identificationName + '\'' +
                ", identificationTime='" + identificationTime + '\'' +
                ", reportName='" + reportName + '\'' +
                ", reportUser='" + reportUser + '\'' +
                ", status='" + status + '\'' +
                ", roadName='" + roadName + '\'' +
                ", weather='" + weather + '\'' +
                ", accidentNo='" + accidentNo + '\'' +
                ", accidentSource='" + accidentSource + '\'' +
                ", identifyType='" + identifyType + '\'' +
                ", certificateUrl='" + certificateUrl + '\'' +
                '}';
    }
}
