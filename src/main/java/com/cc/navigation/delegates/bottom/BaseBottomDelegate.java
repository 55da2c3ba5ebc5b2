/*
 * Builds a bottom tab bar and the fragments behind it from an ordered map that a subclass
 * supplies. onCreate calls the abstract hooks for the start index, the colors and the items, and
 * splits the map into two parallel lists whose position i is both bar item i and its fragment.
 * onBindView must run next: it inflates one bar view per entry, tags it with i and loads every
 * fragment into the container. Clicks and setNewIndex then share mCurrentDelegate to restyle the
 * bar and swap the visible fragment. The restyling methods read mBottomBar, so onBindView must
 * have run before they are called.
 */
package com.cc.navigation.delegates.bottom;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentationMagician;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.navigation.R;
import com.cc.navigation.delegates.NavigationDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public abstract class BaseBottomDelegate extends NavigationDelegate implements View.OnClickListener {
    /**
     * Parallel to ITEM_DELEGATES. Index i in both lists, bar child i and the tag on that child all
     * refer to the same tab, because both lists are filled in the map's insertion order.
     */
    private final ArrayList<BottomTabBean> TAB_BEANS = new ArrayList<>();
    protected final ArrayList<BottomItemDelegate> ITEM_DELEGATES = new ArrayList<>();
    private final LinkedHashMap<BottomTabBean, BottomItemDelegate> ITEMS = new LinkedHashMap<>();
    /**
     * Index of the tab now shown. showHideFragment hides the fragment at this index, so the index
     * is updated after each switch.
     */
    private int mCurrentDelegate = 0;
    /**
     * Start index from setIndexDelegate. Only onBindView reads it, to pick the initial highlight
     * and the fragment shown first.
     */
    private int mIndexDelegate = 0;
    /**
     * Fallback colors, kept when a subclass hook returns 0.
     */
    private int mClickedColor = Color.RED;
    private int mUnClickColor = Color.GRAY;
    private LinearLayoutCompat mBottomBar = null;

    public abstract LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder);

    public abstract int setIndexDelegate();

    @ColorInt
    public abstract int setClickedColor();

    @ColorInt
    public abstract int setUnClickColor();

    @ColorInt
    public abstract int setBarTintColor();

    public ArrayList<BottomItemDelegate> getItemDelegates() {
        return ITEM_DELEGATES;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_bottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int index = setIndexDelegate();

        mIndexDelegate = index;
        // the starting tab is the one on screen
        mCurrentDelegate = index;

        // A hook result of 0 counts as unset. For example, a color parsed from "#00000000" is 0,
        // so the bar keeps Color.RED instead. Each hook is called twice when its result is
        // non-zero.
        if (setClickedColor() != 0) {
            mClickedColor = setClickedColor();
        }

        if (setUnClickColor() != 0) {
            mUnClickColor = setUnClickColor();
        }

        final ItemBuilder builder = ItemBuilder.builder();
        final LinkedHashMap<BottomTabBean, BottomItemDelegate> items = setItems(builder);
        // Copying into a LinkedHashMap keeps the subclass's order, so the loop below fills both
        // lists in bar order. An empty map leaves zero tabs.
        ITEMS.putAll(items);
        for (Map.Entry<BottomTabBean, BottomItemDelegate> item : ITEMS.entrySet()) {
            final BottomTabBean key = item.getKey();
            final BottomItemDelegate value = item.getValue();
            TAB_BEANS.add(key);
            ITEM_DELEGATES.add(value);
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mBottomBar = (LinearLayoutCompat) $(R.id.bottom_bar);

        // Unlike the other two colors, the bar color is used as returned, with no 0 check.
        mBottomBar.setBackgroundColor(setBarTintColor());

        int count = ITEMS.size();

        for (int i = 0; i < count; i++) {
            // Inflating with a root attaches the new item to the bar, so getChildAt(i) is this
            // item as long as the bar holds only items added by this loop.
            LayoutInflater.from(getContext()).inflate(R.layout.bottom_item_icon_text_layout, mBottomBar);
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            // The tag is the tab index that onClick casts back to int.
            item.setTag(i);
            item.setOnClickListener(this);

            // Expected item shape: child 0 is a group holding the icon (its child 0) and the badge
            // text (its child 1), and child 1 is the title.
            final ViewGroup relativeLayout = (ViewGroup) item.getChildAt(0);
            final AppCompatImageView itemIcon = (AppCompatImageView) relativeLayout.getChildAt(0);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            final BottomTabBean bean = TAB_BEANS.get(i);
            final Drawable drawable = bean.getIcon();
            final Drawable unselectedDrawable = bean.getUnSelectedIcon();
            // Every tab starts with its unselected icon, and a tab without one keeps the layout's
            // image. The start tab then swaps in its selected icon below, if it has one.
            if (unselectedDrawable != null) {
                itemIcon.setImageDrawable(unselectedDrawable);
            }
            itemTitle.setText(bean.getTitle());

            if (i == mIndexDelegate) {
                itemTitle.setTextColor(mClickedColor);
                if (drawable != null) {
                    itemIcon.setImageDrawable(drawable);
                }
            } else {
                itemTitle.setTextColor(mUnClickColor);
            }
        }

        final ISupportFragment[] delegateArray = ITEM_DELEGATES.toArray(new ISupportFragment[count]);
        // Fragmentation adds all tab fragments to the container at once and shows only the one at
        // mIndexDelegate. Later switches hide and show them through showHideFragment.
        getSupportDelegate().loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mIndexDelegate, delegateArray);
    }

    private void resetColor() {
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            itemTitle.setTextColor(mUnClickColor);
        }
    }

    /**
     * Restores the unselected icon on every tab. A tab with no unselected icon keeps the image it
     * last showed.
     */
    private void resetIcon() {
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            final ViewGroup relativeLayout = (ViewGroup) item.getChildAt(0);
            final AppCompatImageView itemIcon = (AppCompatImageView) relativeLayout.getChildAt(0);
            final BottomTabBean bean = TAB_BEANS.get(i);
            final Drawable drawable = bean.getUnSelectedIcon();
            if (drawable != null) {
                itemIcon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Returns the fragment at mCurrentDelegate, which is the start index after onCreate and the
     * last tab switched to after that.
     */
    public BottomItemDelegate getCurrentChildDelegate(){
        return ITEM_DELEGATES.get(mCurrentDelegate);
    }

    public void changeColor(int index) {
        resetColor();
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(index);
        final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
        itemTitle.setTextColor(mClickedColor);
    }

    public void changeIcon(int index) {
        resetIcon();
        final BottomTabBean bean = TAB_BEANS.get(index);
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(index);
        final ViewGroup relativeLayout = (ViewGroup) item.getChildAt(0);
        final AppCompatImageView itemIcon = (AppCompatImageView) relativeLayout.getChildAt(0);
        final Drawable drawable = bean.getIcon();
        if (drawable != null) {
            itemIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Out-of-range indexes are ignored: with 3 tabs, setNewIndex(3) or setNewIndex(-1) changes
     * nothing. Unlike onClick, this method checks the range first.
     */
    public void setNewIndex(int newIndex) {
        int count = ITEMS.size();

        if (count > 0 && newIndex >= 0 && newIndex < count) {
            changeColor(newIndex);
            changeIcon(newIndex);
            getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(newIndex), ITEM_DELEGATES.get(mCurrentDelegate));
            mCurrentDelegate = newIndex;
        }
    }

    /**
     * A null or empty value, or "0", hides the badge. Any other string, such as "5" or "99+", is
     * shown as given. The views are looked up on the calling thread, and only their updates are
     * posted to the UI thread.
     */
    public void setTabBarItemBadgeValue(int index, final String badgeValue){
        final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(index);
        final ViewGroup relativeLayout = (ViewGroup) item.getChildAt(0);
        final TextView tipText = (TextView) relativeLayout.getChildAt(1);

        if(!TextUtils.isEmpty(badgeValue) && !"0".equals(badgeValue)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(badgeValue);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tipText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Each bar item's listener: shows the tapped tab and hides the previous one. If the same tab
     * is tapped again, both arguments are the same fragment.
     */
    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        changeColor(tag);
        changeIcon(tag);
        getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(tag), ITEM_DELEGATES.get(mCurrentDelegate));
        mCurrentDelegate = tag;
    }

    public List<Fragment> getChildFragments() {
        return FragmentationMagician.getActiveFragments(getChildFragmentManager());
    }
}
