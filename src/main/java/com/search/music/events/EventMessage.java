package com.search.music.events;

/**
 * Only the type is fixed at construction; label, text and extra stay null and timestamp stays 0
 * until set.
 */
public class EventMessage {

    private final EventType type;
    private String label;
    private String text;
    /**
     * Holds any long, not only a time: addToFavorites stores a playlist id here.
     */
    private long timestamp;
    private String extra;


    public EventMessage(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
