/*
 * Shows a chat conversation with the input bar hidden and a transparent background, and acts on
 * message items through the adapter's ItemClickCallback. getInstance packs userType, roomId and
 * the group mute status into the arguments, and onCreateView reads them back into fields before
 * the base view is built. A mute click or a delete click builds a LiveRoomReq and sends it through
 * LiveRoomService. The reply is handled in a DisposableObserver, which shows a toast only while
 * the fragment is still added.
 */
package com.calmemex.cc.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.raldavia.commom.network.DlbRest;
import com.calmemex.cc.live.R;
import com.calmemex.cc.live.adapter.PopStudentMsgListAdapter;
import com.calmemex.cc.live.domain.EmptyEntity;
import com.calmemex.cc.live.domain.LiveRoomReq;
import com.calmemex.cc.live.domain.LiveRoomService;
import com.calmemex.cc.live.domain.observer.RxSchedulers;

import io.reactivex.observers.DisposableObserver;
import io.rong.eventbus.EventBus;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The adapter reports mute and delete clicks back to this fragment, and the fields read from the
 * arguments travel with every request made here.
 */
public class PopStudentConversationFragment extends ConversationFragment implements PopStudentMsgListAdapter.ItemClickCallback {

    private String roomId;
    private int userType;
    /**
     * forbiddenClick does not send this value as it is: it sends the opposite switch value.
     */
    private int gagStatusOfStudentGroup;

    /**
     * The values go into the arguments Bundle rather than fields, so they survive when the
     * fragment is recreated from its saved arguments.
     */
    public static PopStudentConversationFragment getInstance(int userType, String roomId, int gagStatusOfStudentGroup) {
        PopStudentConversationFragment fragment = new PopStudentConversationFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_KEY_USER_TYPE", userType);
        args.putString("EXTRA_KEY_ROOM_ID", roomId);
        args.putInt("EXTRA_KEY_GAG_STATUS", gagStatusOfStudentGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parsing runs before super.onCreateView, so userType and roomId are set before the base
        // class creates its view and adapter.
        parseArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 隐藏输入栏
        view.findViewById(R.id.rc_extension).setVisibility(View.GONE);
        // A transparent background lets whatever lies behind the fragment show through the message
        // list.
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));

        // Hides any soft keyboard still tied to this window, since the input bar is gone; the flag
        // 0 requests no special hide behaviour.
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Without arguments the fields keep their defaults: userType and gagStatusOfStudentGroup stay
     * 0 and roomId stays null.
     */
    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }
        this.userType = getArguments().getInt("EXTRA_KEY_USER_TYPE");
        this.roomId = getArguments().getString("EXTRA_KEY_ROOM_ID");
        this.gagStatusOfStudentGroup = getArguments().getInt("EXTRA_KEY_GAG_STATUS");
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Passing this fragment as the callback routes the adapter's mute and delete clicks to
        // forbiddenClick and delMsgClick.
        return new PopStudentMsgListAdapter(context, userType, this);
    }

    @Override
    public void forbiddenClick(final UserInfo userInfo, String userId) {
        LiveRoomReq request = new LiveRoomReq();
        // The third value inverts the stored status: 1 gives 0, and 0 or any other value, such as
        // 2, gives 1.
        request.data = new LiveRoomReq.Data(roomId, userId, gagStatusOfStudentGroup == 1 ? 0 : 1);
        DlbRest.getInstance().create(LiveRoomService.class)
                .menberMute(request)
                .compose(RxSchedulers.<EmptyEntity>compose())
                .subscribe(new DisposableObserver<EmptyEntity>() {
                    @Override
                    public void onNext(EmptyEntity value) {
                        // userInfo may be null, and then a general success message is shown
                        // instead of the user's name.
                        if (userInfo != null) {
                            showToast(userInfo.getName() + " 已被禁言!");
                        } else {
                            showToast("禁言操作成功 !");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("禁言操作失败!");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Checking isAdded avoids calling getContext after the fragment has been detached, which can
     * happen when the reply arrives late.
     */
    private void showToast(String content) {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delMsgClick(final Message message) {
        // This early toast skips the isAdded check that showToast makes, because it runs right
        // away on the click.
        if (message == null) {
            Toast.makeText(getContext(), "消息体为空", Toast.LENGTH_SHORT).show();
            return;
        }
        LiveRoomReq request = new LiveRoomReq();
        LiveRoomReq.Data data = new LiveRoomReq.Data();
        data.roomId = roomId;
        data.fromUserId = message.getSenderUserId();
        data.conversationType = 3;
        data.targetId = message.getTargetId();
        // The message UID and sentTime are copied from the local Message so the server request
        // names the exact message to delete.
        data.messageUID = message.getUId();
        data.sentTime = message.getSentTime();
        request.data = data;
        DlbRest.getInstance().create(LiveRoomService.class)
                .deleteStudentMsg(request)
                .compose(RxSchedulers.<EmptyEntity>compose())
                .subscribe(new DisposableObserver<EmptyEntity>() {
                    @Override
                    public void onNext(EmptyEntity value) {
                        // The event is posted only after the server confirms the delete, so local
                        // removal of the message follows a successful delete, also when this popup
                        // has closed meanwhile.
                        EventBus.getDefault().post(new Event.DestructionEvent(message));
                        // The toast is skipped once the fragment is detached, but the event above
                        // has already been posted.
                        if (!isAdded()) {
                            return;
                        }
                        showToast("删除成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        showToast("删除失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports false whatever the fragment's real lifecycle state is.
     */
    @Override
    public boolean isDestroy() {
        return false;
    }
}
