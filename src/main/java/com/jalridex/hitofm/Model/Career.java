/*
 * A key/value pair passed between Android components as a Parcelable, written and read as two
 * strings.
 */
package com.jalridex.hitofm.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Career implements Parcelable {
    public String key;

    public String value;

    public Career() {
    }

    /**
     * Reads in the same order writeToParcel writes, key then value; swapping either order would
     * mix the two up.
     */
    protected Career(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Career> CREATOR = new Creator<Career>() {
        @Override
        public Career createFromParcel(Parcel parcel) {
            return new Career(parcel);
        }

        @Override
        public Career[] newArray(int i) {
            return new Career[i];
        }
    };
}
