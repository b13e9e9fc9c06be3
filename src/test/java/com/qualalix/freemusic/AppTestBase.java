/*
 * Supplies the shared setup and UI helpers of the Robolectric tests. Per class, MusicApiServer
 * serves stubs/catalogue.json on port 8089; per test, bindMusicService creates MusicService, whose
 * onCreate builds the PlaybackManager instance that SessionTransportControls reads by reflection,
 * and clearSharedInstances destroys the service and nulls that instance along with the
 * DatabaseHelper and EventBus ones. Everything runs on the main looper: waitFor idles it until
 * network callbacks land, relayMetadata and texts read state after such passes, and search and
 * chooseSongMenuItem drive the screens as a user would.
 */
package com.qualalix.freemusic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.qualalix.freemusic.playback.PlaybackManager;
import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.ui.SongListActivity;
import com.qualalix.freemusic.ui.SongListFragment;
import com.qualalix.freemusic.util.DatabaseHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the music API stand-in on the port of the api_base_url setting, gives the device's part
 * (MusicService bound for media browsers, media info for the stream URLs, the session relayed to
 * media controllers) and clears the app's shared instances between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.SessionTransportControls.class)
public abstract class AppTestBase {

    /**
     * The device's part that Robolectric leaves out: delivers a media controller's transport
     * controls to the media session's callback, as the system's media session service would.
     */
    @Implements(MediaController.TransportControls.class)
    public static class SessionTransportControls {
        /**
         * Reads PlaybackManager's static instance on each call, so commands go to the manager
         * built by the current test's MusicService; any reflection failure becomes an
         * AssertionError.
         */
        private static MediaSessionCompat.Callback session() {
            try {
                return ((PlaybackManager) field(PlaybackManager.class, "instance").get(null)).getMediaCallback();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Each shadowed method forwards to the matching MediaSessionCompat.Callback method with
         * its arguments unchanged.
         */
        @Implementation protected void play() { session().onPlay(); }
        @Implementation protected void pause() { session().onPause(); }
        @Implementation protected void stop() { session().onStop(); }
        @Implementation protected void seekTo(long position) { session().onSeekTo(position); }
        @Implementation protected void skipToNext() { session().onSkipToNext(); }
        @Implementation protected void skipToPrevious() { session().onSkipToPrevious(); }
        @Implementation protected void playFromMediaId(String mediaId, Bundle extras) { session().onPlayFromMediaId(mediaId, extras); }
        @Implementation protected void playFromSearch(String query, Bundle extras) { session().onPlayFromSearch(query, extras); }
        @Implementation protected void sendCustomAction(String action, Bundle args) { session().onCustomAction(action, args); }
    }

    private static com.sun.net.httpserver.HttpServer server;
    protected ServiceController<MusicService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class and is stopped after the last one.
        server = MusicApiServer.start("stubs/catalogue.json", 8089);
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 closes the server without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Creates MusicService and lets MediaBrowserCompat connections reach it. */
    @Before
    public void bindMusicService() {
        // Songs s1 to s6 each get 60000 ms of media with no preparation delay, so
        // ShadowMediaPlayer can prepare their stream URLs.
        for (int song = 1; song <= 6; song++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/stream/s" + song),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // create() runs MusicService.onCreate, setting up the session and PlaybackManager before
        // any activity connects.
        service = Robolectric.buildService(MusicService.class).create();
        // bindService calls for MusicService's component now get the binder onBind returns for the
        // media browser action, so MediaBrowserCompat clients reach this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @After
    public void clearSharedInstances() throws Exception {
        // The service goes first, leaving the EventBus and stopping its player before the shared
        // instances are cleared.
        service.destroy();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        // Nulling these statics makes the next getInstance or EventBus.getDefault call build a
        // fresh instance for the next test.
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(PlaybackManager.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on the class itself, so the search climbs the
        // superclasses; no match anywhere ends in NoSuchFieldException.
        for (Class<?> declaring = type; declaring != null; declaring = declaring.getSuperclass()) {
            try {
                Field field = declaring.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /**
     * The device's part that Robolectric leaves out: hands the metadata of MusicService's session
     * to the activity's media controller, as the system's media session service would.
     */
    protected void relayMetadata(Activity activity) throws Exception {
        // One looper pass first lets pending session updates finish.
        waitFor(() -> true);
        MediaSessionCompat session = (MediaSessionCompat) field(MusicService.class, "session").get(service.get());
        // The metadata sits in the session's implementation object, whose concrete class may
        // inherit mMetadata, which the superclass walk in field covers.
        Object impl = field(MediaSessionCompat.class, "mImpl").get(session);
        MediaMetadataCompat metadata = (MediaMetadataCompat) field(impl.getClass(), "mMetadata").get(impl);
        // The compat controller wraps a framework MediaController, whose shadow accepts metadata
        // directly.
        MediaController controller = (MediaController) MediaControllerCompat.getMediaController(activity).getMediaController();
        shadowOf(controller).setMetadata((MediaMetadata) metadata.getMediaMetadata());
        // Setting the metadata alone notifies nobody; this call runs the registered callbacks, and
        // the final looper pass delivers what they post.
        shadowOf(controller).executeOnMetadataChanged((MediaMetadata) metadata.getMediaMetadata());
        waitFor(() -> true);
    }


    protected static RecyclerView listOf(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of the type supplies its list view; a type with no
            // fragment fails the test.
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.list);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the text in the home search field and opens the screen it starts. */
    protected static SongListActivity search(String text) throws Exception {
        MainActivity home = startHome();
        EditText search = home.findViewById(R.id.et_search);
        search.setText(text);
        // The editor action runs MainActivity's search listener, which starts SongListActivity;
        // that intent is taken back and the activity built from it here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SongListActivity.class, intent).setup().get();
    }

    protected static String toastText() {
        // The latest toast must have a custom view containing tv_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    protected static MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the home screen's Trending page to fill. */
    protected static RecyclerView trendingList(MainActivity activity) throws Exception {
        final RecyclerView list = listOf(activity, SongListFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens a row's song menu and picks the item. */
    protected static void chooseSongMenuItem(RecyclerView list, int row, int itemId) {
        // Laying the list out first makes the row views exist before a row is clicked.
        texts(list, R.id.tv_song_title);
        list.getChildAt(row).findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item click goes straight to the popup's listener rather than through a shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** Runs the main looper until the condition holds, as network callbacks arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the main looper, where Retrofit callbacks are posted, then checks the
            // condition; a condition of true gives exactly one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Past the 10-second deadline the test fails with timed out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives network threads time before the next pass.
            Thread.sleep(20);
        }
    }

    /** Lays out the list and returns the text of the view with the given id in each row. */
    protected static List<String> texts(RecyclerView list, int id) {
        // An exact 1080 by 20000 pixel size gives the RecyclerView room to lay out rows far down
        // the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of that id are skipped.
            TextView view = list.getChildAt(i).findViewById(id);
            // A removed row stays a child while it animates out.
            if (view != null && list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
