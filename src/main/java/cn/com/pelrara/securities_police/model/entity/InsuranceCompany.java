package cn.com.pelrara.securities_police.model.entity;

import java.util.ArrayList;

/**
 * An insurer. The companies fetched from Accident/insurances are cached in one static list for the
 * whole process.
 */
public class InsuranceCompany {

    private static final ArrayList<InsuranceCompany> instanceList = new ArrayList<InsuranceCompany>();

    private String id;
    private String name;

    public static ArrayList<InsuranceCompany> getInstanceList() {
        return instanceList;
    }

    public static ArrayList<InsuranceCompany> getInitedList() {
        return instanceList;
    }

    /**
     * The cached company name for an id, or "" when the id is unknown.
     */
    public static String getInsuranceCpompanyName(String id) {
        for (InsuranceCompany item : instanceList) {
            if (item.id != null && item.id.equals(id)) {
                return item.name;
            }
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
