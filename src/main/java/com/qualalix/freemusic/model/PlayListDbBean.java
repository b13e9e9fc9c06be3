/*
 * Persists a named playlist as an ORMLite row and carries the same four fields between Android
 * components as a parcel. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (name, id, icon URL, size), so a change to one side must be mirrored
 * in the other.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "playlistbean")
public class PlayListDbBean implements Parcelable {
    /**
     * The name column is unique, so the database rejects a second playlist row with the same name.
     */
    @DatabaseField(columnName = "name", unique = true)
    public String mName;
    /**
     * The id is generated by the database on insert, so a bean that has not been saved still holds
     * 0 here.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int mId;
    @DatabaseField(columnName = "iconurl")
    public String mIconUrl;
    @DatabaseField(columnName = "size")
    public int mSize;


    public PlayListDbBean() {
    }

    protected PlayListDbBean(Parcel in) {
        mName = in.readString();
        mId = in.readInt();
        mIconUrl = in.readString();
        mSize = in.readInt();
    }

    public static final Creator<PlayListDbBean> CREATOR = new Creator<PlayListDbBean>() {
        @Override
        public PlayListDbBean createFromParcel(Parcel in) {
            return new PlayListDbBean(in);
        }

        @Override
        public PlayListDbBean[] newArray(int size) {
            return new PlayListDbBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeInt(mId);
        parcel.writeString(mIconUrl);
        parcel.writeInt(mSize);
    }
}
