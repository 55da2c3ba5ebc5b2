/*
 * Answers every history query through its callback on the calling thread before the query method
 * returns. RongCloud's fragment gets both local and remote history from its IM client
 * asynchronously. In this stub, the whole list update of loadMessages, including the remote
 * fallback, happens inside that one call.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.greenrobot.eventbus.Subscribe;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for RongCloud's conversation screen: the conversation from the uri set on it, a message
 * list drawn by the adapter onResolveAdapter returns, and the input bar mRongExtension (send: text,
 * plugin button: a picked image). History comes from RongIM's store: UP from the newest, or DOWN
 * from indexMessageTime (an extra of the activity's intent) when that is set, and DOWN again when
 * the list reaches its end while mHasMoreLocalMessagesDown; the remote history is asked when the
 * local one runs out. Sent messages of the conversation are added; a DestructionEvent removes one.
 */
public class ConversationFragment extends Fragment {
    public enum LoadMessageDirection { DOWN, UP }

    private static final int COUNT = 20;
    private static final int REQUEST_IMAGE = 1;

    protected RongExtension mRongExtension;
    protected long indexMessageTime;
    protected boolean mHasMoreLocalMessagesDown;

    private Uri mUri;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private ListView mList;
    private MessageListAdapter mListAdapter;
    private boolean mLoading;
    private boolean mDestroyed;

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mRongExtension = view.findViewById(R.id.rc_extension);
        final EditText input = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendToggleClick(v, input.getText().toString());
                input.setText("");
            }
        });
        view.findViewById(R.id.rc_plugin_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In RongCloud's kit, this button opens the plugin board of extensions. Here it
                // goes straight to the system content picker for an image.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
            }
        });
        mListAdapter = onResolveAdapter(getContext());
        mList = view.findViewById(R.id.rc_list);
        mList.setAdapter(mListAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visible, int total) {
                if (!mLoading && mHasMoreLocalMessagesDown && total > 0 && first + visible >= total) {
                    loadMessages(LoadMessageDirection.DOWN);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initFragment(mUri);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    protected void initFragment(Uri uri) {
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        indexMessageTime = getActivity().getIntent().getLongExtra("indexMessageTime", 0);
        loadMessages(indexMessageTime > 0 ? LoadMessageDirection.DOWN : LoadMessageDirection.UP);
    }

    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text)), null, null, null);
    }

    /**
     * The image picked for the plugin button is sent to the conversation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            ImageMessage image = ImageMessage.obtain();
            image.setThumUri(data.getData());
            image.setRemoteUri(data.getData());
            RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, image), null, null, null);
        }
    }

    /**
     * Local history: UP gives up to reqCount messages older than lastMessageId (-1: the newest),
     * newest first; DOWN gives those from indexMessageTime on, after lastMessageId, oldest first.
     */
    public void getHistoryMessage(Conversation.ConversationType conversationType, String targetId, int lastMessageId, int reqCount, LoadMessageDirection direction, IHistoryDataResultCallback<List<Message>> callback) {
        if (direction == LoadMessageDirection.UP) {
            callback.onResult(newestFirst(conversationType, targetId, lastMessageId, Long.MAX_VALUE, reqCount));
            return;
        }
        List<Message> result = new ArrayList<>();
        for (Message message : RongIM.getInstance().getMessages(conversationType, targetId)) {
            if (result.size() < reqCount && message.getSentTime() >= indexMessageTime && message.getMessageId() > lastMessageId) {
                result.add(message);
            }
        }
        callback.onResult(result);
    }

    /**
     * The IM server's history: up to count messages sent before dateTime, newest first.
     */
    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime, int count, IHistoryDataResultCallback<List<Message>> callback) {
        // RongCloud's version asks its IM server. This one reads the same in-process RongIM store
        // as the local query, so the remote fallback only finds messages that are already stored
        // locally.
        callback.onResult(newestFirst(conversationType, targetId, -1, dateTime, count));
    }

    private List<Message> newestFirst(Conversation.ConversationType conversationType, String targetId, int beforeId, long beforeTime, int count) {
        List<Message> messages = RongIM.getInstance().getMessages(conversationType, targetId);
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = messages.get(i);
            if ((beforeId < 0 || message.getMessageId() < beforeId) && message.getSentTime() < beforeTime) {
                result.add(message);
            }
        }
        return result;
    }

    private void loadMessages(final LoadMessageDirection direction) {
        mLoading = true;
        int count = mListAdapter.getCount();
        int lastMessageId = count == 0 ? -1 : mListAdapter.getItem(direction == LoadMessageDirection.UP ? 0 : count - 1).getMessage().getMessageId();
        getHistoryMessage(mConversationType, mTargetId, lastMessageId, COUNT, direction, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> data) {
                if (isDestroy()) {
                    return;
                }
                mLoading = false;
                if (direction == LoadMessageDirection.DOWN) {
                    mHasMoreLocalMessagesDown = data != null && data.size() >= COUNT;
                    addMessages(data, false);
                    return;
                }
                addMessages(data, true);
                if (data == null || data.size() < COUNT) {
                    long oldest = mListAdapter.getCount() == 0 ? Long.MAX_VALUE : mListAdapter.getItem(0).getMessage().getSentTime();
                    getRemoteHistoryMessages(mConversationType, mTargetId, oldest, COUNT, new IHistoryDataResultCallback<List<Message>>() {
                        @Override
                        public void onResult(List<Message> data) {
                            if (!isDestroy()) {
                                addMessages(data, true);
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            }

            @Override
            public void onError() {
                mLoading = false;
            }
        });
    }

    /**
     * Adds messages at the end in their order, or at the top newest first (each goes above the
     * last one) and then shows the newest.
     */
    private void addMessages(List<Message> data, boolean top) {
        if (data == null) {
            return;
        }
        for (Message message : data) {
            mListAdapter.add(new UIMessage(message), top ? 0 : mListAdapter.getCount());
        }
        mListAdapter.notifyDataSetChanged();
        if (top) {
            mList.setSelection(mListAdapter.getCount() - 1);
        }
    }

    @Subscribe
    public void onEvent(Message message) {
        if (message.getConversationType() == mConversationType && TextUtils.equals(message.getTargetId(), mTargetId)) {
            addMessages(Collections.singletonList(message), false);
            mList.setSelection(mListAdapter.getCount() - 1);
        }
    }

    @Subscribe
    public void onEvent(Event.DestructionEvent event) {
        for (int i = mListAdapter.getCount() - 1; i >= 0; i--) {
            if (TextUtils.equals(mListAdapter.getItem(i).getMessage().getUId(), event.getMessage().getUId())) {
                mListAdapter.remove(i);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }
}
