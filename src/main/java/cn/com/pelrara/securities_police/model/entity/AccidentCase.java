/*
 * Represents one accident record and turns a JSON array into a list of them. getAccidentArray
 * reads each element's nested "accident" object key by key through the setters, then binds the
 * sibling "proofs" and "litigants" arrays to Proof and AccidentPerson objects with Gson. The
 * accident type goes through AccidentType.AccidentTypeMap on the way in, so the stored value is
 * the mapped one. Parsing stops at the first JSONException and returns the cases completed before
 * it. Apart from that parser and toString, the class is a plain bean with one getter and one
 * setter per field.
 */
package cn.com.pelrara.securities_police.model.entity;

import cn.com.pelrara.securities_police.model.accident.AccidentType;
import cn.com.pelrara.securities_police.model.accident.Proof;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of a case also writes its proof and person lists, so their element types must
 * implement Serializable as well; AccidentPerson does.
 */
public class AccidentCase implements Serializable {

    private String accidentID;// 事故编号

    /**
     * Holds the value setAccidentType looked up through AccidentType.AccidentTypeMap, not the raw
     * type string from the JSON.
     */
    private String accidentType;// 事故类型

    private String accidentTime;// 事故发生时间

    private int vehicleCount;// 车辆数量

    private String position;// 位置

    private String regionCode;// 区域代码

    private String regionName;// 区域名称

    private String description;// 描述

    private double longitude;// 经度

    private double latitude;// 纬度

    private String accepter;// 接警人

    private String acceptTime;// 接警时间

    private String identifier;// 定责警员

    private String identifierTime;// 定责时间

    private String reportName;// 采集人名字

    private String reportUser;// 采集人ID

    private String status;// 定责流程处于哪个阶段

    private boolean disable;//是否失效

    private String roadName;//道路名称

    private String phonetic;//拼音

    /**
     * Null until setProofList runs; getAccidentArray sets both lists, possibly empty, on every
     * case it returns.
     */
    private ArrayList<Proof> proofList;//证据列表

    private ArrayList<AccidentPerson> personList;//当事人

    /**
     * 案件编号
     */
    private String accidentNo;

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setAccidentID(String accidentID) {
        this.accidentID = accidentID;
    }

    public void setAccidentTime(String accidentTime) {
        this.accidentTime = accidentTime;
    }

