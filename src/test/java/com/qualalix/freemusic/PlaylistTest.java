/*
 * Robolectric tests of putting songs into playlists through the app's menus and dialogs, checked
 * both on screen and in the PlayListDao store. Songs get in from a Trending row's popup menu, from
 * the Add to playlist dialog, or directly through PlayListDao in savePlaylist. In that dialog,
 * choice 0 opens a name dialog and later choices pick saved lists. Later tests open the playlists
 * page of the main ViewPager and a playlist's own SongListActivity to play, list and delete. The
 * expected titles rely on Trending rows 0 and 2 being Love on the Radio and Morning Light.
 */
package com.qualalix.freemusic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.ui.PlaylistFragment;
import com.qualalix.freemusic.ui.SongListActivity;
import com.qualalix.freemusic.util.PlayListDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends AppTestBase {

    private static List<String> titles(List<SongBean> songs) {
        List<String> titles = new ArrayList<>();
        for (SongBean song : songs) titles.add(song.mTitle);
        return titles;
    }

    private static List<String> playlistNames() {
        List<String> names = new ArrayList<>();
        // Each playlist becomes name:size, for example Road trip:1 for one song, so one assertion
        // checks names, order and song counts together.
        for (PlayListDbBean playList : PlayListDao.getPlayLists()) names.add(playList.mName + ":" + playList.mSize);
        return names;
    }

    /** Picks Add to playlist on the first Trending row and then the dialog's choice. */
    private static void addFirstSongToPlaylist(int choice) throws Exception {
        chooseSongMenuItem(trendingList(startHome()), 0, R.id.add_to_playlist);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // texts with id 0 runs only for its effect on the dialog's list before getChildAt; its
        // result is dropped.
        texts(dialog.getRecyclerView(), 0);
        dialog.getRecyclerView().getChildAt(choice).performClick();
    }

    /** Makes a playlist holding the songs of the Trending rows given. */
    private static void savePlaylist(String name, RecyclerView trending, int... rows) {
        PlayListDao.createPlayList(name);
        // Songs are added in the order the rows are given, so rows 2, 0 store Morning Light before
        // Love on the Radio, the order later asserted on screen and played first.
        for (int row : rows) {
            PlayListDao.addSongToPlayListByName((SongBean) ((com.chad.library.adapter.base.BaseQuickAdapter) trending.getAdapter()).getItem(row), name);
        }
    }

    @Test
    public void addToFavouriteStoresSongInPlaylistOne() throws Exception {
        chooseSongMenuItem(trendingList(startHome()), 0, R.id.add_to_favourite);

        assertEquals("Add success!", toastText());
        // Favourites are playlist id 1, read here although the test created no playlist; the
        // stored song keeps its artist in mUser.
        List<SongBean> favourites = PlayListDao.getSongsOfPlayList(1);
        assertEquals(Collections.singletonList("Love on the Radio"), titles(favourites));
        assertEquals("The Wires", favourites.get(0).mUser.mName);
    }

    @Test
    public void createPlaylistFromDialogNeedsNameAndAddsSong() throws Exception {
        addFirstSongToPlaylist(0);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // With no name typed, the positive button stays disabled and any text enables it. The name
        // is trimmed on save, so " Road trip " is stored as Road trip, as playlistNames shows.
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());

        input.getInputEditText().setText(" Road trip ");
        assertTrue(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("Add success!", toastText());
        assertEquals(Collections.singletonList("Road trip:1"), playlistNames());
        assertEquals(Collections.singletonList("Love on the Radio"),
                titles(PlayListDao.getSongsOfPlayList(PlayListDao.getPlayLists().get(0).mId)));
        // A name that no playlist has adds nothing.
        assertEquals(-1, PlayListDao.addSongToPlayListByName(new SongBean(), "Nowhere"));
    }

    @Test
    public void createPlaylistWithExistingNameIsRefused() throws Exception {
        PlayListDao.createPlayList("Road trip");
        addFirstSongToPlaylist(0);
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Road trip");
        // The name is already taken, so creation is refused with a toast. The song is not added to
        // the existing list either, and its size stays 0.
        input.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("create playlist fail!", toastText());
        assertEquals(Collections.singletonList("Road trip:0"), playlistNames());
    }

    @Test
    public void pickingSavedPlaylistAddsSong() throws Exception {
        PlayListDao.createPlayList("Road trip");
        // Choice 1 is the first saved playlist, right after the create entry at 0.
        addFirstSongToPlaylist(1);

        assertEquals(Collections.singletonList("Road trip:1"), playlistNames());
    }

    @Test
    public void myPlaylistsShowCardsPlayAllAndDelete() throws Exception {
        MainActivity activity = startHome();
        RecyclerView trending = trendingList(activity);
        savePlaylist("Road trip", trending, 2, 0);
        savePlaylist("Quiet", trending, 3);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> true);
        // Page 2 of the ViewPager is the playlists page. Cards follow creation order, and tv_owner
        // shows each playlist's song count, 2 and 1 here.
        RecyclerView cards = listOf(activity, PlaylistFragment.class);

        assertEquals(Arrays.asList("Road trip", "Quiet"), texts(cards, R.id.tv_songlist_title));
        assertEquals(Arrays.asList("2", "1"), texts(cards, R.id.tv_owner));
        assertNotNull(((ImageView) cards.getChildAt(0).findViewById(R.id.iv_song_list)).getDrawable());

        // Both actions go through the one popup opened on card 0. Play all starts that playlist's
        // first stored song, Morning Light, and Delete then removes Road trip from the store and
        // from the cards.
        cards.getChildAt(0).findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.play_all));
        relayMetadata(activity);
        assertEquals("Morning Light", MediaControllerCompat.getMediaController(activity).getMetadata().getDescription().getTitle());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        assertEquals(Collections.singletonList("Quiet:1"), playlistNames());
        assertEquals(Collections.singletonList("Quiet"), texts(cards, R.id.tv_songlist_title));
    }

    @Test
    public void openedPlaylistListsSongsAndDeletesOne() throws Exception {
        MainActivity home = startHome();
        savePlaylist("Road trip", trendingList(home), 2, 0);
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> true);
        RecyclerView cards = listOf(home, PlaylistFragment.class);
        texts(cards, R.id.tv_songlist_title);
        cards.getChildAt(0).performClick();
        // The card click only records the started intent; the SongListActivity is then built from
        // that intent by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A saved playlist opens without a network.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SongListActivity activity = Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);

        assertEquals("Road trip", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("Morning Light", "Love on the Radio"), texts(list, R.id.tv_song_title));

        // Deleting row 0 removes Morning Light both from the shown list and from the stored
        // playlist.
        chooseSongMenuItem(list, 0, R.id.delete);
        assertEquals("Delete success!", toastText());
        assertEquals(Collections.singletonList("Love on the Radio"), texts(list, R.id.tv_song_title));
        assertEquals(Collections.singletonList("Love on the Radio"),
                titles(PlayListDao.getSongsOfPlayList(PlayListDao.getPlayLists().get(0).mId)));
    }
}
