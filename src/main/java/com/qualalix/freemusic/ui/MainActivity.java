/*
 * Builds the home screen: a ViewPager over three fixed page fragments titled from the home_pages
 * array, and a search field whose editor action opens SongListActivity for the typed text.
 */
package com.qualalix.freemusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualalix.freemusic.R;

/**
 * The home screen: the Trending, Song lists and My playlists pages and the song search field.
 */
public class MainActivity extends MusicBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each page fragment is created once and the adapter hands back the same instance; the
        // argument 1 is the Trending page's source.
        final Fragment[] pages = {SongListFragment.newInstance(1), SongListsFragment.newInstance(),
                PlaylistFragment.newInstance()};
        // Titles are read by the same position as the pages, so the array needs at least three
        // entries in the same order.
        final String[] titles = getResources().getStringArray(R.array.home_pages);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        EditText etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                // Blank or whitespace-only text returns false, leaving the action unhandled and
                // opening nothing.
                if (text.isEmpty()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                // Source 0 marks a search and KEY carries the trimmed text; the bundle goes under
                // intentData, where BaseActivity reads it back.
                bundle.putInt("source", 0);
                bundle.putString("KEY", text);
                Intent intent = new Intent(MainActivity.this, SongListActivity.class);
                intent.putExtra("intentData", bundle);
                startActivity(intent);
                // Returning true consumes the editor action.
                return true;
            }
        });
    }
}
