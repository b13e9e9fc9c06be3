/*
 * Describes a track that Gson decodes from JSON keys, ORMLite stores in the SongBean table, and
 * Android passes between components as a parcel. The string id is both the primary key and the
 * only field used for equality and hashing, so two beans with the same id match in collections
 * whatever their other fields hold. The uploader is stored as a foreign User row referenced by its
 * id.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SongBean")
public class SongBean implements Parcelable {

    @SerializedName("downloadable")
    @DatabaseField(columnName = "downloadable")
    public Boolean mDownloadable;
    @SerializedName("duration")
    @DatabaseField(columnName = "duration")
    public Long mDuration;//播放时长
    /**
     * The primary key comes from the data rather than being generated. Because equals and hashCode
     * call methods on it, it must be set before a bean is compared or put in a hash-based
     * collection.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    public String mId;
    @SerializedName("image_url")
    @DatabaseField(columnName = "image_url")
    public String mImageUrl;
    @SerializedName("permalink")
    @DatabaseField(columnName = "permalink")
    public String mPermalink;
    @SerializedName("private")
    @DatabaseField(columnName = "private")
    public Boolean mPrivate;
    @SerializedName("published_at")
    @DatabaseField(columnName = "published_at")
    public String mPublishedAt;
    @SerializedName("stream_url")
    @DatabaseField(columnName = "stream_url")
    public String mStreamUrl;
    @SerializedName("title")
    @DatabaseField(columnName = "title")
    public String mTitle;
    @SerializedName("url")
    @DatabaseField(columnName = "url")
    public String mUrl;
    /**
     * The user is stored in the user_id column, which points at User.id. The foreignAutoCreate and
     * foreignAutoRefresh flags have ORMLite create and load the referenced user together with the
     * song.
     */
    @SerializedName("user")
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User mUser;


    public SongBean() {
    }

    protected SongBean(Parcel in) {
        // Nullable Boolean and Long fields go through readValue and writeValue, which write a type
        // tag and so keep null. Strings use readString, which also gives back null for a null that
        // was written. The read order here must match writeToParcel field for field.
        mDownloadable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mDuration = (Long) in.readValue(Long.class.getClassLoader());
        mId = in.readString();
        mImageUrl = in.readString();
        mPermalink = in.readString();
        mPrivate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mPublishedAt = in.readString();
        mStreamUrl = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
        mUser = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel in) {
            return new SongBean(in);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means a subclass instance never equals a
        // SongBean, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        SongBean songBean = (SongBean) o;

        return mId.equals(songBean.mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return "SongBean{" +
                "mDownloadable=" + mDownloadable +
                ", mDuration=" + mDuration +
                ", mId='" + mId + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mPermalink='" + mPermalink + '\'' +
                ", mPrivate=" + mPrivate +
                ", mPublishedAt='" + mPublishedAt + '\'' +
                ", mStreamUrl='" + mStreamUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mUser=" + mUser +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(mDownloadable);
        parcel.writeValue(mDuration);
        parcel.writeString(mId);
        parcel.writeString(mImageUrl);
        parcel.writeString(mPermalink);
        parcel.writeValue(mPrivate);
        parcel.writeString(mPublishedAt);
        parcel.writeString(mStreamUrl);
        parcel.writeString(mTitle);
        parcel.writeString(mUrl);
        parcel.writeParcelable(mUser, i);
    }

}
