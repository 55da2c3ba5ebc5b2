/*
 * Runs the live room's group chat for a teacher or a student and switches behaviour on liveStatus.
 * In replay status, initFragment writes an "indexMessageTime" extra on the activity intent, the
 * input extension is torn down, and remote history from the base class is suppressed. History
 * loads that are not upward first run the base load and then fetch a server page through
 * fetchHistoryMessage. That page is reversed before delivery, and pageNum and hasNext carry the
 * paging state between calls. The fragment registers with ActivityEventManager while its view
 * exists, to receive activity results and pass them to the base class.
 */
package com.calmemex.cc.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raldavia.commom.network.DlbRest;
import com.calmemex.cc.live.cons.LiveCons;
import com.calmemex.cc.live.domain.LiveHistoryReq;
import com.calmemex.cc.live.domain.LiveHistoryResp;
import com.calmemex.cc.live.domain.LiveRoomService;
import com.calmemex.cc.live.domain.observer.RxSchedulers;
import com.calmemex.cc.live.manager.ActivityEventManager;
import com.facebook.react.bridge.ActivityEventListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.common.rlog.RLog;
import io.rong.imkit.InputBar;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.List;

public class TeacherConversationFragment extends ConversationFragment implements ActivityEventListener {

    /**
     * Chooses the send target in onSendToggleClick and the input bar style in
     * setRongExtensionStyle.
     */
    private int userType;
    private String targetId;
    /**
     * Used as the send target whenever userType is not USER_TYPE_TEACHER.
     */
    private String studentTargetId;
    private String roomId;
    private int liveStatus;

    /**
     * The page number for the next server request, starting at 1. It only advances when a response
     * reports hasNext.
     */
    private int pageNum = 1;
    /**
     * Once a response sets this to false, fetchHistoryMessage reports an error without sending any
     * further request.
     */
    private boolean hasNext = true;
    // The server history request in flight, disposed with the view.
    private Disposable historyDisposable;

    private static final String TOKEN = "YOUR_TOKEN";

    public static TeacherConversationFragment getInstance(int userType, String targetId, String roomId, String studentTargetId, int liveStatus) {
        TeacherConversationFragment fragment = new TeacherConversationFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_KEY_USER_TYPE", userType);
        args.putString("EXTRA_KEY_TARGET_ID", targetId);
        args.putString("EXTRA_KEY_ROOM_ID", roomId);
        args.putString("EXTRA_KEY_STUDENT_TARGET_ID", studentTargetId);
        args.putInt("EXTRA_KEY_LIVE_STATUS", liveStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, the ints stay 0 and the strings stay null.
     */
    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }
        this.userType = getArguments().getInt("EXTRA_KEY_USER_TYPE");
        this.targetId = getArguments().getString("EXTRA_KEY_TARGET_ID");
        this.roomId = getArguments().getString("EXTRA_KEY_ROOM_ID");
        this.studentTargetId = getArguments().getString("EXTRA_KEY_STUDENT_TARGET_ID");
        this.liveStatus = getArguments().getInt("EXTRA_KEY_LIVE_STATUS");
    }

