package com.qualalix.freemusic.util;

public class TimeFormatter {

    // 例如，一首歌的时间为3:27
    public static String formatDuration(long duration) {
        // duration is in seconds, and the minutes in m:ss form are not zero-padded. For example, 7
        // gives 0:07 and 45 gives 0:45.
        String showtime = null;
        if (duration < 10) {
            showtime = "0:0" + duration;
        } else if (duration < 60) {
            showtime = "0:" + duration;
        } else if (duration < 60 * 60) {
            // For example, 207 is 3 minutes and 27 seconds, giving 3:27, and 605 gives 10:05.
            long mSecond = duration / 60;
            long second = duration - (mSecond * 60);
            if (mSecond < 10) {
                if (second < 10) {
                    showtime = mSecond + ":0" + second;
                } else {
                    showtime = mSecond + ":" + second;
                }
            } else {
                if (second < 10) {
                    showtime = mSecond + ":0" + second;
                } else {
                    showtime = mSecond + ":" + second;
                }
            }
        } else {
            // For example, 3725 is 1 hour, 2 minutes and 5 seconds, giving 1:02:05.
            long hSecond = duration / (60 * 60);

            long mSecond = (duration - (hSecond * 60 * 60)) / 60;
            long second = duration - (hSecond * 60 * 60) - (mSecond * 60);
            if (hSecond < 10) {
                if (mSecond < 10) {
                    if (second < 10) {
                        showtime = hSecond + ":0" + mSecond + ":0" + second;
                    } else {
                        showtime = hSecond + ":0" + mSecond + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        showtime = hSecond + ":" + mSecond + ":0" + second;
                    } else {
                        showtime = hSecond + ":" + mSecond + ":" + second;
                    }
                }
            } else {
                if (mSecond < 10) {
                    if (second < 10) {
                        showtime = hSecond + ":0" + mSecond + ":0" + second;
                    } else {
                        showtime = hSecond + ":0" + mSecond + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        showtime = hSecond + ":" + mSecond + ":0" + second;
                    } else {
                        showtime = hSecond + ":" + mSecond + ":" + second;
                    }
                }
            }
        }
        return showtime;
    }
}
