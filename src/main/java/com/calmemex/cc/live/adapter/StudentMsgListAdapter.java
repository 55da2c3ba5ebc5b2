/*
 * Restyles the chat library's default message rows into a compact right-aligned list. After the
 * base adapter binds a row, this adapter hides the time, both avatars and the name. It then pads
 * the message view 6dp on each side, gives it a rounded background and turns text white.
 */
package com.calmemex.cc.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calmemex.cc.live.R;
import com.calmemex.cc.live.util.SizeUtils;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class StudentMsgListAdapter extends MessageListAdapter {


    public StudentMsgListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The base bind runs first so the changes below override its styling on every bind,
        // recycled rows included.
        super.bindView(v, position, data);
        // ViewHolder is the base adapter's holder; a row without one is left exactly as the base
        // adapter bound it.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            return;
        }
        holder.contentView.containerViewRight();
        holder.time.setVisibility(View.GONE);
        View messageView = holder.contentView.getCurrentInflateView();
        messageView.setPadding(SizeUtils.dp2px(6f), 0, SizeUtils.dp2px(6f), 0);
        messageView.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bg_shape_corner_2));
        holder.leftIconView.setVisibility(View.GONE);
        holder.rightIconView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        // Only text-based message views get white text; other message views keep their own
        // colours.
        if (messageView instanceof TextView) {
            ((TextView)messageView).setTextColor(ContextCompat.getColor(messageView.getContext(), R.color.white));
        }
        setGravity(holder.layout, Gravity.RIGHT);
    }
}
