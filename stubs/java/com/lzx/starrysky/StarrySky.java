package com.lzx.starrysky;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Stand-in for the StarrySky player (not served by any registry): one control that plays a song
 * by handing its url on to android.media.MediaPlayer, and pauses it.
 */
public class StarrySky {

    private static final String TAG = "StarrySky";
    private static final StarrySky INSTANCE = new StarrySky();

    private MediaPlayer mPlayer;
    private SongInfo mNowPlaying;

    public static StarrySky with() {
        return INSTANCE;
    }

    public SongInfo getNowPlayingSongInfo() {
        return mNowPlaying;
    }

    /**
     * Stops the song before and plays this one as soon as it is prepared, looping.
     */
    public void playMusicByInfo(SongInfo info) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mNowPlaying = info;
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(true);
        mPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mPlayer.setDataSource(info.getSongUrl());
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "playMusicByInfo: " + e.getLocalizedMessage());
        }
    }

    public void pauseMusic() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }
}
