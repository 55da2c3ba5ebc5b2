package com.calmemex.cc.live.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavia.commom.network.DlbRest;
import com.calmemex.cc.live.R;
import com.calmemex.cc.live.cons.LiveCons;
import com.calmemex.cc.live.domain.EmptyEntity;
import com.calmemex.cc.live.domain.LiveRoomReq;
import com.calmemex.cc.live.domain.LiveRoomService;
import com.calmemex.cc.live.domain.observer.RxSchedulers;
import com.calmemex.cc.live.fragment.PopStudentConversationFragment;
import com.calmemex.cc.live.util.SizeUtils;

import io.reactivex.observers.DisposableObserver;
import io.rong.imlib.model.Conversation;

public class BottomStudentConversationDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Passed to the chat fragment and sent in each gag request.
     */
    private String roomId;
    /**
     * Becomes the targetId query of the chat URI.
     */
    private String studentTargetId;
    private int userType;
    private int gagStatusOfStudentGroup = -1;       // -1 代表未数据，否则代表禁言状态

    /**
     * The child chat fragment created in onViewCreated.
     */
    private PopStudentConversationFragment mPopStudentConversationFragment;
    private TextView mTextViewForbiddenAll;
    private TextView mTextViewDeleteAllMsg;

    private BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * Same collapse-on-drag callback as the book dialog; mBottomSheetBehavior is assigned before
     * this callback is registered.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * isGag follows the status field's convention: 1 means students are gagged, and any other
     * value is treated as not gagged.
     */
    public static BottomStudentConversationDialog getInstance(int userType, int isGag, String roomId, String studentTargetId) {
        BottomStudentConversationDialog dialog = new BottomStudentConversationDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(LiveCons.EXTRA_KEY_USER_TYPE, userType);
        bundle.putInt(LiveCons.EXTRA_KEY_GAG_STATUS, isGag);
        bundle.putString(LiveCons.EXTRA_KEY_ROOM_ID, roomId);
        bundle.putString(LiveCons.EXTRA_KEY_STUDENT_TARGET_ID, studentTargetId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // MATCH_PARENT on the library's sheet container lets the chat content fill the dialog
            // height.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        }

        final View view = getView();
        if (view == null) {
            return;
        }
        // Runs after the view sits inside the sheet container, whose CoordinatorLayout params hold
        // the BottomSheetBehavior.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                mBottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
                mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
                // 390dp is converted to pixels; with the collapse-on-drag callback, the sheet
                // stays at this height.
                mBottomSheetBehavior.setPeekHeight(SizeUtils.dp2px(390));
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_student_conversation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        parseArguments();
        initView(view);
        // The gag status given to the chat fragment is a snapshot taken when this view is created.
        mPopStudentConversationFragment = PopStudentConversationFragment.getInstance(userType, roomId, gagStatusOfStudentGroup);
        Uri uri = Uri.parse("rong://" + view.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName())
                .appendQueryParameter("targetId", studentTargetId).build();
        mPopStudentConversationFragment.setUri(uri);

        // Allows state loss so adding the chat fragment does not throw if the host state has
        // already been saved. Replace drops a chat fragment restored after re-creation.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_pop_student_conversation, mPopStudentConversationFragment)
                .commitAllowingStateLoss();


    }

    private void parseArguments() {
        if (getArguments() == null) {
            return;
        }
        userType = getArguments().getInt(LiveCons.EXTRA_KEY_USER_TYPE);
        // Only a negative status takes the argument value, so a status stored after a successful
        // toggle survives view re-creation. For example, with argument 0 and a toggle to 1, the
        // new view keeps 1. A missing key yields 0.
        gagStatusOfStudentGroup = gagStatusOfStudentGroup < 0 ? getArguments().getInt(LiveCons.EXTRA_KEY_GAG_STATUS) : gagStatusOfStudentGroup;
        roomId = getArguments().getString(LiveCons.EXTRA_KEY_ROOM_ID);
        studentTargetId = getArguments().getString(LiveCons.EXTRA_KEY_STUDENT_TARGET_ID);
    }

    private boolean isTeacher() {
        return userType == LiveCons.USER_TYPE_TEACHER;
    }

    private void initView(View view) {
        mTextViewForbiddenAll = view.findViewById(R.id.btn_lift_forbidden);
        mTextViewDeleteAllMsg = view.findViewById(R.id.tv_delete_all_msg);
        mTextViewForbiddenAll.setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);

        // Only a teacher sees the gag-all button, and only a non-teacher sees the student title.
        mTextViewForbiddenAll.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_student_title).setVisibility(isTeacher() ? View.GONE : View.VISIBLE);
        // Sets the first label from the status just parsed.
        setForbiddenViewText();
    }

    private void setForbiddenViewText() {
        // An unset status of -1 counts as not gagged and shows the same label as 0.
        mTextViewForbiddenAll.setText(isGag() ? "解除禁言" : "开启禁言");
    }

    private boolean isGag() {
        return gagStatusOfStudentGroup == 1;
    }

    /**
     * Routes taps by view id; the close control dismisses the sheet.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_all_msg) {

        } else if (v.getId() == R.id.btn_lift_forbidden) {
            // 课程直播群体禁言或者解除禁言
            forbiddenAllAction();
        } else if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }

    // 允许或者禁言直播间所有人，除老师
    private void forbiddenAllAction() {
        final LiveRoomReq req = new LiveRoomReq();
        LiveRoomReq.Data data = new LiveRoomReq.Data();
        data.roomId = roomId;
        // Requests the opposite state: a current 1 sends 0, while 0 or the unset -1 sends 1.
        data.gagStatusOfStudentGroup = isGag() ? 0 : 1;
        req.data = data;
        DlbRest.getInstance()
                .create(LiveRoomService.class)
                .gagGroupInRoom(req)
                .compose(RxSchedulers.compose())
                .subscribe(new DisposableObserver<EmptyEntity>() {
                    @Override
                    public void onNext(EmptyEntity emptyEntity) {
                        // Local state changes only after the server accepts the request, so a
                        // failed call leaves the label as it was. It is kept for the next show
                        // even when the sheet has closed meanwhile.
                        gagStatusOfStudentGroup = req.data.gagStatusOfStudentGroup;
                        // Skips UI updates when the response arrives after the fragment has been
                        // removed.
                        if (!isAdded()) {
                            return;
                        }
                        showToast("禁言成功");
                        setForbiddenViewText();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the stored status and label stay as they were, and the toast
                        // is skipped once the fragment is gone.
                        if (!isAdded()) {
                            return;
                        }
                        showToast("禁言操作失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * getContext returns null once the fragment is detached, so the toast is shown only while it
     * is added.
     */
    private void showToast(String content) {
        if (!isAdded()) {
            return ;
        }
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }
}
