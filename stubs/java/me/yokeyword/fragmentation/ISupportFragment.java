package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ISupportFragment: a page (a support Fragment) that is offered back
 * before its activity.
 */
public interface ISupportFragment {

    /**
     * Launch mode: a page already on the stack is brought back and the pages above it removed.
     */
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();

    /**
     * @return true when the page took the back press
     */
    boolean onBackPressedSupport();
}
