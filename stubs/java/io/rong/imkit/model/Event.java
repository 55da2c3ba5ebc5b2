package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/**
 * Stand-in for RongCloud's kit events: a message taken away (open conversations drop it).
 */
public class Event {
    public static class DestructionEvent {
        private final Message message;

        public DestructionEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
