package me.yokeyword.fragmentation.anim;

import com.cc.navigation.R;

/**
 * Stand-in for Fragmentation's DefaultHorizontalAnimator: pages come in from the right. Its anims
 * are the navigation library's resources of the same names.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.h_fragment_enter, R.anim.h_fragment_pop_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_exit);
    }
}
