/*
 * Keeps the text and a mention that no getter here returns, unlike RongCloud's TextMessage.
 */
package io.rong.message;

import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's text message content.
 */
public class TextMessage extends MessageContent {
    private final String content;
    private MentionedInfo mentionedInfo;

    private TextMessage(String content) {
        super("RC:TxtMsg");
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }
}