    @Override
    protected void initFragment(Uri uri) {
        // Arguments must be parsed here, because liveStatus is read straight after this call.
        parseArguments();
        // liveStatus 为 3 时，历史消息改由服务端分页拉取
        if (liveStatus == LiveCons.LIVE_STATUS_REPLAY) {
            // The extra is written on the hosting activity's intent before super.initFragment
            // runs, so getActivity must not be null at this point.
            getActivity().getIntent().putExtra("indexMessageTime", 1L);
        } else {
            getActivity().getIntent().putExtra("indexMessageTime", 0L);
        }
        super.initFragment(uri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the base setup, and removed again in onDestroyView.
        ActivityEventManager.getInstance().addActivityEventListener(this);
        super.onViewCreated(view, savedInstanceState);
        setRongExtensionStyle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and disposing here stops activity results and history replies from
        // reaching a view that no longer exists.
        ActivityEventManager.getInstance().removeActivityEventListener(this);
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Text that is empty or only whitespace, such as "  ", is logged and not sent.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }
            // Always sent as a GROUP message, to targetId for a teacher and to studentTargetId for
            // anyone else.
            Message message = Message.obtain(userType == LiveCons.USER_TYPE_TEACHER ? targetId : studentTargetId, Conversation.ConversationType.GROUP, textMessage);
            // No push content and no send callback are given, so this method never learns whether
            // the send succeeded.
            RongIM.getInstance().sendMessage(message, (String) null, (String) null, (IRongCallback.ISendMessageCallback) null);
        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    /**
     * 对扩展栏的样式进行设置
     */
    private void setRongExtensionStyle() {
        // liveStatus 为 3 时关闭并隐藏扩展栏
        if (liveStatus == LiveCons.LIVE_STATUS_REPLAY) {
            // In replay status the extension is destroyed and hidden, and the early return skips
            // all styling below.
            mRongExtension.onDestroy();
            mRongExtension.setVisibility(View.GONE);
            return;
        }
        // The emoji toggle is hidden for every user type while the room is not in replay status.
        View emojiToggle = mRongExtension.findViewById(com.calmemex.cc.live.R.id.rc_emoticon_toggle);
        emojiToggle.setVisibility(View.GONE);
        if (userType == LiveCons.USER_TYPE_TEACHER) {
            mRongExtension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION);
        } else {
            mRongExtension.setInputBarStyle(InputBar.Style.STYLE_CONTAINER);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Keeps only the lower 16 bits of the request code; for example, 0x10005 becomes 0x0005
        // before it is passed to the base handler.
        super.onActivityResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void getHistoryMessage(final Conversation.ConversationType conversationType, final String targetId, final int lastMessageId, final int reqCount, final LoadMessageDirection direction, final IHistoryDataResultCallback<List<Message>> callback) {
        // Upward loads go to the base class unchanged. Other directions still run the base load,
        // but both of its outcomes are replaced by realCallback, so the caller gets the server
        // page and never the local result.
        if (direction == LoadMessageDirection.UP) {
            super.getHistoryMessage(conversationType, targetId, lastMessageId, reqCount, direction, callback);
        } else {
            super.getHistoryMessage(conversationType, targetId, lastMessageId, reqCount, direction, new IHistoryDataResultCallback<List<Message>>() {
                @Override
                public void onResult(List<Message> data) {
                    realCallback(reqCount, callback);
                }

                @Override
                public void onError() {
                    realCallback(reqCount, callback);
                }
            });
        }
    }

    @Override
    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime, int count, IHistoryDataResultCallback<List<Message>> callback) {
        // In replay status this returns without ever calling the callback.
        if (liveStatus == LiveCons.LIVE_STATUS_REPLAY) {
            return;
        }
        super.getRemoteHistoryMessages(conversationType, targetId, dateTime, count, callback);
    }

    /**
     * A null callback stops the work here, so no server page is requested.
     */
    private void realCallback(int reqCount, final IHistoryDataResultCallback callback) {
        if (callback == null) {
            return;
        }
        fetchHistoryMessage(reqCount, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> data) {
                // The page is reversed before delivery. For example, server order [A, B, C] is
                // delivered as [C, B, A], and indexMessageTime then takes C's sentTime if
                // mHasMoreLocalMessagesDown is set.
                Collections.reverse(data);
                callback.onResult(data);
                if(data != null && data.size() > 0 && mHasMoreLocalMessagesDown) {
                    indexMessageTime = data.get(0).getSentTime();
                } else {
                    indexMessageTime = 0;
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    // A failure reaches the caller as a null result and resets indexMessageTime to
                    // 0.
                    callback.onResult(null);
                }
                indexMessageTime = 0;
            }
        });
    }

    /**
     * @param reqCount  条数
     * @param callback  回调
     */
    @SuppressLint("CheckResult")
    private void fetchHistoryMessage(int reqCount, final IHistoryDataResultCallback<List<Message>> callback) {
        // Outside replay status no request is made, and realCallback turns this error into a null
        // result.
        if (liveStatus != LiveCons.LIVE_STATUS_REPLAY) {
            callback.onError();
            return;
        }
        if (!hasNext) {
            callback.onError();
            return;
        }
        LiveHistoryReq request = new LiveHistoryReq();
        request.setPageNum(pageNum);
        request.setPageSize(reqCount);
        request.setRoomId(roomId);
        // Only the latest request is kept, and each call replaces the previous Disposable.
        historyDisposable = DlbRest.getInstance().create(LiveRoomService.class)
                .getHistoryMessages(request)
                .map(new Function<LiveHistoryResp, List<Message>>() {
                    @Override
                    public List<Message> apply(LiveHistoryResp value) throws Exception {
                        // Paging state changes before delivery. For example, with pageNum 1 and
                        // hasNext true the next page becomes 2, while with hasNext false pageNum
                        // stays the same and later calls stop early.
                        hasNext = value.hasNext;
                        if (hasNext) {
                            pageNum++;
                        }
                        // Converts the server response into Message objects, which needs the
                        // fragment's context.
                        return value.convert(getContext());
                    }
                })
                .compose(RxSchedulers.<List<Message>>compose())
                .subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> value) throws Exception {
                        // Results that arrive after the fragment is removed are dropped without
                        // calling the callback.
                        if (!isAdded()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that arrive after the fragment is removed are dropped without
                        // calling the callback.
                        if (!isAdded()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Declares callbacks for the extension's expanded height and for plugin layout clicks.
     */
    public interface TeacherConversationListener {

        void onExtensionExpanded(int height);

        void onPluginLayoutClick(View view);

    }
}
