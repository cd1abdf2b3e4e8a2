package cn.com.pelrara.securities_police.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account part of a User: login name (the phone number), display name, sex, avatar URL and
 * type. password holds the plain password the user typed, which the chat login reuses.
 */
public class UserInfo implements Parcelable {

    public String id;
    public String userName;
    public String name;
    public String phone;
    public String sex;
    public String photo;
    public String userType;
    public String password;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        id = in.readString();
        userName = in.readString();
        name = in.readString();
        phone = in.readString();
        sex = in.readString();
        photo = in.readString();
        userType = in.readString();
        password = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(sex);
        dest.writeString(photo);
        dest.writeString(userType);
        dest.writeString(password);
    }
}
