/*
 * Retrofit calls for searching songs by text, the trending songs, one song list's songs by its id
 * and all song lists; each returns an unexecuted Call.
 */
package com.qualalix.freemusic.service;

import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The music web API.
 */
public interface ApiService {

    @GET("songs")
    Call<List<SongBean>> querySongs(@Query("q") String text);

    @GET("songs/trending")
    Call<List<SongBean>> getTrendingSongList();

    @GET("songlists/{id}/songs")
    Call<List<SongBean>> getSongList(@Path("id") String id);

    @GET("songlists")
    Call<List<SongListBean>> getSongLists();
}
