/*
 * Shows a chat conversation read-only: once the base view is built, the input extension is hidden
 * and the background made transparent, and StudentMsgListAdapter renders the messages.
 */
package com.calmemex.cc.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calmemex.cc.live.R;
import com.calmemex.cc.live.adapter.StudentMsgListAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class StudentConversationFragment extends ConversationFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 隐藏输入栏
        view.findViewById(R.id.rc_extension).setVisibility(View.GONE);
        // Transparent so the content behind the fragment stays visible under the messages.
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new StudentMsgListAdapter(context);
    }
}
