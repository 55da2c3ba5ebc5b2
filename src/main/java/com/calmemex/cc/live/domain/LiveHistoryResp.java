/*
 * Holds one page of history messages returned by the server and turns each item into a chat
 * Message. convert walks dataList, asks render to build the content for each item from its
 * classname, and then fills in sender, time, ids and status on the message. render blocks while
 * voice and image files download through Glide, so both methods run off the main thread, as their
 * annotation marks. An item that throws during conversion is logged and left out, so the returned
 * list can be shorter than dataList.
 */
package com.calmemex.cc.live.domain;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取历史消息返回实体
 */
public class LiveHistoryResp {
    @SerializedName("dataList")
    public List<DataItem> dataList;
    // 是否有下一页
    @SerializedName("hasNext")
    public boolean hasNext;

    /**
     * 转换为融云消息
     */
    @WorkerThread
    public List<Message> convert(Context context) {
        List<Message> messages = new ArrayList<>();
        // convert expects dataList to be set; an empty page returns an empty list.
        for (DataItem item : dataList) {
            // Any exception for one item, including a failed download inside render, skips only
            // that item, and the loop goes on with the next one.
            try {
                // 构建消息对象
                Message message = Message.obtain(
                        item.targetId,
                        Conversation.ConversationType.setValue(item.targetType),
                        render(context, item));
                // The object name is copied from classname even when render fell back to
                // UnknownMessage, so the stored type still matches what the server sent.
                message.setObjectName(item.classname);
                // Every history message is marked as sent and as received-direction, whoever sent
                // it.
                message.setSentStatus(Message.SentStatus.SENT);
                // The single server timestamp serves as both the received time and the sent time.
                message.setReceivedTime(item.timestamp);
                message.setSentTime(item.timestamp);
                message.setUId(item.msgUID);
                message.setSenderUserId(item.fromUserId);
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                message.setReadReceiptInfo(new ReadReceiptInfo());
                message.setReceivedStatus(new Message.ReceivedStatus(8));
                message.setMessageId(item.messageId);
                messages.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * 构建历史消息的内容
     */
    @WorkerThread
    private MessageContent render(Context context, DataItem item) throws Exception {
        MessageContent result;
        // classname picks the content type; for RC:TxtMsg the text is taken straight from
        // content.content.
        if ("RC:TxtMsg".equals(item.classname)) {
            result = TextMessage.obtain(item.content.content);
        } else if ("RC:VcMsg".equals(item.classname)) {
            // For voice, content.content is loaded as the source; get() blocks until Glide has a
            // local file, and that file's URI plus duration build the message.
            File voice = Glide
                    .with(context)
                    .asFile()
                    .load(item.content.content)
                    .downloadOnly(0, 0)
                    .get();
            result = VoiceMessage.obtain(Uri.fromFile(voice), item.content.duration);
        } else if ("RC:ImgMsg".equals(item.classname)) {
            // For images, the downloaded file, requested at the item's width and height, becomes
            // the thumbnail, while imageUri is kept as the remote address.
            File pic = Glide
                    .with(context)
                    .load(item.content.content)
                    .downloadOnly(item.content.width, item.content.height)
                    .get();
            ImageMessage imageMessage = ImageMessage.obtain();
            imageMessage.setThumUri(Uri.fromFile(pic));
            imageMessage.setRemoteUri(Uri.parse(item.content.imageUri));
            result = imageMessage;
        } else {
            // Any other classname yields an UnknownMessage, so the item is still added rather than
            // dropped.
            result = new UnknownMessage();
        }
        return result;
    }

    /**
     * One history record as the server sends it; convert reads timestamp, fromUserId, targetId,
     * targetType, messageId, msgUID, classname and content, and the other fields are only
     * deserialized here.
     */
    public static class DataItem {
        // 时间戳
        @SerializedName("timestamp")
        public long timestamp;
        // 人的userId
        @SerializedName("fromUserId")
        public String fromUserId;
        // 消息发送时间
        @SerializedName("dateTime")
        public String dateTime;
        // 融云会话目标id
        @SerializedName("targetId")
        public String targetId;
        // 融云会话类型
        @SerializedName("targetType")
        public int targetType;
        // 消息id
        @SerializedName("messageId")
        public int messageId;
        // 融云消息唯一标识
        @SerializedName("msgUID")
        public String msgUID;
        // 融云消息类型
        @SerializedName("classname")
        public String classname;
        // 来源
        @SerializedName("source")
        public String source;
        // 消息内容
        @SerializedName("content")
        public Content content;
        // 消息的成员列表
        @SerializedName("groupUserIds")
        public List<String> groupUserIds;
        // 历史消息所属的群
        @SerializedName("GroupId")
        public String GroupId;

        /**
         * Payload of a record whose meaningful fields depend on classname: text uses content;
         * voice uses content and duration; image uses content, width, height and imageUri.
         */
        public static class Content {
            @SerializedName("content")
            public String content;
            @SerializedName("imageUri")
            public String imageUri;
            @SerializedName("duration")
            public int duration;
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
        }
    }
}
