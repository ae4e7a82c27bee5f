package com.valmebex.ogm.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base sobre una lista; las subclases crean el holder y este se pinta con bind(position).
 */
public abstract class BaseRVAdapter<T, VH extends BaseVH> extends RecyclerView.Adapter<VH> {

    protected List<T> items;

    public BaseRVAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return crearItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(position);
    }

    /**
     * Crea el holder del tipo indicado
     */
    protected abstract VH crearItem(ViewGroup parent, int viewType);
}
