/*
 * Holds one analytics event. The name, position and play sequence are fixed at construction, and
 * the extra string stays null until setExtra is called. Nothing here checks or formats the values.
 */
package com.nortator.games.sdk.data.bean;

/**
 * One analytics event: its name, where it happened, the play sequence and extra data.
 */
public class EventModel {
    private final String eventName;
    private final String eventPos;
    private final String playSeq;
    private String extra;

    public EventModel(String eventName, String eventPos, String playSeq) {
        this.eventName = eventName;
        this.eventPos = eventPos;
        this.playSeq = playSeq;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventPos() {
        return eventPos;
    }

    public String getPlaySeq() {
        return playSeq;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
