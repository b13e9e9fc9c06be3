/*
 * Shows the title and artist of the session's current song and a play/pause button, all fed by the
 * activity's MediaControllerCompat. connectToController registers a controller callback and paints
 * the current metadata and state at once; later changes arrive through that callback until onStop
 * unregisters it. A click reads the controller's present state and sends pause or play through its
 * transport controls.
 */
package com.qualalix.freemusic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualalix.freemusic.R;

/**
 * Shows the current song and a play/pause button for the activity's media controller.
 */
public class PlaybackControlsFragment extends BaseFragment {

    private TextView tvTitle;
    private TextView tvArtist;
    private Button btnPlayPause;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_playback_controls;
    }

    @Override
    protected void initViews(View contentView, @Nullable Bundle savedInstanceState, LayoutInflater inflater) {
        tvTitle = contentView.findViewById(R.id.tv_title);
        tvArtist = contentView.findViewById(R.id.tv_artist);
        btnPlayPause = contentView.findViewById(R.id.btn_play_pause);
        // The fragment itself handles the button's clicks in onClick.
        btnPlayPause.setOnClickListener(this);
    }

    /**
     * Called by MusicBaseActivity once its media controller is set.
     */
    public void connectToController() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        // With no controller set on the activity yet, nothing is registered or shown.
        if (controller != null) {
            controller.registerCallback(callback);
            // The callback reports only later changes, so the current metadata and state are
            // painted right away.
            showMetadata(controller.getMetadata());
            showState(controller.getPlaybackState());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller != null) {
            controller.unregisterCallback(callback);
        }
    }

    @Override
    public void onClick(View v) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
        if (controller == null) return;
        PlaybackStateCompat state = controller.getPlaybackState();
        // Only PLAYING sends pause; any other state, including buffering, paused or no state at
        // all, sends play.
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }

    private void showMetadata(MediaMetadataCompat metadata) {
        // Null metadata keeps whatever title and artist are already shown.
        if (metadata == null) return;
        tvTitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        tvArtist.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
    }

    private void showState(PlaybackStateCompat state) {
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // The button offers pause only while playing and play in every other case.
        btnPlayPause.setText(playing ? R.string.pause : R.string.play);
    }

    /**
     * One callback instance is kept so that onStop unregisters the same object connectToController
     * registered.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            showMetadata(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            showState(state);
        }
    };
}
