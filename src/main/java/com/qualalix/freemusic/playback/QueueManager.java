/*
 * Keeps the ordered songs and the index of the current one for PlaybackManager, which reads the
 * current song, inserts songs and steps the index forward or back with wrap-around.
 */
package com.qualalix.freemusic.playback;

import com.qualalix.freemusic.model.SongBean;
import com.qualalix.freemusic.model.SongQueue;
import com.qualalix.freemusic.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueManager {

    private List<SongBean> songs;
    private int position;

    public QueueManager() {
        position = 0;
        songs = Collections.synchronizedList(new ArrayList<SongBean>());
    }

    public SongBean getCurrent() {
        // Returns null when the queue is empty or the position lies outside it.
        if (songs.size() == 0 || position < 0 || position > songs.size() -1) return null;
        return songs.get(position);
    }

    /**
     * Inserts the song right after the current one.
     */
    public void addNext(SongBean song) {
        // A position of -1 blocks inserts; otherwise the song lands at position+1 and the later
        // songs shift back by one.
        if (songs == null || position == -1) return;
        songs.add(position+1, song);
    }

    public void addToEnd(SongBean song) {
        if (songs == null || position == -1) return;
        // A song already present, compared with equals, is not added a second time.
        if (!songs.contains(song)) {
            songs.add(song);
        }
    }

    public void load(SongQueue queue) {
        songs = new ArrayList<>(queue.data);
        position = queue.position;
    }

    public boolean advance(int offset) {

        if (songs == null) return false;

        if (songs.size() == 0) return false;

        int pos = (position + offset);
        // Example with 5 songs: from index 4, offset 1 gives 5 % 5 = 0, the first song; from index
        // 0, offset -1 gives -1, which maps to index 4, the last.
        if (pos < 0) {
            pos = songs.size() - 1;
        } else {
            pos = pos % songs.size();
        }

        if (pos > songs.size()) {
            Logger.error("QueueManager", "Cannot increment queue index by "+ offset + ". Current=" + position + " queue length=" + songs.size());
            return false;
        }
        position = pos;
        return true;
    }
}
