/*
 * Back handling for a fragment shown inside a tab. With no parent it uses the default. Under a
 * parent it pops its own child stack while more than one entry remains, then hands the press to
 * the parent.
 */
package com.cc.navigation.delegates.bottom;

import com.cc.navigation.delegates.NavigationDelegate;

public abstract class BottomItemDelegate extends NavigationDelegate {

    @Override
    public boolean onBackPressedSupport() {
        if (getParentDelegate() == null) {
            return super.onBackPressedSupport();
        } else {
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getSupportDelegate().popChild();
                return true;
            } else {
                return getParentDelegate().onBackPressedSupport();
            }
        }
    }
}
