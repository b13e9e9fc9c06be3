/*
 * Shows a vertical list of songs whose origin is picked by the "source" argument, which onCreate
 * reads before initViews uses it. Sources 0, 1 and 2 load songs over the network with a Retrofit
 * call, and source 3 reads a playlist's songs from the local database through PlayListDao. Each
 * load path fills the adapter, hides the progress bar and then sets an empty view. Tapping a row
 * posts a SongQueue event to EventBus. Each row's popup menu either posts a SongAction event or
 * changes playlists through PlayListDao.
 */
package com.qualalix.freemusic.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualalix.freemusic.R;
import com.qualalix.freemusic.util.NetworkUtils;
import com.qualalix.freemusic.util.PlayListDao;
import com.qualalix.freemusic.util.TimeFormatter;
import com.qualalix.freemusic.util.ToastUtils;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongAction;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.service.ApiService;
import com.qualalix.freemusic.service.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongListFragment extends BaseFragment {

    /**
     * Stores only the source and no "key", so it fits source 1, whose trending request takes no
     * parameter.
     */
    public static SongListFragment newInstance(int source) {
        Bundle args = new Bundle();
        args.putInt("source", source);

        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The playlist is stored as a Parcelable under "key", which is how loadSongs reads it back for
     * source 3.
     */
    public static SongListFragment newInstance(PlayListDbBean play, int source) {
        Bundle args = new Bundle();
        args.putParcelable("key", play);
        args.putInt("source", source);

        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The string under "key" is read with getString and passed to querySongs for source 0 or to
     * getSongList for source 2.
     */
    public static SongListFragment newInstance(String key, int source) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putInt("source", source);

        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 0 is a query, 1 is trending, 2 is a song list and 3 is a local playlist. It stays 0 when the
     * fragment has no arguments.
     */
    private int source;
    private RecyclerView recyclerView;

    private SongAdapter songAdapter;

    private ProgressBar progressBar;

    /**
     * Kept so that onDestroyView can cancel the request. It stays null for source 3, which makes
     * no request.
     */
    private Call<List<SongBean>> songCall;

    /**
     * Set only on the source 3 path; the popup menu's delete action removes songs from this
     * playlist.
     */
    private PlayListDbBean playList;

    /**
     * Fills the adapter from the source's data and then sets the empty view, which shows only if
     * the list is empty. The inflater is passed through so that showEmptyView can build its view.
     */
    private void loadSongs(final LayoutInflater inflater) {

        // Reads the database on the calling thread and completes before the method returns, so no
        // callback or cancellation is involved.
        if (source == 3) {
            playList = getArguments().getParcelable("key");
            List<SongBean> songs = PlayListDao.getSongsOfPlayList(playList.mId);

            songAdapter.setNewData(songs);
            progressBar.setVisibility(View.GONE);
            showEmptyView(inflater);
        } else {
            switch (source) {
                case 0:
                    songCall = ServiceFactory.create(ApiService.class).querySongs(getArguments().getString("key"));
                    break;
                case 1:
                    songCall = ServiceFactory.create(ApiService.class).getTrendingSongList();
                    break;
                case 2: {
                    songCall = ServiceFactory.create(ApiService.class).getSongList(getArguments().getString("key"));
                    break;
                }
                default:
                    break;
            }
            // The callbacks run later, possibly after the fragment has lost its activity, so each
            // one checks the activity first.
            songCall.enqueue(new Callback<List<SongBean>>() {
                @Override
                @TargetApi(17)
                public void onResponse(Call<List<SongBean>> call, final Response<List<SongBean>> response) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // A filtered copy. A null or empty body leaves it empty, and the adapter then
                    // shows the "No song here!" empty view.
                    final List<SongBean> songs = new ArrayList<>();
                    if (response.body() != null && response.body().size() > 0) {
                        for (SongBean song : response.body()) {
                            // Songs whose title contains either phrase are left out. A song with a
                            // null mTitle is kept.
                            if (song.mTitle == null || !song.mTitle.contains("People Take Pictures of Each Other") && !song.mTitle.contains("stimulate")) {
                                songs.add(song);
                            }
                        }
                    }
                    // The second check adds isDestroyed, which Activity provides only from API 17;
                    // the @TargetApi(17) on this method covers that call.
                    Activity activity = getActivity();

                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    songAdapter.setNewData(songs);
                    progressBar.setVisibility(View.GONE);
                    showEmptyView(inflater);
                }

                @Override
                public void onFailure(Call<List<SongBean>> call, Throwable t) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A failed request shows no message: it only hides the progress bar and shows
                    // the empty view.
                    progressBar.setVisibility(View.GONE);
                    showEmptyView(inflater);
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState, final LayoutInflater inflater) {
        // Builds the list, its adapter and its click handling, then starts the first load.
        recyclerView = view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; setNewData fills it once loadSongs has songs.
        songAdapter = new SongAdapter(null);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView.setAdapter(songAdapter);

        songAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The receiver gets the adapter's whole current list plus the tapped index. For
                // example, tapping the third row posts position 2 with all loaded songs.
                SongQueue queue = new SongQueue();
                queue.position = position;
                queue.data = adapter.getData();
                EventBus.getDefault().post(queue);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Source 3 is read from the database and needs no network. For the other sources, without a
        // network no load is attempted and no empty view is set.
        if (source == 3 || NetworkUtils.isNetworkAvailable(getContext())) {
            loadSongs(inflater);
        } else {
            ToastUtils.showToast("Please check your network!");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A raw BaseQuickAdapter using the item_song row layout. convert casts every item to SongBean,
     * so only SongBean lists may be given to it.
     */
    class SongAdapter extends BaseQuickAdapter {

        public SongAdapter(@Nullable List<SongBean> data) {
            super(R.layout.item_song, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindSong(baseViewHolder, (SongBean) o);
        }

        protected void bindSong(final BaseViewHolder viewHolder, final SongBean bean) {
            // Glide loads the image only when there is a URL, with image_song_default shown until
            // the load finishes.
            if (bean.mImageUrl != null) {
                Glide.with(SongListFragment.this)
                        .load(bean.mImageUrl)
                        .placeholder(R.drawable.image_song_default)
                        .into((ImageView) viewHolder.getView(R.id.iv_song));

            }
            if (bean.mTitle != null) {
                viewHolder.setText(R.id.tv_song_title, bean.mTitle);
            }
            if (bean.mDuration != null) {
                // The stored duration is turned into display text by TimeFormatter.
                viewHolder.setText(R.id.tv_duration, TimeFormatter.formatDuration(bean.mDuration));
            }
            viewHolder.addOnClickListener(R.id.popup_menu);
            // Each bind attaches a new listener that captures this row's bean and holder, so the
            // menu acts on the song shown at the moment of the tap.
            viewHolder.getView(R.id.popup_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new PopupMenu is built on every tap, anchored to the tapped view.
                    PopupMenu popupMenu = new PopupMenu(SongAdapter.this.mContext, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Play next and add to queue are posted as SongAction events for
                            // another component. Favourite and playlist actions write through
                            // PlayListDao. Delete removes the song from playList.
                            switch (item.getItemId()) {
                                case R.id.play_next:
                                    SongAction songAction = new SongAction();
                                    songAction.action = SongAction.ACTION_PLAY_NEXT;
                                    songAction.bean = bean;
                                    EventBus.getDefault().post(songAction);
                                    break;
                                case R.id.add_to_queue:
                                    SongAction songAction1 = new SongAction();
                                    songAction1.action = SongAction.ACTION_ADD_TOQUEUE;
                                    songAction1.bean = bean;
                                    EventBus.getDefault().post(songAction1);
                                    break;
                                case R.id.add_to_favourite:
                                    int count = PlayListDao.addSongToPlayList(bean, PlayListDao.getFavouritePlayList());
                                    showAddResult(count);
                                    break;
                                case R.id.add_to_playlist:
                                    showAddToPlaylistDialog(bean);
                                    break;
                                case R.id.delete:
                                    int result = PlayListDao.removeSongFromPlayList(bean, playList);
                                    // A count of zero or less counts as failure and leaves the row
                                    // in place. On success the row at the holder's current layout
                                    // position is removed.
                                    if (result <= 0) {
                                        ToastUtils.showToast("Delete failed!");
                                    } else {
                                        ToastUtils.showToast("Delete success!");
                                        songAdapter.remove(viewHolder.getLayoutPosition());
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    // Sources 0 to 2 get the online menu. Source 3 and any other value get the
                    // playlist menu.
                    if (source == 0 || source == 1 || source == 2) {
                        popupMenu.inflate(R.menu.menu_online_song);
                    } else if (source == 3) {
                        popupMenu.inflate(R.menu.menu_playlist_song);
                    } else {
                        popupMenu.inflate(R.menu.menu_playlist_song);
                    }
                    popupMenu.show();
                }
            });


        }
    }

    /**
     * Lets the user add a song to a playlist from a dialog. Choice 0 always creates a new
     * playlist; choice n maps to playLists.get(n - 1). For example, the third entry (which = 2)
     * picks playLists.get(1).
     */
    private void showAddToPlaylistDialog(final SongBean bean) {
        final List<PlayListDbBean> playLists = PlayListDao.getPlayLists();
        List<String> choices = new ArrayList<>();
        choices.add("Create new playlist");
        if (playLists != null && playLists.size() > 0) {
            for (PlayListDbBean play : playLists) {
                choices.add(play.mName);
            }
        }
        new MaterialDialog.Builder(getContext())
                .title("Add to playlist")
                .items(choices)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // createPlayList's result decides the outcome: below 0 is a failure, 1 is
                        // a new playlist that the song is then added to by name, and 0 means the
                        // name already exists. The same trimmed name is used for both calls.
                        if (which == 0) {
                            new MaterialDialog.Builder(getActivity())
                                    .title("Create new playlist")
                                    .positiveText("Create")
                                    .negativeText("Cancel")
                                    .input("Enter playlist name", "", false, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                            long result = PlayListDao.createPlayList(input.toString().trim());
                                            if (result < 0) {
                                                ToastUtils.showToast("create playlist fail!");
                                            } else if (result == 1) {
                                                int count = PlayListDao.addSongToPlayListByName(bean, input.toString().trim());
                                                showAddResult(count);
                                            } else if (result == 0) {
                                                ToastUtils.showToast("Playlist is exist!");
                                            }
                                        }
                                    }).build().show();
                        } else {
                            PlayListDao.addSongToPlayList(bean, playLists.get(which - 1));
                            dialog.dismiss();
                        }
                    }
                })
                .build().show();
    }

    /**
     * Counts of 0 and 1 both report success; any other value, such as -1 or 2, reports failure.
     */
    private void showAddResult(int count) {
        if (count == 1 || count == 0) {
            ToastUtils.showToast("Add success!");
        } else {
            ToastUtils.showToast("Add failed,please try later!");
        }
    }

    /**
     * The bind call is wrapped so that any exception, for example on a second bind, cannot stop
     * the empty view from being set.
     */
    private void showEmptyView(final LayoutInflater inflater) {
        try {
            songAdapter.bindToRecyclerView(recyclerView);
        } catch (Exception e) {

        }
        // Inflated with no parent so the adapter can attach it itself, and its title is replaced
        // with the fragment's own text.
        View emptyView = inflater.inflate(R.layout.layout_empty_view_default, null);
        ((TextView) emptyView.findViewById(R.id.text_empty_title)).setText("No song here!");
        songAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reads source here, so it is set before initViews picks a load path and before the menus are
     * chosen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (null != arg) {
            source = arg.getInt("source");
        }
    }

    /**
     * Cancels a pending request when the views go away. Retrofit then reports it through
     * onFailure, where the activity checks apply; for source 3 there is nothing to cancel.
     */
    @Override
    public void onDestroyView() {
        if (songCall != null) {
            songCall.cancel();
        }
        super.onDestroyView();
    }
}
