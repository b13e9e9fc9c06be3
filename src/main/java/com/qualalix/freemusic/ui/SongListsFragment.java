/*
 * Shows song lists from the service's getSongLists request in a two-column grid and leaves out
 * entries with one title. initViews sets up the grid, spacing and click handling, then starts the
 * load only when a network is available. The response fills the adapter, hides the progress bar
 * and sets the empty view. Tapping a card opens SongListActivity with source 2 and the tapped
 * item.
 */
package com.qualalix.freemusic.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualalix.freemusic.R;
import com.qualalix.freemusic.util.DisplayUtils;
import com.qualalix.freemusic.util.NetworkUtils;
import com.qualalix.freemusic.util.ToastUtils;
import com.qualalix.freemusic.model.SongListBean;
import com.qualalix.freemusic.service.ApiService;
import com.qualalix.freemusic.service.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongListsFragment extends BaseFragment {

    public static SongListsFragment newInstance() {
        Bundle args = new Bundle();

        SongListsFragment fragment = new SongListsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;

    private SongListAdapter adapter;

    private ProgressBar progressBar;

    /**
     * Kept so that onDestroyView can cancel the request if the views are torn down first.
     */
    private Call<List<SongListBean>> songListsCall;

    /**
     * Runs the request asynchronously; each callback returns early if the activity is gone or
     * finishing.
     */
    private void loadSongLists() {
        songListsCall = ServiceFactory.create(ApiService.class).getSongLists();

        songListsCall.enqueue(new Callback<List<SongListBean>>() {
            @Override
            public void onResponse(Call<List<SongListBean>> call, Response<List<SongListBean>> response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null or empty body leaves this empty, so the default empty view shows.
                List<SongListBean> songLists = new ArrayList<>();
                if (response.body() != null && response.body().size() > 0) {
                    for (SongListBean songListBean : response.body()) {
                        // Lists whose title contains this phrase are skipped. A list with a null
                        // mTitle is kept.
                        if (songListBean.mTitle != null && songListBean.mTitle.contains("Best of NU House")) {
                            continue;
                        }
                        songLists.add(songListBean);
                    }
                }
                adapter.setNewData(songLists);
                progressBar.setVisibility(View.GONE);
                showEmptyView();
            }

            @Override
            public void onFailure(Call<List<SongListBean>> call, Throwable t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showEmptyView();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState, LayoutInflater inflater) {
        recyclerView = view.findViewById(R.id.list);
        // Two columns; GridSpacingDecoration below relies on this count to tell left cards from
        // right ones.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = view.findViewById(R.id.progressBar);
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        adapter = new SongListAdapter(null);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is cast to Parcelable, so every item must be Parcelable. It travels
                // under "DATA", with source 2 marking it as a song list.
                Bundle bundle = new Bundle();
                bundle.putInt("source", 2);
                bundle.putParcelable("DATA", (Parcelable) adapter.getItem(position));
                openActivity(SongListActivity.class, bundle);

            }
        });

        // Without a network, no request is made and no empty view is set; only the toast and the
        // hidden progress bar show.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadSongLists();
        } else {
            ToastUtils.showToast("Please check your network!");
            progressBar.setVisibility(View.GONE);
        }
    }

    class SongListAdapter extends BaseQuickAdapter {

        /**
         * Height in pixels for each cover: half the screen width minus 4dp. For example, a
         * 1080-pixel screen gives 540 minus the pixel value of 4dp.
         */
        int itemSize;

        public SongListAdapter(@Nullable List<SongListBean> data) {
            super(R.layout.item_song_list, data);
            itemSize = DisplayUtils.getScreenWidth(SongListsFragment.this.getContext()) / 2
                    - DisplayUtils.dp2px(SongListsFragment.this.getContext(), 4.0F);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem(baseViewHolder, (SongListBean) o);
        }

        protected void bindItem(final BaseViewHolder viewHolder, final SongListBean bean) {
            ImageView imageView = viewHolder.getView(R.id.iv_song_list);

            // Makes each cover exactly itemSize tall, so all cards in the grid match. The layout
            // params are written only when the height differs.
            if (imageView.getLayoutParams().height != itemSize) {
                imageView.getLayoutParams().height = itemSize;
            }

            // The popup menu view in the row layout is hidden on every row here.
            viewHolder.setVisible(R.id.popup_menu, false);

            // For the entry with this id that has a user, the user's avatar is shown instead of
            // the list's cover image.
            if (!TextUtils.isEmpty(bean.mId) && bean.mId.equals("p58vg0") && bean.mUser != null) {
                // 加载个人首像
                Glide.with(SongListsFragment.this)
                        .load(bean.mUser.mAvatarUrl)
                        .placeholder(R.drawable.image_song_default)
                        .into((ImageView) viewHolder.getView(R.id.iv_song_list));
            } else {
                Glide.with(SongListsFragment.this)
                        .load(bean.mImageUrl)
                        .placeholder(R.drawable.image_song_default)
                        .into((ImageView) viewHolder.getView(R.id.iv_song_list));
            }
            viewHolder.setText(R.id.tv_songlist_title, bean.mTitle);
            // A list without a user shows no owner. Appending "" turns a null mName into the text
            // "null".
            viewHolder.setText(R.id.tv_owner, bean.mUser != null ? bean.mUser.mName + "" : "");
        }
    }

    /**
     * Uses the default empty layout by resource id, without changing its text.
     */
    private void showEmptyView() {
        try {
            adapter.bindToRecyclerView(recyclerView);
        } catch (Exception e) {

        }
        adapter.setEmptyView(R.layout.layout_empty_view_default);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (songListsCall != null) {
            songListsCall.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Gives each card a top gap of spacing and splits spacing evenly between the two columns,
     * leaving outer edges at zero. With spacing 16, a left card gets right 8 and a right card gets
     * left 8, a 16-pixel gap.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Even adapter positions are the left column. A NO_POSITION of -1 gives -1 % 2 == -1,
            // so it takes the right-column offsets.
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.top = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.top = spacing;
                outRect.right = 0;
            }
        }
    }
}
