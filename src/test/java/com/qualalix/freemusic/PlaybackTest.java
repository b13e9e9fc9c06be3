/*
 * Robolectric tests that drive the music player through the app's screens and its media session,
 * then check what the session publishes: current title, playback state, allowed actions, position
 * and error message. Every reading goes through the activity's MediaControllerCompat, so the
 * assertions see what the service reports to the session and not the player itself. Songs are
 * started by tapping Trending or search rows, by menu actions that build a queue, or by transport
 * controls sent straight to the session. Whether the playback-controls fragment is hidden serves
 * as a second check. The expected titles depend on the order of the Trending and search lists.
 */
package com.qualalix.freemusic;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.ui.SongListActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTestBase {

    private String playing(Activity activity) throws Exception {
        // relayMetadata runs on every call, so each check reads the metadata for the song current
        // at that moment.
        relayMetadata(activity);
        return MediaControllerCompat.getMediaController(activity).getMetadata().getDescription().getTitle().toString();
    }

    private static PlaybackStateCompat state(Activity activity) {
        return MediaControllerCompat.getMediaController(activity).getPlaybackState();
    }

    private static MediaControllerCompat.TransportControls controls(Activity activity) {
        return MediaControllerCompat.getMediaController(activity).getTransportControls();
    }

    private static boolean controlsShown(FragmentActivity activity) {
        // Visibility is judged by the fragment's hidden flag, not by any view's visibility.
        return !activity.getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls).isHidden();
    }

    /** Starts the app and taps a Trending row. */
    private static MainActivity playTrendingRow(int row) throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = trendingList(activity);
        // texts is called only for its effect before getChildAt reads the row; the list it returns
        // is dropped.
        texts(list, R.id.tv_song_title);
        list.getChildAt(row).performClick();
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void tappedSongPlaysAndControlsPauseAndResumeIt() throws Exception {
        MainActivity activity = playTrendingRow(1);

        assertEquals("Night Drive", playing(activity));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).getState());
        assertTrue(controlsShown(activity));
        assertEquals("Night Drive", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("DJ Nu", ((TextView) activity.findViewById(R.id.tv_artist)).getText().toString());
        // The label follows the state: Pause while playing, Play while paused, and each click
        // flips both.
        Button button = activity.findViewById(R.id.btn_play_pause);
        assertEquals("Pause", button.getText().toString());

        button.performClick();
        waitFor(() -> true);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(activity).getState());
        assertEquals("Play", button.getText().toString());

        button.performClick();
        waitFor(() -> true);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).getState());
        assertEquals("Pause", button.getText().toString());
    }

    @Test
    public void queueActionsSkipsAndCompletionMoveThroughTheQueue() throws Exception {
        SongListActivity search = search("love");
        RecyclerView found = search.findViewById(R.id.list);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        texts(found, R.id.tv_song_title);
        found.getChildAt(0).performClick();
        RecyclerView trending = trendingList(startHome());
        chooseSongMenuItem(trending, 1, R.id.add_to_queue);
        chooseSongMenuItem(trending, 2, R.id.play_next);
        chooseSongMenuItem(trending, 0, R.id.add_to_queue);
        assertEquals("Love on the Radio", playing(search));

        // The skip order shows the queue as Love on the Radio, Morning Light, Slow Love, Night
        // Drive, Love on the Radio. Play next put Morning Light straight after the current song,
        // Slow Love came from the search results the queue was built from, and Add to queue
        // appended Night Drive and then a second Love on the Radio.
        controls(search).skipToNext();
        assertEquals("Morning Light", playing(search));
        controls(search).skipToNext();
        assertEquals("Slow Love", playing(search));
        controls(search).skipToNext();
        assertEquals("Night Drive", playing(search));

        // 61 seconds of looper time lets Night Drive finish here. Playback moves on to the
        // appended copy of Love on the Radio, which is why skipping back from it returns to Night
        // Drive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Love on the Radio", playing(search));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(search).getState());
        controls(search).skipToPrevious();
        assertEquals("Night Drive", playing(search));
    }

    @Test
    public void queueWithoutCurrentSongPlaysNothing() throws Exception {
        MainActivity activity = startHome();
        SongQueue queue = new SongQueue();
        // Position -1 names no current song. The data is the Trending adapter's own list as
        // getData returns it, and play afterwards must leave the controls hidden.
        queue.position = -1;
        queue.data = ((BaseQuickAdapter) trendingList(activity).getAdapter()).getData();
        EventBus.getDefault().post(queue);
        controls(activity).play();
        waitFor(() -> true);

        assertFalse(controlsShown(activity));
    }

    @Test
    public void recreatedServiceTakesOverPlayback() throws Exception {
        // Destroying the running service and binding a new one before any song plays checks that
        // playback still reaches the session through the new instance.
        service.destroy();
        bindMusicService();
        MainActivity activity = playTrendingRow(1);

        assertEquals("Night Drive", playing(activity));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).getState());
    }

    @Test
    public void sessionCommandsReachPlayback() throws Exception {
        MainActivity activity = playTrendingRow(0);

        // Masking with PLAY|PAUSE leaves exactly one of the two. While paused the session offers
        // ACTION_PLAY only, and while playing ACTION_PAUSE only.
        long playOrPause = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
        controls(activity).pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(activity).getState());
        assertEquals(PlaybackStateCompat.ACTION_PLAY, state(activity).getActions() & playOrPause);
        controls(activity).play();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).getState());
        assertEquals(PlaybackStateCompat.ACTION_PAUSE, state(activity).getActions() & playOrPause);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The position is read after sending CMD_UPDATE_PROGRESS: 5 s of idle time gives 5000 ms,
        // and after seekTo(30000) it gives 30000.
        controls(activity).sendCustomAction("CMD_UPDATE_PROGRESS", null);
        assertEquals(5000, state(activity).getPosition());
        controls(activity).seekTo(30000);
        waitFor(() -> true);
        controls(activity).sendCustomAction("CMD_UPDATE_PROGRESS", null);
        assertEquals(30000, state(activity).getPosition());

        controls(activity).stop();
        waitFor(() -> true);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state(activity).getState());
        assertFalse(controlsShown(activity));

        // s1 is the media id of Love on the Radio, so a stopped session starts again straight from
        // an id.
        controls(activity).playFromMediaId("s1", null);
        assertEquals("Love on the Radio", playing(activity));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(activity).getState());
        controls(activity).playFromSearch("love", null);
        // The state is read right after playFromSearch, with no wait, so the search is still
        // pending and the session reports STATE_CONNECTING.
        assertEquals(PlaybackStateCompat.STATE_CONNECTING, state(activity).getState());
    }

    @Test
    public void playerErrorIsPublishedAndHidesControls() throws Exception {
        // The IOException is bound to the stream URL of song s6, so only preparing that source
        // fails. For skipToNext to hit it, the song after Trending row 0 must be s6.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8089/stream/s6"),
                new IOException("stream gone"));
        MainActivity activity = playTrendingRow(0);
        relayMetadata(activity);
        assertTrue(controlsShown(activity));

        controls(activity).skipToNext();
        waitFor(() -> true);

        assertEquals(PlaybackStateCompat.STATE_ERROR, state(activity).getState());
        // The failure is published as STATE_ERROR, with the exception's message inside the error
        // text.
        assertTrue(state(activity).getErrorMessage().toString().contains("stream gone"));
        assertFalse(controlsShown(activity));
    }
}
