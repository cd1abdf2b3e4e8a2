/*
 * Holds the filter values for an accident query as plain nullable fields, used as the condition
 * part of AccidentQueryBO. Getters and setters store and return values as given, with no checks,
 * defaults or conversion.
 */
package cn.com.pelrara.securities_police.model.requestBO;

/**
 * 查询条件：事故编号(identifier)、事故详址(description)、报警日期区间(acceptTime), 事故类型(accidentType),
 * 事故状态(status)、报案人(reportName)、接警员(accepter)、车辆数(vehicleCount)、是否禁用(disable)。
 */
public class AccidentQueryCondition {
	/**
	 * Stored as a plain String with no format check, separate from the human-readable identifier
	 * below.
	 */
	private String id;
	private String identifier;// 编码，简单事故编号
	private String reportName;// 报案人
	private String reportUser;// 报案人id
	/**
	 * Latitude and longitude are boxed Doubles, so null means the coordinate was never set, which
	 * is distinct from 0.0, a real point.
	 */
	private Double latitude;
	private Double longitude;
	private String phonetic; // 第一个汉字的首字母
	private String position; // 最近一级地址
	private String roadName;// 关联路名
	private String regionCode; // 区域
	private String regionName; // 区域名称
	private String description; // 详址
	private String accepter; // 接警员
	/**
	 * Kept as one String even though the class comment speaks of a date range; nothing here
	 * parses, splits or validates it, so any range format is up to whoever builds and reads the
	 * value.
	 */
	private String acceptTime; // 接警时间
	/**
	 * Also an unparsed String, with no format enforced.
	 */
	private String identificationTime;
	private String status; // 状态
	private String accidentType; // 事故类型
	private String timeStamp; // 时间戳
	/**
	 * Integer rather than int, so null means unset and stays distinct from a count of zero.
	 */
	private Integer vehicleCount; // 车辆数
	/**
	 * Boolean rather than boolean, so getDisable returns null until setDisable is called.
	 */
	private Boolean disable; // 是否禁用

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getVehicleCount() {
		return vehicleCount;
	}

	public String getAccepter() {
		return accepter;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public String getAccidentType() {
		return accidentType;
	}

	public String getDescription() {
		return description;
	}

	public Boolean getDisable() {
		return disable;
	}

	public String getId() {
		return id;
	}

	public String getIdentificationTime() {
		return identificationTime;
	}

	public String getIdentifier() {
		return identifier;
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

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setAccepter(String accepter) {
		this.accepter = accepter;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public void setAccidentType(String accidentType) {
		this.accidentType = accidentType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Takes a primitive boolean that is autoboxed into the Boolean field, so once a value is set
	 * this setter cannot put the field back to null.
	 */
	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdentificationTime(String identificationTime) {
		this.identificationTime = identificationTime;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public void setPosition(String position) {
		this.position = position;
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

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setVehicleCount(Integer vehicleCount) {
		this.vehicleCount = vehicleCount;
	}

}
