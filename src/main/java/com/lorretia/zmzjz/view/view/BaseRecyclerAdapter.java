package com.lorretia.zmzjz.view.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a data list whose rows are drawn by ItemBinders, one per view type.
 * The list given to setData is kept, not copied, so the caller may change it and then notify.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View type of the single binder set by setItemAdapter or setDelegate.
     */
    protected static final int DEFAULT_TYPE = 0;

    protected final Context context;
    protected List<Object> data = new ArrayList<>();
    private final SparseArray<ItemBinder> binders = new SparseArray<>();
    private OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void registerItemBinder(int viewType, ItemBinder binder) {
        binders.put(viewType, binder);
    }

    public void setItemAdapter(ItemBinder binder) {
        registerItemBinder(DEFAULT_TYPE, binder);
    }

    public void setDelegate(ItemBinder binder) {
        setItemAdapter(binder);
    }

    /**
     * Called with the clicked row view.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        data = list != null ? (List<Object>) list : new ArrayList<>();
    }

    public List<?> getData() {
        return data;
    }

    public void addMore(List<?> more) {
        if (more != null) {
            data.addAll(more);
        }
    }

    public void insertAt(int index, Object item) {
        data.add(index, item);
    }

    /**
     * Starts an empty list; the list given before is left as it was.
     */
    public void clear() {
        data = new ArrayList<>();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The binder of the type, or the first registered one when the type has none.
     */
    private ItemBinder binderFor(int viewType) {
        ItemBinder binder = binders.get(viewType);
        return binder != null ? binder : binders.valueAt(0);
    }

    @Override
    public int getItemViewType(int position) {
        return DEFAULT_TYPE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(binderFor(viewType).getLayoutId(), parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        binderFor(holder.getItemViewType()).bindView(holder, position, data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View view);
    }
}
