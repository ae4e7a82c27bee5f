package com.valmebex.ogm.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder base de BaseRVAdapter.
 */
public abstract class BaseVH extends RecyclerView.ViewHolder {

    public BaseVH(View itemView) {
        super(itemView);
    }

    /**
     * Pinta el item de la posición; por defecto no hace nada
     */
    public void bind(int position) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
