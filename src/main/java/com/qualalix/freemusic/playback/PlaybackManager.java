/*
 * Routes playback commands from a media session and from the app to a Player, and turns Player
 * events back into session state for a PlaybackListener. One shared instance owns a QueueManager,
 * so the queue outlives each listener and player handed to getInstance. Session callbacks and
 * track completion move the queue, then call handlePlay or handleStop. Every Player state change
 * or error rebuilds a PlaybackStateCompat in updatePlaybackState and hands it, with the current
 * song, to the listener.
 */
package com.qualalix.freemusic.playback;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.qualalix.freemusic.model.SongAction;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.util.Logger;

public class PlaybackManager implements Player.PlayerCallback{

    private Player player;
    private QueueManager queue;
    private PlaybackListener listener;
    /**
     * The single shared instance; it keeps its queue when getInstance later swaps in a new
     * listener and player.
     */
    private static PlaybackManager instance;
    private MediaCallback mediaCallback;

    private PlaybackManager(PlaybackListener listener, Player player) {
        this.listener = listener;
        queue = new QueueManager();
        mediaCallback = new MediaCallback();
        this.player = player;
        // Registering here sends the player's state, error and completion events to
        // onStateChanged, onError and onCompletion.
        this.player.setCallback(this);
    }

    /**
     * The first call creates the instance; a later call, from a recreated host, hands the existing
     * instance its new listener and player.
     */
    public static PlaybackManager getInstance(PlaybackListener listener, Player player) {
        if (instance == null) {
            instance = new PlaybackManager(listener, player);
        } else {
            instance.listener = listener;
            instance.player = player;
            // The new player has to be pointed at this instance, or its events would not reach the
            // manager.
            instance.player.setCallback(instance);
        }
        return instance;
    }

    public Player getPlayer() {
        return player;
    }

    public MediaSessionCompat.Callback getMediaCallback() {
        return mediaCallback;
    }

    public void handlePlay() {
        Logger.debug("PlaybackManager", "handlePlayRequest: mState=" + player.getState());
        // Nothing happens when the queue has no current song or no listener is set; the listener
        // hears of the request before the player starts.
        SongBean currentMusic = queue.getCurrent();
        if (currentMusic != null && listener != null) {
            listener.onPlayRequested();
            player.play(currentMusic);
        }
    }

    public void handlePause() {
        Logger.debug("PlaybackManager", "handlePauseRequest: mState=" + player.getState());
        // Pausing is skipped unless the player reports that it is playing, so the listener only
        // gets onPaused for a real pause.
        if (player.isPlaying() && listener != null) {
            player.pause();
            listener.onPaused();
        }
    }

    public void handleStop(String error) {
        Logger.debug("PlaybackManager", "handleStopRequest: mState=" + player.getState() + " error="+error);
        if (listener != null) {
            listener.onPaused();
            player.setStopped(true);
        }
        // State is published even without a listener, and a non-null error turns it into
        // STATE_ERROR.
        updatePlaybackState(error);
    }

    public void updatePlaybackState(String error) {

        long state_position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (player != null) {
            state_position = player.getPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(computeActions());

        int state = player.getState();
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            // An error overrides whatever state the player reports, so onPlaying below is not
            // called for it.
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // Speed 1.0 together with the elapsedRealtime timestamp lets session clients extrapolate
        // the position between updates.
        stateBuilder.setState(state, state_position, 1.0f, SystemClock.elapsedRealtime());

        Logger.debug("PlaybackManager", "updatePlaybackState, playback position=" + state_position);

        SongBean currentMusic = queue.getCurrent();

        if (listener != null) {
            listener.onPlaybackStateChanged(currentMusic, stateBuilder.build());
            // Paused counts here too, so onPlaying fires for both playing and paused states.
            if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
                listener.onPlaying();
            }
        }
    }

    private long computeActions() {
        // Offers pause while playing and play otherwise; for example, while playing, the mask is
        // ACTION_PAUSE ORed with skip next and previous, play-pause, play-from-media-id and
        // play-from-search.
        long playpause = player.isPlaying() ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;
        return playpause | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
    }

    @Override
    public void onCompletion() {
        if (queue != null) {
            // advance wraps past the end, so a finished last song moves back to the first one; an
            // empty queue stops playback.
            if (queue.advance(1)) {
                handlePlay();
            } else {
                handleStop(null);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        updatePlaybackState(null);
    }

    public void handleSongAction(SongAction songAction) {
        // Adding to the queue appends the song, playing next inserts it after the current one;
        // any other value is ignored.
        if (songAction.action == SongAction.ACTION_ADD_TOQUEUE) {
            queue.addToEnd(songAction.bean);
        } else if (songAction.action == SongAction.ACTION_PLAY_NEXT) {
            queue.addNext(songAction.bean);
        }
    }

    public void setQueue(SongQueue queueData) {
        // Replaces the list and current position with the given queue, then starts the song at
        // that position.
        queue.load(queueData);
        handlePlay();
    }

    @Override
    public void onError(String msg) {
        updatePlaybackState(msg);
    }

    private class MediaCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            Logger.debug("PlaybackManager", "onPlay");
            handlePlay();
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            Logger.debug("PlaybackManager", "onSkipToQueueItem queueId=" + queueId);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            player.setState(PlaybackStateCompat.STATE_CONNECTING);
        }

        @Override
        public void onSkipToNext() {
            Logger.debug("PlaybackManager", "onSkipToNext");
            if (queue.advance(1)) {
                handlePlay();
            } else {
                // advance fails for a missing or empty queue, which is reported as an error state.
                handleStop("Cannot skip");
            }
        }

        @Override
        public void onSkipToPrevious() {
            // Stepping back from the first song wraps to the last one.
            if (queue.advance(-1)) {
                handlePlay();
            } else {
                handleStop("Cannot skip");
            }
        }

        @Override
        public void onPause() {
            Logger.debug("PlaybackManager", "onPause");
            handlePause();
        }

        @Override
        public void onStop() {
            handleStop(null);
        }

        @Override
        public void onSeekTo(long pos) {
            player.seekTo(pos);
        }

        @Override
        public void onCustomAction(@NonNull String action, Bundle extras) {
            // Republishes the state so clients get a fresh position; other custom actions are
            // ignored.
            if ("CMD_UPDATE_PROGRESS".equals(action)) {
                updatePlaybackState(null);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            handlePlay();
        }
    }

    public interface PlaybackListener {
        /**
         * song is the queue's current song and is null when the queue is empty.
         */
        void onPlaybackStateChanged(SongBean song, PlaybackStateCompat playbackState);
        void onPlayRequested();
        void onPlaying();
        void onPaused();
    }

}
