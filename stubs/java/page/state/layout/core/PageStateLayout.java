/*
 * Wraps a content view in a FrameLayout that holds the content, loading, empty and error views,
 * each filling the frame. It shows one at a time by setting the others to GONE. Build needs the
 * content view already in a parent and all three state views set.
 */
package page.state.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for PageStateLayout (page.state.layout.core): takes the content view's place in its
 * parent and shows either the content or one of the loading, empty and error views.
 */
public class PageStateLayout extends FrameLayout {

    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    private PageStateLayout(Context context) {
        super(context);
    }

    public void showLoadingView() {
        show(loadingView);
    }

    public void showEmptyView() {
        show(emptyView);
    }

    public void showErrorView() {
        show(errorView);
    }

    public void showContentView() {
        show(contentView);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public static class Builder {
        private final PageStateLayout layout;
        private int emptyClickViewId;
        private int errorClickViewId;
        private OnStateViewClickListener listener;

        public Builder(View contentView) {
            layout = new PageStateLayout(contentView.getContext());
            layout.contentView = contentView;
        }

        public Builder setLoadingView(View view) {
            layout.loadingView = view;
            return this;
        }

        public Builder setEmptyView(View view) {
            layout.emptyView = view;
            return this;
        }

        public Builder setEmptyClickViewId(int id) {
            emptyClickViewId = id;
            return this;
        }

        public Builder setErrorView(View view) {
            layout.errorView = view;
            return this;
        }

        public Builder setErrorClickViewId(int id) {
            errorClickViewId = id;
            return this;
        }

        public Builder setOnStateViewClickListener(OnStateViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Puts the layout where the content view was, with its layout params, and shows the
         * content.
         */
        public PageStateLayout build() {
            View content = layout.contentView;
            ViewGroup parent = (ViewGroup) content.getParent();
            int index = parent.indexOfChild(content);
            parent.removeViewAt(index);
            parent.addView(layout, index, content.getLayoutParams());
            View[] views = {content, layout.loadingView, layout.emptyView, layout.errorView};
            for (View view : views) {
                layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            layout.emptyView.findViewById(emptyClickViewId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEmptyClick(view);
                }
            });
            layout.errorView.findViewById(errorClickViewId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onErrorClick(view);
                }
            });
            layout.showContentView();
            return layout;
        }
    }
}
