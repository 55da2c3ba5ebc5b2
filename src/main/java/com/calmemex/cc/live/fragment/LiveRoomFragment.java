/*
 * Main live-room screen. It reads the room parameters handed in by navigation, configures the
 * shared network host, token and chat user, and hosts the teacher and student group chats as child
 * fragments. onViewCreated calls parseParams before it uses any field, decides which header
 * controls show, and commits the chat fragments. The end-live button posts to the live-end
 * endpoint; on success it notifies the React Native side and leaves the screen. Tapping the
 * intercept layer opens the student dialog once getStudentFragment has attached its listener.
 */
package com.calmemex.cc.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.navigation.delegates.NavigationDelegate;
import com.cc.notification.CCNotificationModule;
import com.raldavia.commom.network.DlbRest;
import com.calmemex.cc.live.InterceptLayout;
import com.calmemex.cc.live.LiveRoomInitializer;
import com.calmemex.cc.live.R;
import com.calmemex.cc.live.cons.LiveCons;
import com.calmemex.cc.live.dialog.BottomShowBookDialog;
import com.calmemex.cc.live.dialog.BottomStudentConversationDialog;
import com.calmemex.cc.live.domain.EmptyEntity;
import com.calmemex.cc.live.domain.LiveRoomReq;
import com.calmemex.cc.live.domain.LiveRoomService;
import com.calmemex.cc.live.domain.RpcManager;
import com.calmemex.cc.live.domain.observer.RxSchedulers;
import com.facebook.react.bridge.Arguments;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 直播间主界面
 */
public class LiveRoomFragment extends NavigationDelegate {
    private ImageView ivBook;
    private TextView tvRoomName;
    private TextView tvLiveStartTime;
    private TextView tvRight;
    /**
     * Cached so that getTeacherFragment and getStudentFragment build each chat fragment at most
     * once per screen instance.
     */
    private TeacherConversationFragment teacherConversationFragment;
    private StudentConversationFragment studentConversationFragment;
    /**
     * Found in onViewCreated before getStudentFragment attaches its click listener to it.
     */
    private InterceptLayout interceptLayout;

    // 群會話id
    private String targetId;
    // 學生群會話id
    private String studentTargetId;
    // 用戶角色
    private int userType;
    // 房间id
    private String roomId;
    // 房间名
    private String roomName;
    // 老师昵称
    private String teacherName;
    // 开始时间
    private String startDatetime;
    // 直播状态
    private int status;
    // 是否可结束直播
    private boolean canEndLive;
    // 学生群禁言
    private int gagStatusOfStudentGroup;
    // 书籍pdf
    private String bookUrl;

    @Override
    public Object setLayout() {
        return R.layout.fragment_live_room;
    }

