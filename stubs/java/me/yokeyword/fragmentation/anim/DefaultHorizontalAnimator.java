package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for Fragmentation's DefaultHorizontalAnimator: the default animator, pages in from the
 * right (see FragmentAnimator: the page changes here run their own anims).
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
