/*
 * Runs as a media browser service that owns the app's MediaSessionCompat and links it to the
 * playback manager in both directions. onCreate builds the session, takes the PlaybackManager
 * singleton, routes the session's transport callbacks to the manager, publishes the token to
 * browser clients and then subscribes to EventBus. Queue and action events pass straight to the
 * manager. The manager answers through PlaybackListener, whose calls set the session's metadata
 * and state or activate the session. onDestroy undoes the setup in order: unsubscribe, stop the
 * player, release the session.
 */
package com.qualalix.freemusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.qualalix.freemusic.model.SongAction;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.playback.MusicPlayer;
import com.qualalix.freemusic.playback.PlaybackManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the media session. Songs to play arrive as SongQueue and SongAction events; the session's
 * commands go to PlaybackManager, whose state and current song are published on the session.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackListener {

    private MediaSessionCompat session;
    private PlaybackManager playbackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "MusicService");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        playbackManager = PlaybackManager.getInstance(this, new MusicPlayer());
        // Transport controls sent by any controller of this session end up in the manager's media
        // callback.
        session.setCallback(playbackManager.getMediaCallback());
        // Connecting browser clients receive this token and build their media controllers from it.
        setSessionToken(session.getSessionToken());
        // Subscribing comes last, so no event handler runs before playbackManager is set.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onSongQueue(SongQueue songQueue) {
        playbackManager.setQueue(songQueue);
    }

    @Subscribe
    public void onSongAction(SongAction songAction) {
        playbackManager.handleSongAction(songAction);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The player releases its MediaPlayer and reports STOPPED before the session itself is
        // released.
        playbackManager.getPlayer().setStopped(true);
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client, whatever its package or uid, gets the same root with no extras.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The browse tree is empty for any parent id; songs reach playback through events and
        // transport controls instead.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onPlaybackStateChanged(SongBean song, PlaybackStateCompat playbackState) {
        // A null song keeps the previous metadata and only the playback state is updated.
        if (song != null) {
            // The duration is multiplied by 1000 into the key's milliseconds, so 45 becomes 45000;
            // a missing duration gives 0 and a missing user a null artist.
            session.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.mId)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.mTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.mUser != null ? song.mUser.mName : null)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.mDuration != null ? song.mDuration * 1000 : 0)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, song.mImageUrl)
                    .build());
        }
        session.setPlaybackState(playbackState);
    }

    @Override
    public void onPlayRequested() {
        // Activating the session lets media buttons and controllers reach it once playback is
        // asked for.
        session.setActive(true);
        // Started, the service and its playback outlive its clients.
        startService(new Intent(getApplicationContext(), MusicService.class));
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onPaused() {
    }
}
