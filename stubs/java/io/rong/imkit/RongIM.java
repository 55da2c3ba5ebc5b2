package io.rong.imkit;

import io.rong.eventbus.EventBus;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for RongCloud's IM kit entry. An in-process message store per conversation stands in
 * for RongCloud's IM server (and the local history it syncs): a sent message is stored and posted
 * on the kit's event bus, where each open conversation of it shows it.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, List<Message>> store = new HashMap<>();
    private UserInfo currentUserInfo;
    private int lastMessageId;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        long now = System.currentTimeMillis();
        message.setMessageId(++lastMessageId);
        message.setUId(UUID.randomUUID().toString());
        message.setSenderUserId(currentUserInfo == null ? null : currentUserInfo.getUserId());
        message.getContent().setUserInfo(currentUserInfo);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(now);
        message.setReceivedTime(now);
        getMessages(message.getConversationType(), message.getTargetId()).add(message);
        EventBus.getDefault().post(message);
    }

    /**
     * The stored messages of one conversation, oldest first.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + ":" + targetId;
        List<Message> messages = store.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            store.put(key, messages);
        }
        return messages;
    }
}
