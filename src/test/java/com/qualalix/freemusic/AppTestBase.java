package com.qualalix.freemusic;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualalix.freemusic.playback.PlaybackManager;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the music API stand-in on the port of the api_base_url setting, gives the device's part
 * (the media browser bound to MusicService) and clears the app's shared instances between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static com.sun.net.httpserver.HttpServer server;
    protected ServiceController<MusicService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MusicApiServer.start("stubs/catalogue.json", 8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Creates MusicService and lets MediaBrowserCompat connections reach it. */
    @Before
    public void bindMusicService() {
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                service.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @After
    public void clearSharedInstances() throws Exception {
        service.destroy();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(PlaybackManager.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }


    /** Runs the main looper until the condition holds, as network callbacks arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lays out the list and returns the text of the view with the given id in each row. */
    protected static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }
}
