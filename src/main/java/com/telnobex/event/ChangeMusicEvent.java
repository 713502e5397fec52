/*
 * Event holding one track id; MainActivity plays the matching list entry.
 */
package com.telnobex.event;

/**
 * 切换音乐事件, 只带曲目 id
 */
public class ChangeMusicEvent {

    public Long trackId;

    public ChangeMusicEvent(Long trackId) {
        this.trackId = trackId;
    }
}
