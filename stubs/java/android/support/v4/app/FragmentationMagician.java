package android.support.v4.app;

import java.util.List;

/**
 * Stand-in for Fragmentation's FragmentationMagician: the pages a FragmentManager holds, in the
 * order they were added (hidden ones included).
 */
public class FragmentationMagician {

    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
