/*
 * Abstracts the audio engine that PlaybackManager drives: it plays, pauses and seeks, reports its
 * state and position, and sends state changes, errors and track completion to the PlayerCallback
 * set through setCallback.
 */
package com.qualalix.freemusic.playback;

import com.qualalix.freemusic.model.SongBean;

public interface Player {

    int getState();
    void play(SongBean song);
    void pause();
    void setStopped(boolean stopped);
    long getPosition();
    boolean isPlaying();
    void setState(int state);
    void seekTo(long position);
    void setCallback(PlayerCallback callback);

    interface PlayerCallback
    {
        void onStateChanged(int state);
        void onError(String msg);
        void onCompletion();
    }
}
