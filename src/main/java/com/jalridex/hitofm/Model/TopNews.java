/*
 * A news item of fourteen string fields, including time, enable and image URL values, that travels
 * between Android components as a Parcelable. The two getters hand callers an empty string in
 * place of empty image URLs, while the parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.jalridex.hitofm.Model;

import android.os.Parcel;
import android.os.Parcelable;

import tw.com.tp6gl4cj86.java_tool.Tool.JAVATool;

public class TopNews implements Parcelable {

    public String idx;

    public String type;

    public String target_idx;

    public String target_url;

    public String title;

    public String content;

    public String image;

    public String begin_time;

    public String end_time;

    public String create_time;

    public String update_time;

    public String enable;

    public String image_url;

    public String image_url_s;

    /**
     * Returns an empty string whenever JAVATool.isStringEmpty reports image_url empty, otherwise
     * the stored value unchanged.
     */
    public String getImage_url() {
        if (JAVATool.isStringEmpty(image_url))return "";
        return image_url;
    }

    /**
     * Same rule as getImage_url, applied to image_url_s.
     */
    public String getImage_url_s() {
        if (JAVATool.isStringEmpty(image_url_s))return "";
        return image_url_s;
    }

    public TopNews() {
    }

    /**
     * Reads in the exact order writeToParcel writes, idx through image_url_s; a field added to one
     * method without the other would shift every later value.
     */
    protected TopNews(Parcel in) {
        this.idx = in.readString();
        this.type = in.readString();
        this.target_idx = in.readString();
        this.target_url = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
        this.begin_time = in.readString();
        this.end_time = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.enable = in.readString();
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
        dest.writeString(this.image);
        dest.writeString(this.begin_time);
        dest.writeString(this.end_time);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.enable);
        dest.writeString(this.image_url);
        dest.writeString(this.image_url_s);
    }

    /**
     * No file descriptors are written, so the flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds TopNews objects from parcels through the protected constructor.
     */
    public static final Creator<TopNews> CREATOR = new Creator<TopNews>() {
        @Override
        public TopNews createFromParcel(Parcel parcel) {
            return new TopNews(parcel);
        }

        @Override
        public TopNews[] newArray(int i) {
            return new TopNews[i];
        }
    };
}
