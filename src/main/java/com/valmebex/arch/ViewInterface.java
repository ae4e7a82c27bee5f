package com.valmebex.arch;

/**
 * Hooks driven by BaseActivity after setContentView.
 */
public interface ViewInterface {
    void setupToolbar();

    void setupViews();

    void setupListeners();

    int getColorCompact(int color);
}
