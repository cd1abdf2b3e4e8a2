/*
 * Holds one traffic violation case as plain fields and builds lists of them from a JSON array. The
 * static getIllegalCases reads each array element with org.json and copies each value through its
 * setter. It keeps only the elements that parse in full, and the getters return the values
 * unchanged. Most values are strings; the location distance is a double, and the two measurements
 * and the fine are longs. No state is shared between cases and calls need no order. A case made
 * with the default constructor has null strings and zero numbers until its setters run.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违法案件（交通方向）
*
 */
public class IllegalCase implements Serializable {

    // 流水号
    private String serialid;
    // 受理部门编号
    private String acquireDepartmentNo;
    // 受理部门名称
    private String acquireDepartmentName;
    // 受理方式
    private String acquireMode;
    // 号牌号码
    private String plateNo;
    // 号牌种类
    private String plateType;
    // 车辆种别
    private String vehicleKind;
    // 车辆类型
    private String vehicleType;
    // 车辆所有人
    private String vehicleOwnerName;
    // 车辆使用性质
    private String useProperty;
    // 发动机编码
    private String engineCode;
    // 车辆识别代码
    private String vehicleIdNo;
    // 车身颜色
    private String vehicleColor;
    // 汽车品牌
    private String vehicleBrand;
    // 发证机关
    private String licenceIssuingAuth;
    // 住址地区
    private String homeArea;
    // 住址详址
    private String homeAddress;
    // 电话号码
    private String phoneNumber;
    // 手机号码
    private String mobilePhoneNumber;
    // 联系人
    private String contact;
    // 督促通知书编号
    private String adviceNoteNo;
    // 督促通知日期
    private String adviceDate;
    // 违法时间
    private String violatedTime;
    // 路段编号
    private String roadSectionCode;
    // 违法地点
    private String violatedLocation;
    // 距离违法地点的距离
    private double violatedLocationDistance;
    // 行政区域
    private String administrativeArea;
    // 违法地址
    private String violatedAddress;
    // 违法行为
    private String violatedAction;
    // 测量数据1
    private long measuredValue;
    // 测量数据2
    private long standardValue;
    // 执勤民警
    private String policeman;
    // 录像文件路径
    private String videoUrl;
    // 设备编号
    private String deviceNo;
    // 照片文件路径1
    private String photo1;
    // 照片文件路径2
    private String photo2;
    // 照片文件路径3
    private String photo3;
    // 备注
    private String remark;
    // 处理状态
    private String adviceStatus;
    // 罚款金额
    private long pubishAmount;
    // 办案部门编号
    private String disposeDepartmentNo;
    // 办案部门名称
    private String disposeDepartmentName;
    // 办案时间
    private String disposeTime;
    // 办案状态
    private String disposeStatus;
    // 缴款方式
    private String paymentMode;
    // 缴款状态
    private String paymentStatus;
    // 缴款日期
    private String paymentDate;
    // 执法单编号
    private String enforcementVoucherNo;
    // 决定书编号
    private String decisionNo;
    // 违法编号
    private String violationNo;
    // 决定书校验码
    private String decisionChecksum;
    // 决定种类
    private String decisionKind;
    // 驾驶员姓名
    private String driverName;
    // 经办人
    private String operator;
    // 录入人
    private String inputer;
    // 录入时间
    private String inputTime;
    // 录入来源
    private String inputSource;
    // 记录类型
    private String recordType;
    // 接收部门
    private String receiveDepartment;
    // 发放部门
    private String deliverDepartment;
    // 更新时间
    private String updateTime;


    // getter
    public double getViolatedLocationDistance() {
        // Zero when the case was built by hand and this value was never set, which looks the same
        // as a real distance of zero.
        return violatedLocationDistance;
    }

    /**
     * Returns 0 for a case whose value was never set, and that cannot be told apart from a
     * measured zero.
     */
    public long getMeasuredValue(){
        return this.measuredValue;
    }

    /**
     * The fine is read from the JSON key "punishAmount", which is spelled differently from this
     * getter and its field, so searching for the key will not find this accessor.
     */
    public long getPubishAmount(){
        return this.pubishAmount;
    }

    /**
     * Stored separately from measuredValue; nothing in this class compares the two or checks one
     * against the other.
     */
    public long getStandardValue(){
        return this.standardValue;
    }

    /**
     * String getters return the field as stored. That is null if the setter was never called or
     * was given null. It is never null on a case returned by getIllegalCases, because getString
     * throws on a missing key rather than returning null.
     */
    public String getAcquireDepartmentName() {
        return acquireDepartmentName;
    }

