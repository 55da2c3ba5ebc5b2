/*
 * Adds a debug button to a ProxyActivity that shows the current page tree in a dialog when tapped.
 * The activity calls onPostCreate once its content view exists. Each tap walks the activity's
 * fragments and their active children again, so the dialog shows the stack as it is at tap time.
 */
package com.cc.navigation.debug;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cc.navigation.R;
import com.cc.navigation.activities.ProxyActivity;

import java.util.List;

/**
 * Shows the page stack while DebugStackManager says so: a button over the activity opens a dialog
 * listing the pages by tag, each with the pages inside it indented below.
 */
public class DebugStackDelegate {

    private final ProxyActivity mActivity;

    public DebugStackDelegate(ProxyActivity activity) {
        mActivity = activity;
    }

    public void onPostCreate() {
        // When DebugStackManager does not ask for the view, no button is added and nothing else
        // here runs.
        if (!DebugStackManager.getInstance().needShowView()) {
            return;
        }
        final Button button = new Button(mActivity);
        button.setId(R.id.debug_stack);
        button.setText(R.string.debug_stack);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StringBuilder stack = new StringBuilder();
                // The walk starts at the activity's own fragments with no indent.
                appendPages(mActivity.getFragments(), "", stack);
                new AlertDialog.Builder(mActivity).setTitle(R.string.debug_stack).setMessage(stack).show();
            }
        });
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(button,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    /**
     * Depth first: each page's tag goes on its own line, followed by its children one level
     * deeper. Example: page A holding B, which holds C, gives "A", "    B" and "        C", with
     * four more spaces per level. A page without a tag prints as null.
     */
    private static void appendPages(List<Fragment> pages, String indent, StringBuilder stack) {
        for (Fragment page : pages) {
            stack.append(indent).append(page.getTag()).append('\n');
            appendPages(FragmentationMagician.getActiveFragments(page.getChildFragmentManager()), indent + "    ", stack);
        }
    }
}
