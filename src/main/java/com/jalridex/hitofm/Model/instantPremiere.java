/*
 * A premiere record with an id, a title and share text and URL, passed between Android components
 * as a Parcelable in a fixed four-string order.
 */
package com.jalridex.hitofm.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class instantPremiere implements Parcelable {

    public String idx;

    public String title;

    public String share_url;

    public String share_content;

    public instantPremiere() {
    }

    /**
     * Reads idx, title, share_url, share_content in the same order writeToParcel writes them.
     */
    protected instantPremiere(Parcel in) {
        this.idx = in.readString();
        this.title = in.readString();
        this.share_url = in.readString();
        this.share_content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idx);
        dest.writeString(this.title);
        dest.writeString(this.share_url);
        dest.writeString(this.share_content);
    }

    /**
     * Zero: nothing besides strings is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recreates instantPremiere objects and arrays from parcels for Android.
     */
    public static final Creator<instantPremiere> CREATOR = new Creator<instantPremiere>() {
        @Override
        public instantPremiere createFromParcel(Parcel parcel) {
            return new instantPremiere(parcel);
        }

        @Override
        public instantPremiere[] newArray(int i) {
            return new instantPremiere[i];
        }
    };
}
