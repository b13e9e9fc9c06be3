/*
 * Builds a song list screen whose title and SongListFragment depend on the integer "source" in the
 * inherited intentData bundle, then writes the title into tv_title.
 */
package com.qualalix.freemusic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.qualalix.freemusic.R;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongListBean;
import com.qualalix.freemusic.util.FragmentNavigator;

public class SongListActivity extends MusicBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        String title = null;
        // Source 0 reads a string KEY that serves as both title and fragment argument. Source 2
        // reads a SongListBean under DATA and passes its id. Source 3 reads a PlayListDbBean under
        // DATA and passes it whole. Any other value adds no fragment and leaves the title null.
        int source = intentData.getInt("source");
        if (source == 0) {
            title = intentData.getString("KEY");

            SongListFragment fragment = SongListFragment.newInstance(title, source);
            FragmentNavigator.create(getSupportFragmentManager())
                    .replaceFragment(R.id.fragment_container, fragment);

        } else if (source == 2) {
            SongListBean item = intentData.getParcelable("DATA");
            title = item.mTitle;
            SongListFragment fragment = SongListFragment.newInstance(item.mId, source);
            FragmentNavigator.create(getSupportFragmentManager())
                    .replaceFragment(R.id.fragment_container, fragment);
        } else if (source == 3) {
            PlayListDbBean item = intentData.getParcelable("DATA");
            title = item.mName;
            SongListFragment fragment = SongListFragment.newInstance(item, 3);
            FragmentNavigator.create(getSupportFragmentManager())
                    .replaceFragment(R.id.fragment_container, fragment);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }
}
