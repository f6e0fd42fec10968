package com.search.music.events;

/**
 * Only the type is fixed at construction; label, text and extra stay null and itemId stays 0
 * until set.
 */
public class EventMessage {

    private final EventType type;
    private String label;
    private String text;
    /**
     * The id of the item the event is about: addToFavorites stores a playlist id here.
     */
    private long itemId;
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

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
