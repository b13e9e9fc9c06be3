/*
 * Each row pairs one SongBean with one PlayListDbBean through two foreign columns, and the public
 * constants give those column names so queries can filter on them. Every link also gets its own
 * generated id. The parcel form writes the id and then both nested beans, in the same order the
 * constructor reads them.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SongPlayListPost")
public class SongPlayListPost implements Parcelable {
    public static final String SONG_ID_FIELD_NAME = "song_id";
    public static final String PLAYLIST_ID_FIELD_NAME = "play_list_id";

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * This column references SongBean.id, which is a string key, while the playlist column below
     * references the generated int id of PlayListDbBean. Because canBeNull is false, the database
     * rejects a link that lacks either side.
     */
    @DatabaseField(columnName = SONG_ID_FIELD_NAME, foreign = true,
            foreignColumnName = "id",
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            canBeNull = false)
    public SongBean songBean;

    @DatabaseField(columnName = PLAYLIST_ID_FIELD_NAME, foreign = true,
            foreignColumnName = "id",
            foreignAutoCreate = true,
            foreignAutoRefresh = true,
            canBeNull = false)
    public PlayListDbBean playListDbBean;

    public SongPlayListPost() {
    }


    protected SongPlayListPost(Parcel in) {
        id = in.readInt();
        songBean = in.readParcelable(SongBean.class.getClassLoader());
        playListDbBean = in.readParcelable(PlayListDbBean.class.getClassLoader());
    }

    public static final Creator<SongPlayListPost> CREATOR = new Creator<SongPlayListPost>() {
        @Override
        public SongPlayListPost createFromParcel(Parcel in) {
            return new SongPlayListPost(in);
        }

        @Override
        public SongPlayListPost[] newArray(int size) {
            return new SongPlayListPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeParcelable(songBean, i);
        parcel.writeParcelable(playListDbBean, i);
    }
}