    /**
     * 构建界面
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        ivBook = view.findViewById(R.id.iv_book);
        tvRoomName = view.findViewById(R.id.tv_room_name);
        tvLiveStartTime = view.findViewById(R.id.tv_live_start_time);
        tvRight = view.findViewById(R.id.tv_right);
        //结束直播按钮
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLive();
            }
        });
        // 返回按钮
        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * 直播间结束
     */
    @SuppressLint("CheckResult")
    private void finishLive() {
        // The no-argument request takes the token and version from RpcManager, which parseParams
        // has already filled; only roomId is sent in data.
        LiveRoomReq req = new LiveRoomReq();
        LiveRoomReq.Data data = new LiveRoomReq.Data();
        data.roomId = roomId;
        req.data = data;

        DlbRest.getInstance().create(LiveRoomService.class)
                .liveEnd(req)
                .compose(RxSchedulers.<EmptyEntity>compose())
                .subscribe(new Consumer<EmptyEntity>() {
                    @Override
                    public void accept(EmptyEntity result) throws Exception {
                        // The response can arrive after the fragment is detached, when getContext
                        // would return null; returning early skips the toast and navigation.
                        if (!isAdded()) {
                            return;
                        }
                        // 直播结束通知react-native
                        if (LiveRoomInitializer.getReactAppContext() != null) {
                            CCNotificationModule.emitCCNotification(LiveRoomInitializer.getReactAppContext(),
                                    "LiveEndNotificationName",
                                    Arguments.createMap());
                        }

                        Toast.makeText(getContext(), "退出直播成功！", Toast.LENGTH_LONG).show();
                        back();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (!isAdded()) {
                            return;
                        }
                        // A failure only shows a toast; the screen stays open and the button can
                        // be tapped again.
                        Toast.makeText(getContext(), "退出直播失败！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void back() {
        getProxyActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseParams must run first because every check and view update below reads the fields it
        // sets. If the arguments or the params bundle are missing, the fields keep their defaults;
        // canEndLive is then false, so the end button stays hidden.
        parseParams();

        // 右上角结束直播标识
        if (userType == LiveCons.USER_TYPE_TEACHER && status == LiveCons.LIVE_STATUS_ONGOING && canEndLive) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        tvRoomName.setText(roomName);
        // startDatetime is inserted as given; a missing value prints as "null".
        tvLiveStartTime.setText(String.format("本次直播于 %s 开播", startDatetime));

        // 显示直播预览书籍入口
        final BottomShowBookDialog bookDialog;
        if (TextUtils.isEmpty(bookUrl)) {
            ivBook.setVisibility(View.GONE);
        } else {
            ivBook.setVisibility(View.VISIBLE);
        }
        // The dialog is created even when bookUrl is empty; the listener stays attached, but a
        // GONE icon cannot be tapped.
        bookDialog = BottomShowBookDialog.getInstance(bookUrl);
        // 点击底部弹窗弹出直播书籍
        ivBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookDialog.show(getChildFragmentManager(), "pdf");
            }
        });

        // Looked up before the transaction because getStudentFragment attaches its click listener
        // to this layout.
        interceptLayout = view.findViewById(R.id.view_interceptor);

        // The teacher group is always added. The student group is added only for status 1 or 2,
        // and otherwise interceptLayout never gets a click listener. Replace drops the chat
        // fragments restored after re-creation.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // 老师群
        transaction.replace(R.id.fragment_conversation, getTeacherFragment(view.getContext()));
        // 学生群
        if (status == LiveCons.LIVE_STATUS_REPLAY_PRE || status == LiveCons.LIVE_STATUS_ONGOING) {
            // getStudentFragment returns the cached fragment if one exists, so running this again
            // reuses the same instance.
            transaction.replace(R.id.fragment_student_conversation, getStudentFragment(view, getChildFragmentManager()));
        }
        // commit is asynchronous, so the chat fragments are attached after this method returns.
        transaction.commit();
    }

    /**
     * 解析页面传值参数
     */
    private void parseParams() {
        // The arguments are expected under a nested "params" bundle. Without either level, every
        // field keeps its default and RpcManager is left untouched.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        bundle = bundle.getBundle("params");
        if (bundle == null) {
            return;
        }
        // 群會話id
        targetId = bundle.getString("targetId");
        // 學生群會話id
        studentTargetId = bundle.getString("groupIdOfStudent");
        // 用戶角色
        userType = bundle.getInt("userTag");
        // 房间id
        roomId = bundle.getString("roomId");
        // 房间名
        roomName = bundle.getString("roomName");
        // 老师昵称
        teacherName = bundle.getString("teacherName");
        // 开始时间
        startDatetime = bundle.getString("startDatetime");
        // 直播状态
        status = bundle.getInt("status");
        // 是否可结束直播
        canEndLive = bundle.getBoolean("canEndLive");
        // 学生群禁言
        gagStatusOfStudentGroup = bundle.getInt("gagStatusOfStudentGroup");
        // 书籍pdf
        bookUrl = bundle.getString("bookUrl");
        // 域名
        RpcManager.getInstance().setHost(bundle.getString("host"));
        // token校验
        RpcManager.getInstance().setToken(bundle.getString("token"));
        //设置当前用户信息
        String account = bundle.getString("account");
        String name = bundle.getString("name");
        String portraitUri = bundle.getString("portrait");
        // The chat user is set only when an account is given; a missing name is passed as null,
        // and a missing portrait becomes an empty URI.
        if (!TextUtils.isEmpty(account)) {
            UserInfo userInfo = new UserInfo(account, name, Uri.parse(TextUtils.isEmpty(portraitUri) ? "" : portraitUri));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
        }


        // The token and account are left out of the log.
        Bundle logged = new Bundle(bundle);
        // Removing the keys from a copy leaves the arguments bundle intact; every other value,
        // including host and name, is still logged.
        logged.remove("token");
        logged.remove("account");
        Log.d("live", logged.toString());
    }

    /**
     * 老师群fragment
     */
    private TeacherConversationFragment getTeacherFragment(Context context) {
        // Later calls return the cached fragment, so its targetId, roomId and status stay those of
        // the first call.
        if (teacherConversationFragment != null) {
            return teacherConversationFragment;
        }

        // 老师群
        TeacherConversationFragment conversationFragment = TeacherConversationFragment.getInstance(userType, targetId, roomId, studentTargetId, status);

        //设置会话界面要显示的数据
        conversationFragment.setUri(Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", targetId).build());

        teacherConversationFragment = conversationFragment;

        return teacherConversationFragment;
    }

    /**
     * 学生群fragment
     */
    private StudentConversationFragment getStudentFragment(View view, final FragmentManager fragmentManager) {
        // A cached return skips the dialog and listener setup below, so the listener from the
        // first call stays in place.
        if (studentConversationFragment != null) {
            return studentConversationFragment;
        }

        // 学生群
        StudentConversationFragment conversationFragment = new StudentConversationFragment();
        //设置会话界面要显示的数据
        conversationFragment.setUri(Uri.parse("rong://" + view.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", studentTargetId).build());

        // The dialog captures userType, the gag status, roomId and studentTargetId as they are
        // when this runs.
        final BottomStudentConversationDialog dialog = BottomStudentConversationDialog.getInstance(userType, gagStatusOfStudentGroup, roomId, studentTargetId);
        // interceptLayout must already be assigned or this throws a NullPointerException;
        // onViewCreated looks it up before calling here.
        interceptLayout.setOnLayoutClickListener(new InterceptLayout.OnLayoutClickListener() {
            @Override
            public void onLayoutClick() {
                // The dialog is shown on the manager passed in, which onViewCreated supplies as
                // the child fragment manager.
                dialog.show(fragmentManager, "student");
            }
        });

        studentConversationFragment = conversationFragment;

        return studentConversationFragment;
    }
}
