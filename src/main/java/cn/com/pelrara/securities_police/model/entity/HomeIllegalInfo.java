/*
 * Three public int fields, all zero until they are set, with a toString that prints them together
 * for logging.
 */
package cn.com.pelrara.securities_police.model.entity;

public class HomeIllegalInfo {
    public int point;
    public int checkDate;
    public int surveillances;

    @Override
    public String toString() {
        return "HomeIllegalInfo{" +
                "point=" + point +
                ", checkDate=" + checkDate +
                ", surveillances=" + surveillances +
                '}';
    }
}
