package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

/**
 * Stand-in for RongCloud's @-mention manager. The stand-in's input bar has no member picker, so a
 * sent text mentions no one.
 */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
