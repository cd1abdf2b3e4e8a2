/*
 * Bundles a logged-in user's access token, profile, driver licence, vehicles, code string and
 * authority object. Implements Parcelable so it can pass between Android components: writeToParcel
 * writes the six fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Nested objects use their own Parcelable code, and the
 * vehicle list uses UserVehicle.CREATOR. Fields are reached only through getters and setters; the
 * setters store the given references as they are.
 */
package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class User implements Parcelable {

    private String              mAccessToken;
    private UserInfo           user;
    private UserDriverLicense  driverlicense;
    private ArrayList<UserVehicle> vehicles;
    private String             authenticode;
    private AppUserAuthority   appUserAuthority;

    /**
     * Reads in exactly the order writeToParcel writes: string, three objects around a typed list,
     * then another string and object. Swapping any two reads would misparse the data that follows.
     */
    protected User(Parcel in) {
        mAccessToken = in.readString();
        // Passing each class's own loader lets Parcel find the right CREATOR when it rebuilds the
        // nested object.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        driverlicense = in.readParcelable(UserDriverLicense.class.getClassLoader());
        // Needs UserVehicle.CREATOR because writeTypedList stores no class names, only the element
        // contents.
        vehicles = in.createTypedArrayList(UserVehicle.CREATOR);
        authenticode = in.readString();
        appUserAuthority = in.readParcelable(AppUserAuthority.class.getClassLoader());
    }

    public User() {
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to User must be written here and read in the constructor at the same
        // position.
        dest.writeString(mAccessToken);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.driverlicense, flags);
        dest.writeTypedList(this.vehicles);
        dest.writeString(this.authenticode);
        dest.writeParcelable(this.appUserAuthority, flags);
    }

    public String getmAccessToken() {
        return mAccessToken;
    }

    public void setmAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }


    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserDriverLicense getDriverlicense() {
        return driverlicense;
    }

    public void setDriverlicense(UserDriverLicense driverlicense) {
        this.driverlicense = driverlicense;
    }

    public ArrayList<UserVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<UserVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public String getAuthenticode() {
        return authenticode;
    }

    public void setAuthenticode(String authenticode) {
        this.authenticode = authenticode;
    }

    public AppUserAuthority getAppUserAuthority() {
        return appUserAuthority;
    }

    public void setAppUserAuthority(AppUserAuthority appUserAuthority) {
        this.appUserAuthority = appUserAuthority;
    }

    @Override
    public String toString() {
        return "User{" +
               "mAccessToken='" + mAccessToken + '\'' +
               ", user=" + user +
               ", driverlicense=" + driverlicense +
               ", vehicles=" + vehicles +
               ", authenticode='" + authenticode + '\'' +
               ", appUserAuthority=" + appUserAuthority +
               '}';
    }
}
