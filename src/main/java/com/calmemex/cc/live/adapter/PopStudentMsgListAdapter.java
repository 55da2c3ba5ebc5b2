/*
 * Shows a group chat's messages as compact rows: a message whose object name is "RC:TxtMsg" gets
 * an inflated row with sender, receive time and text, and any other message gets a bare view that
 * bindView leaves empty. The check in newView and the one in getItemViewType must agree, so a
 * recycled row always has the holder its kind needs. For a teacher, each text row also shows gag
 * and delete buttons. A tap on either goes to the ItemClickCallback with that row's sender info or
 * message. For other users those buttons are hidden.
 */
package com.calmemex.cc.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmemex.cc.live.R;
import com.calmemex.cc.live.cons.LiveCons;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;

public class PopStudentMsgListAdapter extends MessageListAdapter {

    /**
     * Receives the teacher's per-row actions; the adapter does nothing else when these buttons are
     * tapped.
     */
    public interface ItemClickCallback {
        // 群成员禁言
        void forbiddenClick(UserInfo userInfo, String targetId);

        // 单个消息删除
        void delMsgClick(Message message);
    }

    /**
     * Compared with LiveCons.USER_TYPE_TEACHER on every bind to decide whether the two action
     * buttons show.
     */
    private int userType;
    private ItemClickCallback mItemClickCallback;

    public PopStudentMsgListAdapter(Context context, int userType, ItemClickCallback itemClickCallback) {
        super(context);
        this.userType = userType;
        this.mItemClickCallback = itemClickCallback;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        String objectName = getItem(position).getObjectName();
        if (!"RC:TxtMsg".equals(objectName)) {
            // A plain View carries no tag, so bindView finds no holder and returns, leaving the
            // row blank.
            return new View(group.getContext());
        }
        View result = LayoutInflater.from(group.getContext()).inflate(R.layout.item_pop_student_conversation, null);
        StudentViewHolder holder = new StudentViewHolder();
        holder.tvName = result.findViewById(R.id.tv_name);
        holder.tvTime = result.findViewById(R.id.tv_time);
        holder.tvContent = result.findViewById(R.id.tv_content);
        holder.mTextViewForbidden = result.findViewById(R.id.tv_forbidden);
        holder.mTextViewDelMsg = result.findViewById(R.id.tv_delete_msg);
        // The holder is kept in the tag so bindView can reach the five views without searching the
        // row again.
        result.setTag(holder);
        return result;
    }

    /**
     * Text rows and bare rows are two view types, so the list recycles a row only for a message
     * of its own kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for text rows and 1 for all others; both values must stay below the 2 returned
        // by getViewTypeCount.
        return "RC:TxtMsg".equals(getItem(position).getObjectName()) ? 0 : 1;
    }

    @Override
    protected void bindView(View view, int position, UIMessage data) {
        if (data == null) {
            return;
        }
        StudentViewHolder holder = (StudentViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        UserInfo info = data.getUserInfo();
        // Falls back to the sender id when no user info is attached to the message.
        holder.tvName.setText(info != null ? info.getName() : data.getSenderUserId());
        holder.tvTime.setText(getFormatDate(data.getMessage().getReceivedTime()));
        holder.tvContent.setText(data.getTextMessageContent());
        holder.mTextViewForbidden.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
        holder.mTextViewDelMsg.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because rows are recycled, so a tap reports the
        // message the row shows now, not one bound earlier.
        holder.mTextViewForbidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.forbiddenClick(info, getSenderUserId(data));
            }
        });
        holder.mTextViewDelMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickCallback.delMsgClick(data.getMessage());
            }
        });
    }

    /**
     * Returns an empty string instead of failing when the row carries no message.
     */
    private String getSenderUserId(UIMessage message) {
        if (message.getMessage() == null) {
            return "";
        }
        return message.getMessage().getSenderUserId();
    }

    /**
     * A formatter is built on each call; the long is boxed and read as epoch milliseconds in the
     * device time zone, so 0 in a UTC zone gives "1970-01-01 00:00:00".
     */
    private String getFormatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    private boolean isTeacher() {
        return userType == LiveCons.USER_TYPE_TEACHER;
    }

    /**
     * Created once per text row in newView and cached in the row's tag.
     */
    private class StudentViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView mTextViewForbidden;
        private TextView mTextViewDelMsg;
    }
}
