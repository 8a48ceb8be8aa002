/*
 * Adapter for the category editing list. It owns a list of CategoryData, binds each entry to a
 * CategoryEditListViewHolder, and supports drag reordering as a
 * CategoryTouchHelperCallback.OnItemMoveListener. Pressing a row's sort button asks the
 * CategoryDragListener to start a drag for that holder. Each reported move then swaps two entries
 * in the list and notifies the RecyclerView, so the list order follows what is on screen. The add,
 * remove and clear methods change only the list, so callers must call a notify method themselves.
 */
package com.pelrivik.wordbook.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.wordbook.R;
import com.pelrivik.wordbook.container.listener.CategoryClickListener;
import com.pelrivik.wordbook.container.listener.CategoryDragListener;
import com.pelrivik.wordbook.container.listener.CategoryTouchHelperCallback;
import com.pelrivik.wordbook.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryEditListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements CategoryTouchHelperCallback.OnItemMoveListener{
    List<CategoryData> categoryDataList;
    public CategoryClickListener clickListener = null;
    private final CategoryDragListener dragListener;

    Context mContext;

    public CategoryEditListAdapter(Context context, final CategoryClickListener clickListener, final CategoryDragListener dragListener ){
        categoryDataList = new ArrayList<>();
        this.clickListener = clickListener;
        this.dragListener = dragListener;
        this.mContext = context;
    }

    public void addList(List<CategoryData> list){
        categoryDataList.addAll(list);
    }

    public void addListAtFirst(List<CategoryData> list){
        categoryDataList.addAll(0,list);
    }

    public void addData(CategoryData data){
        categoryDataList.add(data);
    }

    public void delData(CategoryData data){
        categoryDataList.remove(data);
    }

    public void modifiedData(int position, CategoryData data){
        // position must be a valid index, or remove throws IndexOutOfBoundsException.
        categoryDataList.remove(position);
        categoryDataList.add(position, data);
    }

    public void clear(){
        categoryDataList.clear();
    }

    public CategoryData getItem(int position) {
        return categoryDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        // 뷰 홀더를 위한 뷰를 생성한다.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_edit, parent, false);
        CategoryEditListViewHolder viewHolder = new CategoryEditListViewHolder(view, this.clickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        CategoryEditListViewHolder categoryListViewHolder = (CategoryEditListViewHolder)holder;
        // A new touch listener is set on every bind, replacing the previous one. It captures the
        // holder rather than a position, so the drag starts for whichever row the holder currently
        // shows.
        categoryListViewHolder.btnSort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent.obtain(event);
                // Only ACTION_DOWN starts a drag, so touching the handle begins reordering at once
                // without a long press; returning false leaves the event unconsumed.
                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    dragListener.onStartDrag(categoryListViewHolder);
                }
                return false;
            }
        });

        // select is passed as false, so the sort and delete buttons keep the visibility they
        // already have.
        if( categoryDataList.size() > 0 ) categoryListViewHolder.setData(categoryDataList.get(position), false, mContext);
    }

    @Override
    public boolean onItemMove(int from_position, int to_position) {
        // Collections.swap exchanges only these two entries, so a move across several rows stays
        // in order only if it arrives as a chain of one-row moves. For example, [A, B, C] with
        // moves 0→1 then 1→2 becomes [B, C, A].
        Collections.swap(categoryDataList, from_position, to_position);
        notifyItemMoved(from_position, to_position);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

}
