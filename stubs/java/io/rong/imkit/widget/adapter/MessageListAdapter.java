/*
 * Rows come from a list changed only by add and remove at an index, neither of which calls
 * notifyDataSetChanged; newView inflates a row once and tags it with a ViewHolder, and bindView
 * reads that tag, so a subclass that overrides only newView must still tag its row.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud's message list adapter: one rc_item_message row per message (time,
 * portraits, name, content), sent ones on the right. Subclasses change newView and bindView.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void add(UIMessage message, int index) {
        mList.add(index, message);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row the list hands back is bound again, as RongCloud's adapter does.
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.layout = view.findViewById(R.id.rc_layout);
        holder.time = view.findViewById(R.id.rc_time);
        holder.nameView = view.findViewById(R.id.rc_title);
        holder.leftIconView = view.findViewById(R.id.rc_left);
        holder.rightIconView = view.findViewById(R.id.rc_right);
        holder.contentView = view.findViewById(R.id.rc_content);
        view.setTag(holder);
        return view;
    }

    protected void bindView(View v, int position, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Message message = data.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        UserInfo info = data.getUserInfo();
        holder.time.setText(DateFormat.format("MM-dd HH:mm", message.getSentTime()));
        holder.nameView.setText(info != null ? info.getName() : message.getSenderUserId());
        holder.leftIconView.setVisibility(sent ? View.GONE : View.VISIBLE);
        holder.rightIconView.setVisibility(sent ? View.VISIBLE : View.GONE);
        holder.contentView.inflate(message.getContent());
        if (sent) {
            holder.contentView.containerViewRight();
        } else {
            holder.contentView.containerViewLeft();
        }
        setGravity(holder.layout, sent ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void setGravity(View view, int gravity) {
        ((LinearLayout) view).setGravity(gravity);
    }

    public static class ViewHolder {
        public View layout;
        public TextView time;
        public TextView nameView;
        public View leftIconView;
        public View rightIconView;
        public ProviderContainerView contentView;
    }
}
