package com.qualalix.freemusic;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualalix.freemusic.ui.MainActivity;
import com.qualalix.freemusic.util.ThemeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void launcherShowsThreePagesSearchFieldAndHiddenControls() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Trending", pager.getAdapter().getPageTitle(0));
        assertEquals("Song lists", pager.getAdapter().getPageTitle(1));
        assertEquals("My playlists", pager.getAdapter().getPageTitle(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_search).getVisibility());
        assertNotNull(android.support.v4.media.session.MediaControllerCompat.getMediaController(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_playback_controls).isHidden());
    }

    @Test
    public void themeColorComesFromTheManifestTheme() {
        int color = ThemeUtils.getThemeColor(RuntimeEnvironment.getApplication(), R.attr.colorPrimary, 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimary), color);
    }
}
