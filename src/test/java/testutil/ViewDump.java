/*
 * Renders a view tree as indented text, one line per visible view, with its simple class name, its
 * id as a resource entry name (or the raw number when lookup fails), and a TextView's text in
 * quotes. Children follow their parent in child order, indented two more spaces per level.
 */
package testutil;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Prints what a screen shows, for the programs' start commands: each shown view with its id's
 * name and, for text views, its text.
 */
public final class ViewDump {
    private ViewDump() {
    }

    public static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Returning here skips the whole subtree, so children of a hidden group are left out even
        // when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
