/*
 * Tests browsing against the served catalogue: the trending page's titles and durations, search
 * results and the empty result view, the song lists page and opening one list's songs, and the
 * network toast when there is no connection. Each test drives the real screens and waits for
 * loaded lists through waitFor.
 */
package com.qualalix.freemusic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.ui.SongListActivity;
import com.qualalix.freemusic.ui.SongListFragment;
import com.qualalix.freemusic.ui.SongListsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestBase {

    @Test
    public void trendingShowsTitlesAndDurationsWithoutFilteredSongs() throws Exception {
        // trendingList waits until the first page's adapter has rows.
        RecyclerView list = trendingList(startHome());

        // The last song has no title.
        assertEquals(Arrays.asList("Love on the Radio", "Night Drive", "Morning Light", "Slow Love", ""),
                texts(list, R.id.tv_song_title));
        // The expected durations read m:ss, and h:mm:ss for the fourth song.
        assertEquals(Arrays.asList("0:45", "0:07", "3:27", "1:02:05", "0:30"), texts(list, R.id.tv_duration));
    }

    @Test
    public void searchOpensSongListTitledWithTheText() throws Exception {
        SongListActivity activity = search("love");
        final RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // The screen's title is the searched text itself.
        assertEquals("love", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Only the two songs matching love are expected, in this order.
        assertEquals(Arrays.asList("Love on the Radio", "Slow Love"), texts(list, R.id.tv_song_title));
    }

    @Test
    public void searchWithoutMatchesShowsEmptyView() throws Exception {
        SongListActivity activity = search("no such song");
        // The lookup repeats until the empty view exists, since it appears only after the empty
        // response arrives.
        waitFor(() -> activity.findViewById(R.id.text_empty_title) != null);

        assertEquals("No song here!", ((TextView) activity.findViewById(R.id.text_empty_title)).getText().toString());
        // Loading has ended, so the progress bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void songListsShowOwnersAndOpenTheirSongs() throws Exception {
        MainActivity home = startHome();
        final RecyclerView lists = listOf(home, SongListsFragment.class);
        waitFor(() -> lists.getAdapter().getItemCount() > 0);

        // Field Recordings has no owner and the last list no title.
        assertEquals(Arrays.asList("Sunday Morning", "Love Songs", "Field Recordings", ""), texts(lists, R.id.tv_songlist_title));
        // A list with no owner shows an empty owner text.
        assertEquals(Arrays.asList("Ana Ribeiro", "The Wires", "", "Village Green"), texts(lists, R.id.tv_owner));

        lists.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Source 2 marks a song list, against 0 for a search and 1 for Trending.
        assertEquals(2, intent.getBundleExtra("intentData").getInt("source"));
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("Sunday Morning", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The opened screen shows the chosen list's title and its songs in list order.
        assertEquals(Arrays.asList("Slow Love", "Morning Light", "Night Drive"), texts(list, R.id.tv_song_title));
    }

    @Test
    public void offlineListsShowNetworkToastAndLoadNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetworkUtils.isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = startHome();
        // One looper pass runs whatever the pages posted when they were created.
        waitFor(() -> true);

        assertEquals("Please check your network!", toastText());
        // Two toasts are expected in all, while neither list page loads anything.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Collections.emptyList(), texts(listOf(activity, SongListFragment.class), R.id.tv_song_title));
        assertEquals(0, listOf(activity, SongListsFragment.class).getAdapter().getItemCount());
    }
}
