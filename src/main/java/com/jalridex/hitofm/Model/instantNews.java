/*
 * A news item of eight string fields that travels between Android components as a Parcelable, with
 * a getter that turns an empty image URL into an empty string.
 */
package com.jalridex.hitofm.Model;

import android.os.Parcel;
import android.os.Parcelable;

import tw.com.tp6gl4cj86.java_tool.Tool.JAVATool;

public class instantNews implements Parcelable {

    public String idx;

    public String type;

    public String target_idx;

    public String target_url;

    public String title;

    public String content;

    public String image_url;

    public String image_url_s;

    /**
     * Yields "" when JAVATool.isStringEmpty reports image_url empty; image_url_s has no such
     * getter in this class and is read directly.
     */
    public String getImage_url() {
        if (JAVATool.isStringEmpty(image_url))return "";
        return image_url;
    }

    public instantNews() {
    }

    /**
     * Field order here must match writeToParcel exactly, since parcel strings are read back by
     * position only.
     */
    protected instantNews(Parcel in) {
        this.idx = in.readString();
        this.type = in.readString();
        this.target_idx = in.readString();
        this.target_url = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.image_url = in.readString();
        this.image_url_s = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idx);
        dest.writeString(this.type);
        dest.writeString(this.target_idx);
        dest.writeString(this.target_url);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image_url);
        dest.writeString(this.image_url_s);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to recreate instantNews objects and arrays from parcels.
     */
    public static final Creator<instantNews> CREATOR = new Creator<instantNews>() {
        @Override
        public instantNews createFromParcel(Parcel parcel) {
            return new instantNews(parcel);
        }

        @Override
        public instantNews[] newArray(int i) {
            return new instantNews[i];
        }
    };
}
