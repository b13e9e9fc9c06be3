/*
 * Shows the stored playlists from PlayListDao in a two-column grid of cards. Tapping a card opens
 * SongListActivity with source 3 and the tapped PlayListDbBean. Each card's overflow menu can
 * queue all of the playlist's songs through an EventBus SongQueue, or delete the playlist from
 * both the DAO and the grid. An empty list shows a default empty view with a fixed message.
 */
package com.qualalix.freemusic.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualalix.freemusic.R;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.util.DisplayUtils;
import com.qualalix.freemusic.util.PlayListDao;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PlaylistFragment extends BaseFragment {

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews(View contentView, @Nullable Bundle savedInstanceState, LayoutInflater inflater) {
        recyclerView = contentView.findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        recyclerView.addItemDecoration(new SongListsFragment.GridSpacingDecoration(spacingInPixels));

        progressBar = contentView.findViewById(R.id.progressBar);
        // The list is read from the DAO once, when the views are built; after that it changes only
        // through the adapter's own remove calls.
        adapter = new PlaylistAdapter(PlayListDao.getPlayLists());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Source 3 tells SongListActivity to read a PlayListDbBean from the DATA key; the
                // item is cast to Parcelable, so the bean type must implement it.
                bundle.putInt("source", 3);
                bundle.putParcelable("DATA", (Parcelable) adapter.getItem(position));
                openActivity(SongListActivity.class, bundle);
            }
        });
        progressBar.setVisibility(View.GONE);
        initEmptyView(inflater);
    }

    private PlaylistAdapter adapter;

    private void initEmptyView(LayoutInflater inflater) {
        try {
            // Any exception from binding is ignored, so the empty view below is still attached.
            adapter.bindToRecyclerView(recyclerView);
        } catch (Exception e) {
        }
        View view = inflater.inflate(
                R.layout.layout_empty_view_default, null);
        TextView tvEmpty = view.findViewById(R.id.text_empty_title);
        tvEmpty.setText("No playlist here!");
        adapter.setEmptyView(view);
    }


    class PlaylistAdapter extends BaseQuickAdapter<PlayListDbBean, BaseViewHolder> {

        int itemImageHeight;

        public PlaylistAdapter(@Nullable List<PlayListDbBean> data) {
            super(R.layout.item_song_list, data);
            int screenWidth = DisplayUtils.getScreenWidth(PlaylistFragment.this.getContext());
            // Each image is half the screen width minus 4dp so the cells fit the two columns. With
            // a 1080px screen and dp2px returning 12 for 4dp, the height is 540 - 12 = 528px.
            itemImageHeight = screenWidth / 2 - DisplayUtils.dp2px(PlaylistFragment.this.getContext(), 4.0F);
        }

        @Override
        protected void convert(BaseViewHolder helper, PlayListDbBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(final BaseViewHolder holder, final PlayListDbBean playList) {
            ImageView imageView = holder.getView(R.id.iv_song_list);
            // The height is rewritten only when it differs, because recycled views keep the height
            // from their previous bind.
            if (imageView.getLayoutParams().height != itemImageHeight) {
                imageView.getLayoutParams().height = itemImageHeight;
            }

            holder.addOnClickListener(R.id.popup_menu);
            holder.setVisible(R.id.popup_menu, true);
            holder.getView(R.id.popup_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(mContext, v);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.play_all:
                                    SongQueue songQueue = new SongQueue();
                                    // Playback starts at the playlist's first song; the subscriber
                                    // to SongQueue on the default EventBus does the actual
                                    // queueing.
                                    songQueue.position = 0;
                                    songQueue.data = PlayListDao.getSongsOfPlayList(playList.mId);
                                    EventBus.getDefault().post(songQueue);
                                    break;
                                case R.id.delete:
                                    PlayListDao.deletePlayList(playList);
                                    // Uses the holder's position at click time rather than at bind
                                    // time, so the correct row is removed even after earlier rows
                                    // have shifted.
                                    adapter.remove(holder.getLayoutPosition());
                                    break;
                                default:
                                    break;
                            }
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popup.inflate(R.menu.menu_play_list);
                    popup.show();
                }
            });
            Glide.with(PlaylistFragment.this)
                    .load(playList.mIconUrl)
                    .placeholder(R.drawable.image_song_default)
                    .into((ImageView) holder.getView(R.id.iv_song_list));
            holder.setText(R.id.tv_songlist_title, playList.mName);
            // The size is joined with an empty string so that the text overload of setText is used
            // instead of the resource-id one.
            holder.setText(R.id.tv_owner, playList.mSize + "");
        }

    }
}
