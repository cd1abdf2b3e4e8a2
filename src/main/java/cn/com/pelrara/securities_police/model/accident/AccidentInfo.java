/*
 * Pairs one Accident with the list of Litigant entries involved, through plain getters and
 * setters; the list given to setLitigants is the same reference that getLitigants returns.
 */
package cn.com.pelrara.securities_police.model.accident;

import java.util.ArrayList;

public class AccidentInfo {
    private Accident accident;
    private ArrayList<Litigant> litigants;

    public Accident getAccident() {
        return accident;
    }

    public void setAccident(Accident accident) {
        this.accident = accident;
    }

    public ArrayList<Litigant> getLitigants() {
        return litigants;
    }

    public void setLitigants(ArrayList<Litigant> litigants) {
        this.litigants = litigants;
    }

    @Override
    public String toString() {
        // The litigants text comes from ArrayList.toString, which calls each Litigant's own
        // toString; a field that was never set prints as null.
        return "AccidentInfo{" +
                "accident=" + accident +
                ", litigants=" + litigants +
                '}';
    }
}
