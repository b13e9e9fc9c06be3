/*
 * Tests the home screen's pages, search field, media controller and hidden playback controls, that
 * a bare MusicBaseActivity also connects to MusicService, that the queue, song, song list and
 * playlist models keep their fields through a Parcel round trip, and that ThemeUtils reads the
 * primary color from the theme.
 */
package com.qualalix.freemusic;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongListBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.model.User;
import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.ui.MusicBaseActivity;
import com.qualalix.freemusic.ui.PlaylistFragment;
import com.qualalix.freemusic.ui.SongListsFragment;
import com.qualalix.freemusic.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherShowsThreePagesSearchFieldAndHiddenControls() throws Exception {
        MainActivity activity = startHome();
        // One looper pass runs the posted connection work before the controller and controls are
        // checked.
        waitFor(() -> true);

        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Trending", pages.getPageTitle(0));
        // The Trending page is a song list fragment whose arguments carry source 1.
        assertEquals(1, pages.getItem(0).getArguments().getInt("source"));
        assertEquals("Song lists", pages.getPageTitle(1));
        assertTrue(pages.getItem(1) instanceof SongListsFragment);
        assertEquals("My playlists", pages.getPageTitle(2));
        assertTrue(pages.getItem(2) instanceof PlaylistFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_search).getVisibility());
        // A controller on the activity shows it connected to MusicService's session.
        assertNotNull(MediaControllerCompat.getMediaController(activity));
        // The playback controls fragment starts hidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls).isHidden());
    }

    @Test
    public void screenWithoutPlaybackControlsConnectsToTheService() throws Exception {
        // setup() takes the activity through create, start, resume and visible, with no page
        // fragments of its own.
        MusicBaseActivity activity = Robolectric.buildActivity(MusicBaseActivity.class).setup().get();
        waitFor(() -> true);

        assertNotNull(MediaControllerCompat.getMediaController(activity));
    }

    private static <T extends Parcelable> T parcelled(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        // Flag 0 asks for a plain write with no special return-value handling.
        model.writeToParcel(parcel, 0);
        // Rewinding to 0 makes the creator read from the first written value rather than after the
        // data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void modelsSurviveParcelling() {
        User user = new User();
        user.mName = "The Wires";
        SongBean song = new SongBean();
        song.mId = "s2";
        song.mDuration = 45L;
        song.mUser = user;
        SongQueue queue = new SongQueue();
        queue.position = 1;
        // The first song is left empty, so default fields, such as a null duration, must survive
        // as well.
        queue.data = Arrays.asList(new SongBean(), song);
        SongListBean list = new SongListBean();
        list.mTitle = "Love Songs";
        list.mTracksCount = 2L;
        list.mUser = user;
        PlayListDbBean playList = new PlayListDbBean();
        playList.mName = "Road trip";
        playList.mId = 2;
        playList.mSize = 3;

        SongQueue queueCopy = parcelled(queue, SongQueue.CREATOR);
        assertEquals(1, queueCopy.position);
        // A null Long duration comes back null, not 0.
        assertNull(queueCopy.data.get(0).mDuration);
        assertEquals(Long.valueOf(45), queueCopy.data.get(1).mDuration);
        // The nested user is written and read back with the song.
        assertEquals("The Wires", queueCopy.data.get(1).mUser.mName);
        SongListBean listCopy = parcelled(list, SongListBean.CREATOR);
        assertEquals("Love Songs", listCopy.mTitle);
        assertEquals(Long.valueOf(2), listCopy.mTracksCount);
        // An unset mPrivate stays null through the parcel.
        assertNull(listCopy.mPrivate);
        assertEquals("The Wires", listCopy.mUser.mName);
        PlayListDbBean playListCopy = parcelled(playList, PlayListDbBean.CREATOR);
        assertEquals("Road trip", playListCopy.mName);
        assertEquals(2, playListCopy.mId);
        assertEquals(3, playListCopy.mSize);
    }

    @Test
    public void themeColorComesFromTheManifestTheme() {
        // 0 is the fallback given to getThemeColor; the test expects the colorPrimary resource
        // color instead.
        int color = ThemeUtils.getThemeColor(RuntimeEnvironment.getApplication(), R.attr.colorPrimary, 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimary), color);
    }
}
