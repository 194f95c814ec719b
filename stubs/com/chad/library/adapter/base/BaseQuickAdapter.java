package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (with its multi-item variant),
 * under the obfuscated names the app calls: b(list) sets the rows, c(recyclerView) binds to the
 * list, u() returns the rows, d() redraws, a(b) sets the row-tap listener and a(d) the row
 * long-press listener. Each row is laid out by the layout added for its getItemType().
 */
public abstract class BaseQuickAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Row tap (OnItemClickListener). */
    public interface b {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    /** Row long press. */
    public interface d {
        void a(BaseQuickAdapter adapter, View view, int position);
    }

    private final SparseIntArray layouts = new SparseIntArray();
    private List<T> data;
    private b onItemClickListener;
    private d onItemLongClickListener;

    public BaseQuickAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public void b(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void c(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public List<T> u() {
        return data;
    }

    public void d() {
        notifyDataSetChanged();
    }

    public void a(b listener) {
        onItemClickListener = listener;
    }

    public void a(d listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.a(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.a(BaseQuickAdapter.this, v, holder.getAdapterPosition());
                }
                return onItemLongClickListener != null;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
    }
}
