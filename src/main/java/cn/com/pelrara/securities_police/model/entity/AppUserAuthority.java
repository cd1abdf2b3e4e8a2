/*
 * Carries the two accepter account strings through a Parcel so they can travel in intents and
 * bundles. writeToParcel and the Parcel constructor must keep the same field order: accepter, then
 * accepterPassword.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The accepter (police) account bound to a user, needed for front-end confirmation.
 */
public class AppUserAuthority implements Parcelable {

    private String accepter;
    private String accepterPassword;

    public AppUserAuthority() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so a new field must be added at the
     * same position in both methods.
     */
    protected AppUserAuthority(Parcel in) {
        accepter = in.readString();
        accepterPassword = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a Parcel.
     */
    public static final Creator<AppUserAuthority> CREATOR = new Creator<AppUserAuthority>() {
        @Override
        public AppUserAuthority createFromParcel(Parcel in) {
            return new AppUserAuthority(in);
        }

        @Override
        public AppUserAuthority[] newArray(int size) {
            return new AppUserAuthority[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accepter);
        dest.writeString(accepterPassword);
    }

    public String getAccepter() {
        return accepter;
    }

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }

    public String getAccepterPassword() {
        return accepterPassword;
    }

    public void setAccepterPassword(String accepterPassword) {
        this.accepterPassword = accepterPassword;
    }
}
