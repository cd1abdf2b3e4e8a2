/*
 * Describes one kind of evidence that an accident report asks for: its accident and proof types,
 * name, description, whether it is required, a template address, and whether it is dynamic or
 * static. Besides these, it carries a sort key and two public vehicle numbers. Every field has a
 * getter and a setter except the public vehicle fields, and toString prints all of them.
 */
package cn.com.pelrara.securities_police.model.accident;

public class ProofTemplate {

	/**
	 * Leaves vehicleCount, vehicleIndex and sort at 0. Every argument is stored as given, nulls
	 * included, with no checks.
	 */
	public ProofTemplate(String id, String accidentType, String proofType, String name, String decription, boolean required, String templateUrl, boolean dynamics) {
		this.id = id;
		this.accidentType = accidentType;
		this.proofType = proofType;
		this.name = name;
		this.decription = decription;
		this.required = required;
		this.templateUrl = templateUrl;
		this.dynamics = dynamics;
	}

	/**
	 * Makes the same assignments as the shorter constructor, plus the two vehicle fields.
	 */
	public ProofTemplate(String id, String accidentType, String proofType, String name, String decription, boolean required, String templateUrl, boolean dynamics,int vehicleCount,int vehicleIndex) {
		this.id = id;
		this.accidentType = accidentType;
		this.proofType = proofType;
		this.name = name;
		this.decription = decription;
		this.required = required;
		this.templateUrl = templateUrl;
		this.dynamics = dynamics;
		this.vehicleCount = vehicleCount;
		this.vehicleIndex = vehicleIndex;
	}

	private String id;
    private String accidentType;//事故类型';
    private String proofType;//证明材料类型';
    private String name;// 名称';
    private String decription;// 描述';
    private boolean required;//是否必填
    private String templateUrl;// 模板网络地址';
    private boolean dynamics;//动态标志，true动态，false静态
	/**
	 * This field has no constructor argument and changes only through setSort.
	 */
	private int sort;
	/**
	 * This field and vehicleIndex are public, unlike the other fields, so callers read and write
	 * them without accessors, even after construction.
	 */
	public int vehicleCount;
	public int vehicleIndex;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccidentType() {
		return accidentType;
	}
	public void setAccidentType(String accidentType) {
		this.accidentType = accidentType;
	}
	public String getProofType() {
		return proofType;
	}
	public void setProofType(String proofType) {
		this.proofType = proofType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The spelling decription is used in the field, the getter, the setter and the toString label,
	 * so callers must use it as written.
	 */
	public String getDecription() {
		return decription;
	}
	public void setDecription(String decription) {
		this.decription = decription;
	}
	public boolean getRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getTemplateUrl() {
		return templateUrl;
	}
	public void setTemplateUrl(String templateUrl) {
		this.templateUrl = templateUrl;
	}	
	public boolean getDynamics() {
		return dynamics;
	}
	public void setDynamics(boolean dynamics) {
		this.dynamics = dynamics;
	}

	@Override
	public String toString() {
		return "ProofTemplate{" +
				"id='" + id + '\'' +
				", accidentType='" + accidentType + '\'' +
				", proofType='" + proofType + '\'' +
				", name='" + name + '\'' +
				", decription='" + decription + '\'' +
				", required=" + required +
				", templateUrl='" + templateUrl + '\'' +
				", dynamics=" + dynamics +
				", sort=" + sort +
				", vehicleCount=" + vehicleCount +
				", vehicleIndex=" + vehicleIndex +
				'}';
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
