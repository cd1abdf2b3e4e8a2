/*
 * Bundles an Accident with its lists of Proof and Litigant entries as returned by an accident
 * query. It is Parcelable: the accident is written as a nested Parcelable and the two lists as
 * typed lists, and the Parcel constructor reads them back in that same order.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccidentInfoFromQuery implements Parcelable {

    public Accident accident;
    public ArrayList<Proof> proofs;
    public ArrayList<Litigant> litigants;

    /**
     * The read order must match writeToParcel; the Accident class loader is passed so
     * readParcelable can find Accident's CREATOR.
     */
    protected AccidentInfoFromQuery(Parcel in) {
        accident = in.readParcelable(Accident.class.getClassLoader());
        proofs = in.createTypedArrayList(Proof.CREATOR);
        litigants = in.createTypedArrayList(Litigant.CREATOR);
    }

    public AccidentInfoFromQuery() {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accident, flags);
        // writeTypedList records a null list as a marker, so a null proofs or litigants list comes
        // back as null rather than an empty list.
        dest.writeTypedList(proofs);
        dest.writeTypedList(litigants);
    }

    public static final Creator<AccidentInfoFromQuery> CREATOR = new Creator<AccidentInfoFromQuery>() {
        @Override
        public AccidentInfoFromQuery createFromParcel(Parcel in) {
            return new AccidentInfoFromQuery(in);
        }

        @Override
        public AccidentInfoFromQuery[] newArray(int size) {
            return new AccidentInfoFromQuery[size];
        }
    };

    @Override
    public String toString() {
        return "AccidentInfoFromQuery{" +
                "accident=" + accident +
                ", proofs=" + proofs +
                ", litigants=" + litigants +
                '}';
    }
}
