/*
 * Static playlist storage helpers over OrmLite DAOs taken from the DatabaseHelper singleton with
 * the application context. SongPlayListPost rows link songs to playlists. Each playlist row also
 * stores a size and an icon URL, and these are updated whenever a link is added or removed. The
 * playlist with id 1 is the favourites list: DatabaseHelper.onCreate creates it and getPlayLists
 * leaves it out. SQL errors are printed and turned into -1 or null results.
 */
package com.qualalix.freemusic.util;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.qualalix.freemusic.MyApplication;
import com.qualalix.freemusic.model.PlayListDbBean;
import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongPlayListPost;
import com.qualalix.freemusic.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlayListDao {

    /**
     * Returns 1 when a new link is made, 0 when the song is already in the playlist, and -1 on an
     * SQL error.
     */
    public static int addSongToPlayList(SongBean songBean, PlayListDbBean playListDbBean) {
        int result = -1;

        try {
            Dao<SongPlayListPost, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(SongPlayListPost.class);
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq(SongPlayListPost.PLAYLIST_ID_FIELD_NAME, playListDbBean.mId).and().eq(SongPlayListPost.SONG_ID_FIELD_NAME, songBean.mId);
            SongPlayListPost songPlayListPost = (SongPlayListPost) builder.queryForFirst();
            // Only a new link changes anything. For example, adding a new song to a playlist of
            // size 3 makes it size 4, sets its icon to the song's image and returns 1. Adding the
            // same song again returns 0 and changes nothing.
            if (songPlayListPost == null) {

                songPlayListPost = new SongPlayListPost();
                songPlayListPost.songBean = songBean;
                songPlayListPost.playListDbBean = playListDbBean;

                playListDbBean.mSize += 1;
                playListDbBean.mIconUrl = songBean.mImageUrl;
                // The playlist, song and song's user are saved before the link row is created, so
                // the link points at stored rows.
                savePlayList(playListDbBean);
                saveSong(songBean);

                dao.create(songPlayListPost);
                result = 1;
            } else {
                result = 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the first playlist whose name matches. If none matches, or the lookup fails, -1 is
     * returned.
     */
    public static int addSongToPlayListByName(SongBean songBean, String playlistName) {
        int result;
        PlayListDbBean playListDbBean = null;
        try {
            Dao<PlayListDbBean, Integer> playListDbBeanDao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            QueryBuilder<PlayListDbBean, Integer> playListDbBeanQueryBuilder = playListDbBeanDao.queryBuilder();
            Where<PlayListDbBean, Integer> playListDbBeanIntegerWhere = playListDbBeanQueryBuilder.where();
            playListDbBeanIntegerWhere.eq("name", playlistName);
            playListDbBean = playListDbBeanQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        result = playListDbBean == null ? -1 : addSongToPlayList(songBean, playListDbBean);
        return result;
    }

    /**
     * Returns 1 when createOrUpdate inserted a row, 0 when it updated an existing one, and -1 on
     * an SQL error.
     */
    public static long savePlayList(PlayListDbBean playListDbBean) {
        long result = -1;
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(playListDbBean);
            result = status.isUpdated() ? 0 : 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long createPlayList(String playListName) {
        long result;
        // Only the name is set. The 1, 0 or -1 result follows the same rule as savePlayList.
        PlayListDbBean playListDbBean = new PlayListDbBean();
        playListDbBean.mName = playListName;
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(playListDbBean);
            result = status.isUpdated() ? 0 : 1;
        } catch (SQLException e) {
            result = -1;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps each link row of the playlist to its songBean, in query order. Returns an empty list
     * when there are no links and null on an SQL error.
     */
    public static List<SongBean> getSongsOfPlayList(int playlistId) {
        try {
            Dao<SongPlayListPost, Integer> tempDao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(SongPlayListPost.class);
            QueryBuilder builder = tempDao.queryBuilder();
            Where where = builder.where();
            where.eq(SongPlayListPost.PLAYLIST_ID_FIELD_NAME, playlistId);
            List list = builder.query();
            if (list != null) {
                List<SongBean> songBeanList = new ArrayList<>();
                for (SongPlayListPost songPlayListPost : (List<SongPlayListPost>) list) {
                    songBeanList.add(songPlayListPost.songBean);
                }
                return songBeanList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the playlist "Favourite" with the fixed id 1 that getFavouritePlayList and
     * getPlayLists depend on. DatabaseHelper.onCreate calls it.
     */
    public static void createFavouritePlayList() {
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            PlayListDbBean favouritePlayList = new PlayListDbBean();
            favouritePlayList.mName = "Favourite";
            favouritePlayList.mId = 1;
            dao.create(favouritePlayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void saveSong(SongBean songBean) {
        try {
            // The song is upserted first, then the User it references.
            DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(SongBean.class).createOrUpdate(songBean);
            DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(User.class).createOrUpdate(songBean.mUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of link rows deleted, or -1 on an SQL error.
     */
    public static int removeSongFromPlayList(SongBean songBean, PlayListDbBean playListDbBean) {
        int result = -1;
        try {
            Dao<SongPlayListPost, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(SongPlayListPost.class);
            DeleteBuilder<SongPlayListPost, Integer> deleteBuilder = dao.deleteBuilder();
            Where<SongPlayListPost, Integer> where = deleteBuilder.where();
            where.eq(SongPlayListPost.PLAYLIST_ID_FIELD_NAME, playListDbBean.mId).and().eq(SongPlayListPost.SONG_ID_FIELD_NAME, songBean.mId);
            result = deleteBuilder.delete();
            // After the delete, the size is lowered by one. The icon is taken again from the first
            // remaining link, or null when none remain, and the playlist is saved.
            playListDbBean.mSize -= 1;
            playListDbBean.mIconUrl = getPlayListIconUrl(playListDbBean.mId);
            savePlayList(playListDbBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static PlayListDbBean getFavouritePlayList() {
        PlayListDbBean playListDbBean = null;
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            // Looks up the playlist by its fixed id 1. Returns null if the query throws an SQL
            // error.
            List<PlayListDbBean> playListDbBeans = dao.queryForEq("id", 1);
            playListDbBean = playListDbBeans.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playListDbBean;
    }

    /**
     * Returns the image URL of the first link row's song for this playlist. Returns null when the
     * playlist has no links or the query fails.
     */
    public static String getPlayListIconUrl(int playlistId) {
        try {
            Dao<SongPlayListPost, Integer> tempDao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(SongPlayListPost.class);
            QueryBuilder builder = tempDao.queryBuilder();
            Where where = builder.where();
            where.eq(SongPlayListPost.PLAYLIST_ID_FIELD_NAME, playlistId);
            List list = builder.query();
            if (list != null && list.size() > 0) {
                return ((SongPlayListPost)list.get(0)).songBean.mImageUrl;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deletePlayList(PlayListDbBean playListDbBean) {
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            // Deletes only the playlist row. This method does not touch its SongPlayListPost rows.
            dao.delete(playListDbBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static List<PlayListDbBean> getPlayLists() {
        List<PlayListDbBean> playLists = null;
        try {
            Dao<PlayListDbBean, Integer> dao = DatabaseHelper.getInstance(MyApplication.getInstance()).getDao(PlayListDbBean.class);
            QueryBuilder<PlayListDbBean, Integer> queryBuilder = dao.queryBuilder();
            Where<PlayListDbBean, Integer> where = queryBuilder.where();
            where.not().eq("id", 1);
            playLists = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playLists;
    }

}
