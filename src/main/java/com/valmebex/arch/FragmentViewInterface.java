/*
 * Hooks for a fragment base: view setup steps given the root view, listener removal, a load call,
 * refresh, a layout id and color lookup.
 */
package com.valmebex.arch;

import android.view.View;

public interface FragmentViewInterface {
    void setBackgroundColor(View view);

    void setupToolbar(View view);

    void setupViews(View view);

    void setupListeners(View view);

    void removeListeners(View view);

    void call();

    void onRefresh();

    int getLayout();

    int getColorCompact(int color);
}
