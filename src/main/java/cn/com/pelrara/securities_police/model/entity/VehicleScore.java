/*
 * Carries three integers, point, checkDate and surveillances, across Android components as a
 * Parcelable. Its only constructor reads the three ints from a Parcel in the same order that
 * writeToParcel writes them.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleScore implements Parcelable {

    public int point;
    public int checkDate;
    public int surveillances;


    /**
     * Reading order must match writeToParcel exactly; with three ints of the same type, a swap
     * would not fail but would silently mix up the values.
     */
    protected VehicleScore(Parcel in) {
        point = in.readInt();
        checkDate = in.readInt();
        surveillances = in.readInt();
    }

    public static final Creator<VehicleScore> CREATOR = new Creator<VehicleScore>() {
        @Override
        public VehicleScore createFromParcel(Parcel in) {
            return new VehicleScore(in);
        }

        @Override
        public VehicleScore[] newArray(int size) {
            return new VehicleScore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(point);
        dest.writeInt(checkDate);
        dest.writeInt(surveillances);
    }
}
