/*
 * A plain holder for one party's plate, licence, insurance and role details. Its public fields are
 * set directly, it has a toString that prints them all, and it has no Parcel support.
 */
package cn.com.pelrara.securities_police.model.accident;

public class LitigantsInfos {
    public String plateNo;
    public String plateType;
    public String licenseNo;
    public String insuranceId;
    public String litigantType;

    @Override
    public String toString() {
        return "LitigantsInfos{" +
                "plateNo='" + plateNo + '\'' +
                ", plateType='" + plateType + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", insuranceId=" + insuranceId +
                ", litigantType='" + litigantType + '\'' +
                '}';
    }
}
