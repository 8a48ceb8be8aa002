package com.pelrivik.wordbook.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a finished screen's views so their drawables can be collected sooner.
 */
public class RecycleUtils {

    /**
     * Walks root and its children depth first, dropping backgrounds and ImageView drawables, and
     * empties every ViewGroup except AdapterViews, which do not support removeAllViews.
     */
    public static void recursiveRecycle(View root) {
        if (root == null)
            return;

        root.setBackground(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }
}
