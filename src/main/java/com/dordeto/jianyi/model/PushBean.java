/*
 * Holds one value, room_id, read from the push payload.
 */
package com.dordeto.jianyi.model;

/**
 * 推送通知的自定义内容
 */
public class PushBean {
    private String room_id;

    public String getRoom_id() {
        return room_id;
    }

}
