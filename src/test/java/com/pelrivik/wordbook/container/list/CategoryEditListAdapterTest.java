/*
 * Checks that CategoryEditListAdapter asks for a drag as soon as a row's sort handle is touched.
 * It also checks that CategoryTouchHelperCallback.onMove swaps the adapter's items. The adapter's
 * third constructor argument receives each holder to drag, and here it only records them.
 */
package com.pelrivik.wordbook.container.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.AppTestBase;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.CategoryClickListener;
import com.pelrivik.wordbook.container.listener.CategoryTouchHelperCallback;
import com.pelrivik.wordbook.model.Common.CategoryData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CategoryEditListAdapterTest extends AppTestBase {

    @Test
    public void dragFromTheHandleReorders() {
        List<CategoryData> categories = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C"}) {
            CategoryData data = new CategoryData();
            data.category_name = name;
            categories.add(data);
        }
        final List<RecyclerView.ViewHolder> dragged = new ArrayList<>();
        CategoryEditListAdapter adapter = new CategoryEditListAdapter(app(), new CategoryClickListener() {
            public void onItemClick(int position, View v) { }
            public void onItemDelete(int position) { }
        }, dragged::add);
        adapter.addList(categories);
        RecyclerView list = WordListAdapterTest.laidOut(adapter);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) on the handle, with no move or long press after it, is
        // enough for the drag request.
        first.itemView.findViewById(R.id.btnSort).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(first, dragged.get(0));

        CategoryTouchHelperCallback callback = new CategoryTouchHelperCallback(adapter);
        // Moving row 0 onto row 1 swaps A and B and leaves C third.
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        assertEquals("B", adapter.getItem(0).category_name);
        assertEquals("A", adapter.getItem(1).category_name);
        assertEquals("C", adapter.getItem(2).category_name);
    }
}
