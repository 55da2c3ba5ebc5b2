package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for Fragmentation's FragmentAnimator: an activity's default page change animations.
 * Here no page change reads it; each one runs the anims its ExtraTransaction sets.
 */
public class FragmentAnimator {
}
