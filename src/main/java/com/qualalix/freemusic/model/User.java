/*
 * Describes the uploader of a song or track list. Gson fills it from JSON and ORMLite keeps it in
 * the User table, keyed by its string id. SongBean and SongListBean embed it, and SongBean's
 * user_id column stores its id. All six fields are strings, written and read in one fixed order,
 * so the parcel layout depends only on that order.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "User")
public class User implements Parcelable {
    @SerializedName("avatar_url")
    @DatabaseField(columnName = "avatar_url")
    public String mAvatarUrl;
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true, unique = true)
    public String mId;
    @SerializedName("location")
    @DatabaseField(columnName = "location")
    public String mLocation;
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    public String mName;
    @SerializedName("permalink")
    @DatabaseField(columnName = "permalink")
    public String mPermalink;
    @SerializedName("url")
    @DatabaseField(columnName = "url")
    public String mUrl;

    public User() {
    }

    protected User(Parcel in) {
        mAvatarUrl = in.readString();
        mId = in.readString();
        mLocation = in.readString();
        mName = in.readString();
        mPermalink = in.readString();
        mUrl = in.readString();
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAvatarUrl);
        parcel.writeString(mId);
        parcel.writeString(mLocation);
        parcel.writeString(mName);
        parcel.writeString(mPermalink);
        parcel.writeString(mUrl);
    }
}