    public String getAcquireDepartmentNo() {
        return acquireDepartmentNo;
    }

    public String getAcquireMode() {
        return acquireMode;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    /**
     * Dates and times are plain strings with no parsing or format check, so comparing or sorting
     * them depends on the format the JSON source sends.
     */
    public String getAdviceDate() {
        return adviceDate;
    }

    public String getAdviceNoteNo() {
        return adviceNoteNo;
    }

    /**
     * Status and code values are copied as raw strings; nothing here limits them to a known set of
     * values.
     */
    public String getAdviceStatus() {
        return adviceStatus;
    }

    public String getContact() {
        return contact;
    }

    /**
     * Stored as received; nothing in this class computes the checksum or verifies it against
     * decisionNo.
     */
    public String getDecisionChecksum() {
        return decisionChecksum;
    }

    public String getDecisionKind() {
        return decisionKind;
    }

    public String getDecisionNo() {
        return decisionNo;
    }

    public String getDeliverDepartment() {
        return deliverDepartment;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDisposeDepartmentName() {
        return disposeDepartmentName;
    }

    public String getDisposeDepartmentNo() {
        return disposeDepartmentNo;
    }

    public String getDisposeStatus() {
        return disposeStatus;
    }

    public String getDisposeTime() {
        return disposeTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getEnforcementVoucherNo() {
        return enforcementVoucherNo;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomeArea() {
        return homeArea;
    }

    public String getInputer() {
        return inputer;
    }

    public String getInputSource() {
        return inputSource;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getLicenceIssuingAuth() {
        return licenceIssuingAuth;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getOperator() {
        return operator;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The photos are three fixed slots, not a list, so a case can carry at most three photo paths
     * here.
     */
    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getPlateType() {
        return plateType;
    }

    public String getPoliceman() {
        return policeman;
    }

    public String getReceiveDepartment() {
        return receiveDepartment;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoadSectionCode() {
        return roadSectionCode;
    }

    /**
     * No uniqueness is checked: two array elements with the same "serialId" become two separate
     * cases in the returned list.
     */
    public String getSerialid() {
        return serialid;
    }

    /**
     * Holds only what the JSON sent; no setter or parse step here updates it when other fields
     * change.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public String getUseProperty() {
        return useProperty;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleIdNo() {
        return vehicleIdNo;
    }

    public String getVehicleKind() {
        return vehicleKind;
    }

    public String getVehicleOwnerName() {
        return vehicleOwnerName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getViolatedAction() {
        return violatedAction;
    }

    public String getViolatedAddress() {
        return violatedAddress;
    }

    public String getViolatedLocation() {
        return violatedLocation;
    }

    public String getViolatedTime() {
        return violatedTime;
    }

    /**
     * violationNo, decisionNo and serialid are independent strings; none is derived from another
     * in this class.
     */
    public String getViolationNo() {
        return violationNo;
    }

    // setter

    public void setAcquireDepartmentName(String acquireDepartmentName) {
        // Setters assign the argument directly with no validation, so null and empty strings are
        // stored as given. getIllegalCases calls every setter once for each element it parses.
        this.acquireDepartmentName = acquireDepartmentName;
    }

    public void setAcquireDepartmentNo(String acquireDepartmentNo) {
        this.acquireDepartmentNo = acquireDepartmentNo;
    }

    public void setAcquireMode(String acquireMode) {
        this.acquireMode = acquireMode;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public void setAdviceDate(String adviceDate) {
        this.adviceDate = adviceDate;
    }

    public void setAdviceNoteNo(String adviceNoteNo) {
        this.adviceNoteNo = adviceNoteNo;
    }

    public void setAdviceStatus(String adviceStatus) {
        this.adviceStatus = adviceStatus;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDecisionChecksum(String decisionChecksum) {
        this.decisionChecksum = decisionChecksum;
    }

    public void setDecisionKind(String decisionKind) {
        this.decisionKind = decisionKind;
    }

    public void setDecisionNo(String decisionNo) {
        this.decisionNo = decisionNo;
    }

    public void setDeliverDepartment(String deliverDepartment) {
        this.deliverDepartment = deliverDepartment;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDisposeDepartmentName(String disposeDepartmentName) {
        this.disposeDepartmentName = disposeDepartmentName;
    }

    public void setDisposeDepartmentNo(String disposeDepartmentNo) {
        this.disposeDepartmentNo = disposeDepartmentNo;
    }

    public void setDisposeStatus(String disposeStatus) {
        this.disposeStatus = disposeStatus;
    }

    public void setDisposeTime(String disposeTime) {
        this.disposeTime = disposeTime;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setEnforcementVoucherNo(String enforcementVoucherNo) {
        this.enforcementVoucherNo = enforcementVoucherNo;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHomeArea(String homeArea) {
        this.homeArea = homeArea;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public void setInputSource(String inputSource) {
        this.inputSource = inputSource;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setLicenceIssuingAuth(String licenceIssuingAuth) {
        this.licenceIssuingAuth = licenceIssuingAuth;
    }

    /**
     * Takes a long to match the getLong read in getIllegalCases; a caller with a fractional
     * measurement must round or truncate it before passing it in.
     */
    public void setMeasuredValue(long measuredValue) {
        this.measuredValue = measuredValue;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }

    public void setPoliceman(String policeman) {
        this.policeman = policeman;
    }

    /**
     * Accepts zero and negative amounts as given; no range check is made.
     */
    public void setPubishAmount(long pubishAmount) {
        this.pubishAmount = pubishAmount;
    }

    public void setReceiveDepartment(String receiveDepartment) {
        this.receiveDepartment = receiveDepartment;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoadSectionCode(String roadSectionCode) {
        this.roadSectionCode = roadSectionCode;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public void setStandardValue(long standardValue) {
        this.standardValue = standardValue;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUseProperty(String useProperty) {
        this.useProperty = useProperty;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public void setVehicleIdNo(String vehicleIdNo) {
        this.vehicleIdNo = vehicleIdNo;
    }

    public void setVehicleKind(String vehicleKind) {
        this.vehicleKind = vehicleKind;
    }

    public void setVehicleOwnerName(String vehicleOwnerName) {
        this.vehicleOwnerName = vehicleOwnerName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViolatedAction(String violatedAction) {
        this.violatedAction = violatedAction;
    }

    public void setViolatedAddress(String violatedAddress) {
        this.violatedAddress = violatedAddress;
    }

    public void setViolatedLocation(String violatedLocation) {
        this.violatedLocation = violatedLocation;
    }

    /**
     * Accepts any double, including negative, NaN or infinite values, since no range is checked
     * here.
     */
    public void setViolatedLocationDistance(double violatedLocationDistance) {
        this.violatedLocationDistance = violatedLocationDistance;
    }

    public void setViolatedTime(String violatedTime) {
        this.violatedTime = violatedTime;
    }

    public void setViolationNo(String violationNo) {
        this.violationNo = violationNo;
    }

//region getIllegalCases
    public static ArrayList<IllegalCase> getIllegalCases(JSONArray resultArray){
        // Turns each element of resultArray into one case, field by field. A case that fails to
        // parse is skipped and the cases before and after it are still returned.
        ArrayList<IllegalCase> caseList = new ArrayList<>();
        // resultArray must not be null. length() is called outside the try, and a
        // NullPointerException is not a JSONException, so it would leave the method instead of
        // skipping one element.
        for (int k = 0; k < resultArray.length(); k++) {
            try {
                // A new object per element means values from a failed element never carry into the
                // next one; a partly filled case is dropped together with the exception.
                IllegalCase gocase = new IllegalCase();
                // An element that is not a JSON object throws JSONException and is skipped;
                // later elements are still parsed.
                JSONObject object = resultArray.getJSONObject(k);
                // Every key is required. A missing key makes getString throw, which drops only
                // this case. The key spellings are the wire format, e.g.
                // "serialId" fills serialid, so they must not follow renames of the fields.
                gocase.setSerialid(object.getString("serialId"));
                gocase.setAcquireDepartmentNo(object.getString("acquireDepartmentNo"));
                gocase.setAcquireDepartmentName(object.getString("acquireDepartmentName"));
                gocase.setAcquireMode(object.getString("acquireMode"));
                gocase.setPlateNo(object.getString("plateNo"));
                gocase.setPlateType(object.getString("plateType"));
                gocase.setVehicleKind(object.getString("vehicleKind"));
                gocase.setVehicleType(object.getString("vehicleType"));
                gocase.setVehicleOwnerName(object.getString("vehicleOwnerName"));
                gocase.setUseProperty(object.getString("useProperty"));
                gocase.setEngineCode(object.getString("engineCode"));
                // Not every key matches its field name: "vehicleIdentificationNo",
                // "licenceIssuingAuthority" and, further down, "punishAmount" fill vehicleIdNo,
                // licenceIssuingAuth and pubishAmount.
                gocase.setVehicleIdNo(object.getString("vehicleIdentificationNo"));
                gocase.setVehicleColor(object.getString("vehicleColor"));
                gocase.setVehicleBrand(object.getString("vehicleBrand"));
                gocase.setLicenceIssuingAuth(object.getString("licenceIssuingAuthority"));
                gocase.setHomeArea(object.getString("homeArea"));

                gocase.setHomeAddress(object.getString("homeAddress"));
                gocase.setPhoneNumber(object.getString("phoneNumber"));
                gocase.setMobilePhoneNumber(object.getString("mobilePhoneNumber"));
                gocase.setContact(object.getString("contact"));
                gocase.setAdviceNoteNo(object.getString("adviceNoteNo"));
                gocase.setAdviceDate(object.getString("adviceDate"));
                gocase.setViolatedTime(object.getString("violatedTime"));
                gocase.setRoadSectionCode(object.getString("roadSectionCode"));
                gocase.setViolatedLocation(object.getString("violatedLocation"));
                // A value here that getDouble cannot turn into a number throws, which drops the
                // whole case just as a missing key does.
                gocase.setViolatedLocationDistance(object.getDouble("violatedLocationDistance"));
                gocase.setAdministrativeArea(object.getString("administrativeArea"));
                gocase.setViolatedAddress(object.getString("violatedAddress"));
                gocase.setViolatedAction(object.getString("violatedAction"));

                // The two measurements and the fine are read with getLong, which keeps only the
                // whole part of a fractional number, e.g. 80.6 is stored as 80.
                gocase.setMeasuredValue(object.getLong("measuredValue"));
                gocase.setStandardValue(object.getLong("standardValue"));
                gocase.setPoliceman(object.getString("policeman"));
                gocase.setVideoUrl(object.getString("videoUrl"));
                gocase.setDeviceNo(object.getString("deviceNo"));
                gocase.setPhoto1(object.getString("photo1"));

                gocase.setPhoto2(object.getString("photo2"));
                gocase.setPhoto3(object.getString("photo3"));
                gocase.setRemark(object.getString("remark"));
                gocase.setAdviceStatus(object.getString("adviceStatus"));
                // The key is spelled "punishAmount" while the setter and field use pubish.
                // Renaming the key breaks the mapping, and renaming the setter breaks every caller
                // of it.
                gocase.setPubishAmount(object.getLong("punishAmount"));
                gocase.setDisposeDepartmentNo(object.getString("disposeDepartmentNo"));
                gocase.setDisposeDepartmentName(object.getString("disposeDepartmentName"));
                gocase.setDisposeTime(object.getString("disposeTime"));
                gocase.setDisposeStatus(object.getString("disposeStatus"));
                gocase.setPaymentMode(object.getString("paymentMode"));
                gocase.setPaymentStatus(object.getString("paymentStatus"));
                gocase.setPaymentDate(object.getString("paymentDate"));
                gocase.setEnforcementVoucherNo(object.getString("enforcementVoucherNo"));
                gocase.setViolationNo(object.getString("violationNo"));
                gocase.setDecisionNo(object.getString("decisionNo"));
                gocase.setDecisionChecksum(object.getString("decisionChecksum"));
                gocase.setDecisionKind(object.getString("decisionKind"));
                gocase.setDriverName(object.getString("driverName"));
                gocase.setOperator(object.getString("operator"));
                gocase.setInputer(object.getString("inputer"));
                gocase.setInputTime(object.getString("inputTime"));
                gocase.setInputSource(object.getString("inputSource"));
                gocase.setRecordType(object.getString("recordType"));
                gocase.setReceiveDepartment(object.getString("receiveDepartment"));
                gocase.setDeliverDepartment(object.getString("deliverDepartment"));
                gocase.setUpdateTime(object.getString("updateTime"));
                // Reached only after all keys were read, so the list holds complete cases in array
                // order. For example, with three elements where the second lacks "remark", the
                // result has two cases, from elements 0 and 2.
                caseList.add(gocase);
            }catch(JSONException e){
                // 解析出错时跳过该案件，继续解析后续案件
                e.printStackTrace();
            }
        }

        // Never null. It is empty when the array is empty or when every element fails to
        // parse.
        return caseList;
    }
//endregion
}
