/*
 * Holds a track list's metadata, including its track count and owning user, as Gson decodes it
 * from JSON, and passes it between Android components as a parcel. Unlike the song, user and
 * playlist beans, it carries no ORMLite annotations.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SongListBean implements Parcelable {

    @SerializedName("id")
    public String mId;
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("permalink")
    public String mPermalink;
    @SerializedName("private")
    public Boolean mPrivate;
    @SerializedName("published_at")
    public String mPublishedAt;
    @SerializedName("title")
    public String mTitle;
    /**
     * The count is kept as a boxed Long so that a missing JSON value stays null; writeValue and
     * readValue carry that null through the parcel.
     */
    @SerializedName("tracks_count")
    public Long mTracksCount;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("user")
    public User mUser;


    public SongListBean() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, image URL, permalink, private
     * flag, published date, title, track count, URL, and finally the nested user.
     */
    protected SongListBean(Parcel in) {
        mId = in.readString();
        mImageUrl = in.readString();
        mPermalink = in.readString();
        mPrivate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mPublishedAt = in.readString();
        mTitle = in.readString();
        mTracksCount = (Long) in.readValue(Long.class.getClassLoader());
        mUrl = in.readString();
        mUser = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<SongListBean> CREATOR = new Creator<SongListBean>() {
        @Override
        public SongListBean createFromParcel(Parcel in) {
            return new SongListBean(in);
        }

        @Override
        public SongListBean[] newArray(int size) {
            return new SongListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mImageUrl);
        parcel.writeString(mPermalink);
        parcel.writeValue(mPrivate);
        parcel.writeString(mPublishedAt);
        parcel.writeString(mTitle);
        parcel.writeValue(mTracksCount);
        parcel.writeString(mUrl);
        parcel.writeParcelable(mUser, i);
    }
}
