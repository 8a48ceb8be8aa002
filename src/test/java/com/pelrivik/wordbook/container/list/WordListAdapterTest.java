/*
 * Binds two words through WordListAdapter in a laid-out RecyclerView. It checks the word text and
 * that each row's meaning shows according to the mode and the row's own flag. It then checks that
 * taps, long presses and swipes reach the WordClickListener with the row position. laidOut is
 * package-level and static so that CategoryEditListAdapterTest can lay out its adapter the same
 * way.
 */
package com.pelrivik.wordbook.container.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.AppTestBase;
import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.WordClickListener;
import com.pelrivik.wordbook.container.listener.WordTouchHelperCallback;
import com.pelrivik.wordbook.model.Common.WordData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WordListAdapterTest extends AppTestBase {
    /**
     * Each listener callback appends its name and position, so one assertion checks both the order
     * and the positions of the calls.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * The RecyclerView needs a layout manager and a layout pass before
     * findViewHolderForAdapterPosition returns holders.
     */
    static RecyclerView laidOut(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        RecyclerView list = new RecyclerView(com.pelrivik.wordbook.MApp.getMAppContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        layOut(list);
        return list;
    }

    private WordData word(int id, int category, String word, String mean, boolean meanShow) {
        WordData data = new WordData();
        data.word_id = id;
        data.category_id = category;
        data.word = word;
        data.mean = mean;
        data.mean_show = meanShow;
        return data;
    }

    @Test
    public void showsWordsAndPassesTapLongPressAndSwipesOn() {
        int category = (int) db().createCategory("Fruit", null, 2, 1, "2024-01-01 10:00:00");
        // The mode is written before laidOut binds the rows below.
        app().getDataManager().setPrefBoolean("mean_show_mode", false);

        WordListAdapter adapter = new WordListAdapter(app(), new WordClickListener() {
            public void onItemClick(int position) { calls.add("click " + position); }
            public void onItemLongClick(int position) { calls.add("long " + position); }
            public void onItemComplete(int position) { calls.add("complete " + position); }
            public void onItemUndo(int position) { calls.add("undo " + position); }
        });
        adapter.addList(Arrays.asList(word(7, category, "apple", "red fruit", false), word(8, category, "pear", "green fruit", true)));
        RecyclerView list = laidOut(adapter);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("apple", ((TextView) first.findViewById(R.id.textWord)).getText().toString());
        // Meanings are hidden as a mode; a row's own flag reveals its meaning.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.textMean).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.textMean).getVisibility());

        second.performClick();
        second.performLongClick();
        WordTouchHelperCallback callback = new WordTouchHelperCallback(adapter, app());
        // A right swipe on row 0 reports completion and a left swipe on row 1 reports undo. The
        // item count stays 2 afterwards, so the adapter removes nothing on a swipe itself.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("click 1", "long 1", "complete 0", "undo 1"), calls);
        assertEquals(2, adapter.getItemCount());
    }
}
