/*
 * A user profile of nine string fields that travels between Android components as a Parcelable;
 * the parcel constructor and writeToParcel must list the fields in the same order.
 */
package com.jalridex.hitofm.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {

    public String idx;

    public String _user;

    public String fb_id;

    public String name;

    public String birth;

    public String sex;

    public String career;

    public String city;

    public String image_url;
    public Profile() {
    }

    /**
     * Parcel strings carry no names, so this read sequence must stay identical to writeToParcel; a
     * new field has to go at the same position in both.
     */
    protected Profile(Parcel in) {
        this.idx = in.readString();
        this._user = in.readString();
        this.fb_id = in.readString();
        this.name = in.readString();
        this.birth = in.readString();
        this.sex = in.readString();
        this.career = in.readString();
        this.city = in.readString();
        this.image_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idx);
        dest.writeString(this._user);
        dest.writeString(this.fb_id);
        dest.writeString(this.name);
        dest.writeString(this.birth);
        dest.writeString(this.sex);
        dest.writeString(this.career);
        dest.writeString(this.city);
        dest.writeString(this.image_url);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild Profile objects, and arrays of them, from a parcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel parcel) {
            return new Profile(parcel);
        }

        @Override
        public Profile[] newArray(int i) {
            return new Profile[i];
        }
    };
}