    /**
     * Stores the lookup result for the given key rather than the argument itself, so reading the
     * field back yields AccidentTypeMap's value, which can differ from what was passed in.
     */
    public void setAccidentType(String accidentType) {
        this.accidentType = AccidentType.AccidentTypeMap.get(accidentType);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierTime(String identifierTime) {
        this.identifierTime = identifierTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProofList(ArrayList<Proof> proofList) {
        this.proofList = proofList;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setReportUser(String reportUser) {
        this.reportUser = reportUser;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public ArrayList<Proof> getProofList() {
        return proofList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAccidentID() {
        return accidentID;
    }

    public String getAccepter() {
        return accepter;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAccidentTime() {
        return accidentTime;
    }

    public String getAccidentType() {
        return accidentType;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentifierTime() {
        return identifierTime;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getPosition() {
        return position;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportUser() {
        return reportUser;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getStatus() {
        return status;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setPersonList(ArrayList<AccidentPerson> personList) {
        this.personList = personList;
    }

    public ArrayList<AccidentPerson> getPersonList() {
        return personList;
    }

    /**
     * Builds one AccidentCase per element of jsonArray, in array order. Each element must hold an
     * "accident" object plus "proofs" and "litigants" arrays, and jsonArray itself must not be
     * null, since only JSONException is caught. Because the catch wraps the whole loop, the first
     * missing or mistyped key ends parsing: with three elements where the second lacks "roadName",
     * the result holds only the first case.
     */
    public static ArrayList<AccidentCase> getAccidentArray(JSONArray jsonArray) {
        ArrayList<AccidentCase> caseArrayList = new ArrayList<>();
        try {
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject object = jsonArray.getJSONObject(k);
                AccidentCase accidentCase = new AccidentCase();
                // Scalar fields come from the nested "accident" object, while proofs and litigants
                // are read from the outer element.
                JSONObject jsonObject = object.getJSONObject("accident");
                // JSON key names differ from field names in places: "id" fills accidentID,
                // "timestamp" fills accidentTime and "identificationTime" fills identifierTime.
                accidentCase.setAccidentID(jsonObject.getString("id"));
                accidentCase.setAccidentType(jsonObject.getString("accidentType"));
                accidentCase.setAccidentTime(jsonObject.getString("timestamp"));
                // getInt, getDouble and getBoolean below throw JSONException when the key is
                // absent or its value cannot be read as that type.
                accidentCase.setVehicleCount(jsonObject.getInt("vehicleCount"));
                accidentCase.setPosition(jsonObject.getString("position"));
                accidentCase.setRegionCode(jsonObject.getString("regionCode"));
                accidentCase.setRegionName(jsonObject.getString("regionName"));
                accidentCase.setDescription(jsonObject.getString("description"));
                accidentCase.setLatitude(jsonObject.getDouble("latitude"));
                accidentCase.setLongitude(jsonObject.getDouble("longitude"));
                accidentCase.setAccepter(jsonObject.getString("accepter"));
                accidentCase.setAcceptTime(jsonObject.getString("acceptTime"));
                accidentCase.setIdentifier(jsonObject.getString("identifier"));
                accidentCase.setIdentifierTime(jsonObject.getString("identificationTime"));
                accidentCase.setReportName(jsonObject.getString("reportName"));
                accidentCase.setReportUser(jsonObject.getString("reportUser"));
                accidentCase.setStatus(jsonObject.getString("status"));
                accidentCase.setDisable(jsonObject.getBoolean("disable"));
                accidentCase.setRoadName(jsonObject.getString("roadName"));
                accidentCase.setPhonetic(jsonObject.getString("phonetic"));
                accidentCase.setAccidentNo(jsonObject.getString("accidentNo"));
                // Both arrays are fetched before either is bound, so a missing "litigants" key
                // stops this case before any proof is parsed.
                JSONArray proofsArray = object.getJSONArray("proofs");
                JSONArray litigantsArray = object.getJSONArray("litigants");
                Gson gson = new Gson();
                ArrayList<Proof> proofArrayList = new ArrayList<>();
                for (int m = 0; m < proofsArray.length(); m++) {
                    JSONObject proofObject = proofsArray.getJSONObject(m);
                    // The org.json object is turned back into text because Gson binds by
                    // Proof field names. Keys with no matching field are ignored, and
                    // fields with no key stay at their defaults.
                    Proof accidentProof = gson.fromJson(proofObject.toString(), Proof.class);
                    proofArrayList.add(accidentProof);
                }
                accidentCase.setProofList(proofArrayList);
                ArrayList<AccidentPerson> accidentPersons = new ArrayList<>();
                for (int n = 0; n < litigantsArray.length(); n++) {
                    JSONObject personObject = litigantsArray.getJSONObject(n);
                    // Binds by AccidentPerson field names, so keys such as "plateNo" or
                    // "litigantType" fill the matching fields directly.
                    AccidentPerson accidentPerson = gson.fromJson(personObject.toString(), AccidentPerson.class);
                    accidentPersons.add(accidentPerson);
                }
                accidentCase.setPersonList(accidentPersons);
                // Added only after every field and both lists parsed, so a case that fails partway
                // is dropped rather than returned half-filled.
                caseArrayList.add(accidentCase);
            }
        } catch (JSONException e) {
            // Callers get the cases finished before the failure; a failure on the first element
            // yields an empty list, the same result as an empty jsonArray.
            e.printStackTrace();
        }
        return caseArrayList;
    }

    @Override
    public String toString() {
        // Nested lists print through each element's own toString, so every party appears here in
        // AccidentPerson's full form.
        return "AccidentCase{" +
                "accidentID='" + accidentID + '\'' +
                ", accidentType='" + accidentType + '\'' +
                ", accidentTime='" + accidentTime + '\'' +
                ", vehicleCount=" + vehicleCount +
                ", position='" + position + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionName='" + regionName + '\'' +
                ", description='" + description + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", accepter='" + accepter + '\'' +
                ", acceptTime='" + acceptTime + '\'' +
                ", identifier='" + identifier + '\'' +
                ", identifierTime='" + identifierTime + '\'' +
                ", reportName='" + reportName + '\'' +
                ", reportUser='" + reportUser + '\'' +
                ", status='" + status + '\'' +
                ", disable=" + disable +
                ", roadName='" + roadName + '\'' +
                ", phonetic='" + phonetic + '\'' +
                ", proofList=" + proofList +
                ", personList=" + personList +
                ", accidentNo='" + accidentNo + '\'' +
                '}';
    }

    /**
     * Getter for disable, named with the is prefix used for boolean bean properties.
     */
    public boolean isDisable() {
        return disable;
    }

    /**
     * Filled from the JSON "accidentNo" key, separate from accidentID, which comes from "id".
     */
    public String getAccidentNo() {
        return accidentNo;
    }

    public void setAccidentNo(String accidentNo) {
        this.accidentNo = accidentNo;
    }


}
