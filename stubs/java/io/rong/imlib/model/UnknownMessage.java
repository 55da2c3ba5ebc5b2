package io.rong.imlib.model;

/**
 * Stand-in for RongCloud's content of a kind this client doesn't know.
 */
public class UnknownMessage extends MessageContent {
    public UnknownMessage() {
        super(null);
    }
}
