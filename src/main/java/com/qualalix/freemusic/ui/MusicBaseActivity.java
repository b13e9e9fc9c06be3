/*
 * Connects to MusicService through a MediaBrowserCompat and shows or hides the playback controls
 * fragment to match the session's state. The browser is built in onCreate, connected in onStart
 * and disconnected in onStop. Once the connection succeeds, setupMediaController installs a
 * MediaControllerCompat for this activity and registers controllerCallback, whose metadata and
 * playback-state events re-run hasActivePlayback. The controls fragment is looked up in onStart,
 * and both show and hide do nothing while it is null.
 */
package com.qualalix.freemusic.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.qualalix.freemusic.MusicService;
import com.qualalix.freemusic.R;
import com.qualalix.freemusic.util.Logger;
import com.qualalix.freemusic.util.NetworkUtils;

public class MusicBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once per activity instance; connect and disconnect are paired across onStart and
     * onStop.
     */
    private MediaBrowserCompat mediaBrowser;
    private PlaybackControlsFragment playbackControlsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MusicService.class),
                connectionCallback,
                null // optional Bundle
        );

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("ccx", "onSaveInstanceState");
        // Removing these keys drops the saved fragment state from the bundle, so the fragment
        // manager does not restore fragments when the activity is recreated.
        outState.remove("android:fragments");
        outState.remove("android:support:fragments");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaBrowser.connect();
        // The lookup happens after connect() is called; the connection result arrives later
        // through connectionCallback, which reads this field.
        playbackControlsFragment = (PlaybackControlsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_playback_controls);
    }

    @TargetApi(21)
    @Override
    protected void onStop() {
        super.onStop();

        // The callback is unregistered before disconnecting so that no state events reach the
        // stopped activity; the controller is null if onConnected never ran.
        MediaControllerCompat mediaController =
                MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        mediaBrowser.disconnect();
    }

    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Logger.error("ccx MusicBaseActivity onConnected");
                    try {
                        // A RemoteException while building the controller is only logged, and the
                        // controls keep whatever visibility they already had.
                        setupMediaController(mediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        Logger.error("ccx MusicBaseActivity onConnected erro");
                    }
                }
            };

    private void setupMediaController(MediaSessionCompat.Token sessionToken) throws RemoteException {
        MediaControllerCompat mediaController = new MediaControllerCompat(this, sessionToken);
        // Attaching the controller to the activity lets hasActivePlayback and the controls
        // fragment find it through getMediaController.
        MediaControllerCompat.setMediaController(this, mediaController);
        mediaController.registerCallback(controllerCallback);
        Logger.error("ccx","setMediaController");
        if (playbackControlsFragment != null) {
            playbackControlsFragment.connectToController();
        }
        // Display the initial state
        if (hasActivePlayback()) {
            showPlaybackControls();
        } else {
            Logger.debug("ccx",
                    "connectionCallback.onConnected: hiding controls because metadata is null");
            hidePlaybackControls();
        }
    }

    /**
     * Both events lead to the same hasActivePlayback check, so visibility follows the latest
     * combined metadata and playback state.
     */
    private MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    Logger.info("ccx onMetadataChanged");
                    if (hasActivePlayback()) {
                        showPlaybackControls();
                    } else {
                        Logger.debug("ccx",
                                "mediaControllerCallback.onMetadataChanged: "
                                        + "hiding controls because metadata is null");
                        hidePlaybackControls();
                    }
                }

                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    Logger.info("ccx onMetadataChanged");

                    if (hasActivePlayback()) {
                        showPlaybackControls();
                    } else {
                        Logger.debug("ccx",
                                "mediaControllerCallback.onPlaybackStateChanged: "
                                        + "hiding controls because state is " + state.getState());
                        hidePlaybackControls();
                    }
                }
            };

    protected void showPlaybackControls() {
        if (playbackControlsFragment == null) return;
        Logger.info("PLAY_STATE showPlaybackControls");
        // Controls are shown only while a network is available; hiding has no such condition.
        // commitAllowingStateLoss keeps transactions fired by session callbacks after
        // onSaveInstanceState from throwing.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom,
                            R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom)
                    .show(playbackControlsFragment)
                    .commitAllowingStateLoss();
        }
    }

    protected void hidePlaybackControls() {
        if (playbackControlsFragment == null) return;
        Logger.info("PLAY_STATE hidePlaybackControls");
        getSupportFragmentManager()
                .beginTransaction()
                .hide(playbackControlsFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returns true only for an activity that is not finishing, whose controller has both metadata
     * and a playback state, and whose state is not error, none or stopped. For example, a paused
     * session counts as active, so the controls stay visible.
     */
    protected boolean hasActivePlayback() {
        if (isFinishing()) {
            return false;
        }
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController == null ||
                mediaController.getMetadata() == null ||
                mediaController.getPlaybackState() == null) {
            return false;
        }
        switch (mediaController.getPlaybackState().getState()) {
            case PlaybackStateCompat.STATE_ERROR:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                return false;
            default:
                return true;
        }

    }

    @Override
    public void onClick(View v) {

    }

}
