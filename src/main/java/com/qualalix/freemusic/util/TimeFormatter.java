/*
 * Turns a duration in whole seconds into a clock string: m:ss below an hour and h:mm:ss from an
 * hour on. Seconds are always two digits. Minutes are padded only in the hour form, and hours are
 * never padded.
 */
package com.qualalix.freemusic.util;

public class TimeFormatter {

    // 例如，一首歌的时间为3:27
    public static String formatDuration(long duration) {
        String showtime = null;
        // Below a minute the result is "0:" plus two-digit seconds, for example 7 gives "0:07" and
        // 45 gives "0:45".
        if (duration < 10) {
            showtime = "0:0" + duration;
        } else if (duration < 60) {
            showtime = "0:" + duration;
        } else if (duration < 60 * 60) {
            // For example, 207 gives minute 3 and second 207 - 180 = 27, so "3:27". 605 gives
            // "10:05". Both minute branches build the same strings.
            long minute = duration / 60;
            long second = duration - (minute * 60);
            if (minute < 10) {
                if (second < 10) {
                    showtime = minute + ":0" + second;
                } else {
                    showtime = minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    showtime = minute + ":0" + second;
                } else {
                    showtime = minute + ":" + second;
                }
            }
        } else {
            // For example, 3725 gives hour 1; the remaining 125 gives minute 2 and second 5, so
            // "1:02:05".
            long hour = duration / (60 * 60);

            long minute = (duration - (hour * 60 * 60)) / 60;
            long second = duration - (hour * 60 * 60) - (minute * 60);
            if (hour < 10) {
                if (minute < 10) {
                    if (second < 10) {
                        showtime = hour + ":0" + minute + ":0" + second;
                    } else {
                        showtime = hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        showtime = hour + ":" + minute + ":0" + second;
                    } else {
                        showtime = hour + ":" + minute + ":" + second;
                    }
                }
            } else {
                if (minute < 10) {
                    if (second < 10) {
                        showtime = hour + ":0" + minute + ":0" + second;
                    } else {
                        showtime = hour + ":0" + minute + ":" + second;
                    }
                } else {
                    if (second < 10) {
                        showtime = hour + ":" + minute + ":0" + second;
                    } else {
                        showtime = hour + ":" + minute + ":" + second;
                    }
                }
            }
        }
        return showtime;
    }
}
