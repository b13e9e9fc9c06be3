/*
 * Pairs an action code with a song so the request can be passed through a parcel. The action is
 * written as an int before the nested SongBean, and the reading constructor follows the same
 * order.
 */
package com.qualalix.freemusic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SongAction implements Parcelable {
    public int action;
    public SongBean bean;

    /**
     * These are the codes meant for the action field; nothing in this class checks that action
     * holds one of them.
     */
    public static final int ACTION_ADD_TOQUEUE = 1;

    public static final int ACTION_PLAY_NEXT = 2;


    public SongAction() {
    }

    protected SongAction(Parcel in) {
        action = in.readInt();
        bean = in.readParcelable(SongBean.class.getClassLoader());
    }

    public static final Creator<SongAction> CREATOR = new Creator<SongAction>() {
        @Override
        public SongAction createFromParcel(Parcel in) {
            return new SongAction(in);
        }

        @Override
        public SongAction[] newArray(int size) {
            return new SongAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(action);
        parcel.writeParcelable(bean, i);
    }
}
