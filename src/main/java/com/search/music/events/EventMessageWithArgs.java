/*
 * Pairs a BackgroundEvent with a varargs array of untyped arguments, both fixed at construction,
 * so readers must know each argument's position and type.
 */
package com.search.music.events;

/**
 * Background event with its arguments.
 */
public class EventMessageWithArgs {
    private final BackgroundEvent type;
    private final Object[] args;

    public BackgroundEvent getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }

    public EventMessageWithArgs(BackgroundEvent type, Object... args) {
        this.type = type;
        this.args = args;
    }

}
