package com.lzx.starrysky;

/**
 * Stand-in for StarrySky's SongInfo (the player library is not served by any registry): the
 * song's id, url, name and cover.
 */
public class SongInfo {

    private String songId;
    private String songUrl;
    private String songName;
    private String songCover;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }
}
