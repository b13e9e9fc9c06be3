/*
 * Carries a named list of songs together with an int position through a parcel. The list is
 * written with writeTypedList and rebuilt with SongBean.CREATOR, so each element is flattened by
 * SongBean's own parcel code.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SongQueue implements Parcelable {
    public int position;
    public List<SongBean> data;
    public String name;

    public SongQueue() {
    }

    protected SongQueue(Parcel in) {
        position = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so data can
        // come back null after unparcelling.
        data = in.createTypedArrayList(SongBean.CREATOR);
        name = in.readString();
    }

    public static final Creator<SongQueue> CREATOR = new Creator<SongQueue>() {
        @Override
        public SongQueue createFromParcel(Parcel in) {
            return new SongQueue(in);
        }

        @Override
        public SongQueue[] newArray(int size) {
            return new SongQueue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(position);
        parcel.writeTypedList(data);
        parcel.writeString(name);
    }
}
