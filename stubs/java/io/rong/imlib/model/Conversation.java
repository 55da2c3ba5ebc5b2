package io.rong.imlib.model;

/**
 * Stand-in for RongCloud's conversation model: its types, with the numbers and names the IM
 * server and the conversation uri use.
 */
public class Conversation {
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public String getName() {
            return name().toLowerCase();
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
