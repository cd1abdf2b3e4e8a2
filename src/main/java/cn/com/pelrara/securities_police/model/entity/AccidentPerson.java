/*
 * Holds one party to an accident as plain string fields: identity, vehicle plate, licence, phone,
 * insurance, party and responsibility types, signature and a code. AccidentCase.getAccidentArray
 * fills these objects with Gson, which matches JSON keys to the field names exactly, so renaming a
 * field changes which key it is read from. Being Serializable lets it be written as part of a
 * serialized AccidentCase's personList.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.io.Serializable;

public class AccidentPerson implements Serializable{

    private String id;//当事人id

    private String accidentId;//事故ID

    private String name;//当事人姓名

    private String plateNo;//车牌号

    private String plateType;//号牌种类

    private String licenseNo;//驾驶证号码

    private String phone;//当事人电话

    private String insuranceId;//保单编号

    /**
     * Stored as the raw JSON string; unlike AccidentCase's accident type, no lookup table is
     * applied to it or to responsibleType.
     */
    private String litigantType;//当事人类型

    private String responsibleType;//责任类型

    private String signature;//签字

    /**
     * Gson fills it from an "authenticode" key when present and leaves it null otherwise, like
     * every other field here.
     */
    private String authenticode;//验证码

    public String getAccidentId() {
        return accidentId;
    }

    public String getAuthenticode() {
        return authenticode;
    }

    public String getId() {
        return id;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLitigantType() {
        return litigantType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getPlateType() {
        return plateType;
    }

    public String getResponsibleType() {
        return responsibleType;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Gson sets fields directly by reflection rather than through these setters, so checks added
     * to a setter will not run for parsed objects.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setAccidentId(String accidentId) {
        this.accidentId = accidentId;
    }

    public void setAuthenticode(String authenticode) {
        this.authenticode = authenticode;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setLitigantType(String litigantType) {
        this.litigantType = litigantType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }

    public void setResponsibleType(String responsibleType) {
        this.responsibleType = responsibleType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Prints all twelve fields in declaration order; AccidentCase.toString embeds this text once
     * for each party in its personList.
     */
    @Override
    public String toString() {
        return "AccidentPerson{" +
                "id='" + id + '\'' +
                ", accidentId='" + accidentId + '\'' +
                ", name='" + name + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", plateType='" + plateType + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", phone='" + phone + '\'' +
                ", insuranceId='" + insuranceId + '\'' +
                ", litigantType='" + litigantType + '\'' +
                ", responsibleType='" + responsibleType + '\'' +
                ", signature='" + signature + '\'' +
                ", authenticode='" + authenticode + '\'' +
                '}';
    }
}
