/*
 * Drives one android.media.MediaPlayer at a time and keeps its own state field, a
 * PlaybackStateCompat value, as the basis for isPlaying, position and seeking. play either resumes
 * the paused current song or releases the old player and prepares a new one asynchronously,
 * reporting BUFFERING until onPrepared starts it and reports PLAYING. Each setState change goes to
 * the callback; a setup failure or a MediaPlayer error releases the player, sets ERROR and goes to
 * onError instead.
 */
package com.qualalix.freemusic.playback;

import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import com.qualalix.freemusic.model.SongBean;

import java.io.IOException;

/**
 * Plays songs from their stream_url with android.media.MediaPlayer and reports state changes,
 * the end of a song and errors to the callback.
 */
public class MusicPlayer implements Player, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private SongBean current;
    /**
     * Changes only through setState, except in fail, which sets ERROR directly.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    /**
     * Can be null until setCallback runs; setState checks for that.
     */
    private PlayerCallback callback;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void play(SongBean song) {
        // The same song, paused, resumes where it stopped; any other song starts from the stream.
        if (mediaPlayer != null && song.equals(current) && state == PlaybackStateCompat.STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        // The old player is released and current replaced before setup, so a later play of this
        // same song while paused resumes it.
        release();
        current = song;
        mediaPlayer = new MediaPlayer();
        // The listeners are attached before prepareAsync, so the prepared, completion and error
        // events all reach this object.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(song.mStreamUrl);
            mediaPlayer.prepareAsync();
            // BUFFERING is set only once setDataSource and prepareAsync have returned without
            // throwing; a throw there ends in ERROR instead.
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            fail("Cannot play " + song.mTitle + ": " + e.getMessage());
        }
    }

    @Override
    public void pause() {
        // Only a playing player pauses; in any other state the call does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void setStopped(boolean stopped) {
        if (stopped) {
            release();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    @Override
    public long getPosition() {
        // Before preparation, or after a stop or an error, there is no position to read and 0 is
        // returned.
        if (isStarted()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * Sets the state that the player reports, a PlaybackStateCompat state.
     */
    @Override
    public void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    @Override
    public void seekTo(long position) {
        if (isStarted()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail("MediaPlayer error " + what + " (" + extra + ")");
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    /**
     * Playing or paused: the media player holds a prepared stream.
     */
    private boolean isStarted() {
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED;
    }

    private void fail(String message) {
        release();
        // The field is set directly, so onStateChanged is not called for ERROR; the callback
        // learns of it through onError alone.
        state = PlaybackStateCompat.STATE_ERROR;
        callback.onError(message);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Clearing the field makes a second release do nothing.
            mediaPlayer = null;
        }
    }
}
