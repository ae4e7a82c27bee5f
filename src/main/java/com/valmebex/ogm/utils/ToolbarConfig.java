/*
 * Sets up a Toolbar through a builder. The Builder collects the title, subtitle, colours,
 * navigation icon, elevation, listeners and a tag, and build() turns them into a ToolbarConfig
 * that ToolbarUtils.setupToolBar applies to the view. A builder made from an activity also
 * installs the toolbar as that activity's support action bar and sets its up button from back.
 * Colour and background values are resource ids, with 0 meaning leave unchanged, and elevation is
 * in dp.
 */
package com.valmebex.ogm.utils;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.valmebex.arch.utils.DimensionUtils;
import com.valmebex.arch.utils.MenuUtils;
import com.valmebex.ogm.R;

public class ToolbarConfig {

    /**
     * The fields are package-private or public so ToolbarUtils can read them; the constructor
     * copies the builder's values once.
     */
    public Toolbar toolbar;
    /**
     * A colour resource id resolved with ContextCompat.getColor; 0 skips setting a background.
     */
    public int background;
    String logo;
    public String titulo;
    int tituloColor;
    String subtitulo;
    int subtituloColor;
    public boolean back;
    int navigationIcon;
    public int elevation;
    View.OnClickListener onClickListener;
    /**
     * Stored as the toolbar's view tag and read back by ToolbarUtils.isChanged.
     */
    public boolean tag;
    private View.OnClickListener navigationClickListener;

    private ToolbarConfig(Builder builder) {
        toolbar = builder.toolbar;
        background = builder.background;
        logo = builder.logo;
        titulo = builder.titulo;
        tituloColor = builder.tituloColor;
        subtitulo = builder.subtitulo;
        subtituloColor = builder.subtituloColor;
        back = builder.back;
        navigationIcon = builder.navigationIcon;
        elevation = builder.elevation;
        navigationClickListener = builder.navigationClickListener;
        onClickListener = builder.onClickListener;
        tag = builder.tag;
    }

    /**
     * Looks up the view with id toolbar in the activity's layout and keeps the activity, so build
     * can set the toolbar as its support action bar.
     */
    public static Builder newBuilder(AppCompatActivity activity) {
        Builder builder = new Builder();
        builder.setToolbar(activity);
        return builder;
    }

    /**
     * Without an activity, build applies the config but skips the action bar setup.
     */
    public static Builder newBuilder(Toolbar toolbar) {
        Builder builder = new Builder();
        builder.setToolbar(toolbar);
        return builder;
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Builder {
        public int tituloColor;
        public int subtituloColor;

        private Toolbar toolbar;
        private int background;
        private String logo;
        private String titulo;
        private String subtitulo;
        private boolean back = true;
        private int navigationIcon = R.drawable.ic_arrow_back_black_24dp;
        private int elevation;
        private boolean tag = false;
        private View.OnClickListener navigationClickListener;
        private View.OnClickListener onClickListener;
        AppCompatActivity activity;

        private Builder() {
        }

        /**
         * Acts on the toolbar at once rather than in build, so the menu changes even if build is
         * never called.
         */
        public Builder addMenu(int id, int menuRes, MenuItem.OnMenuItemClickListener listener) {
            MenuUtils.mostrar(toolbar.getMenu(), menuRes, listener);
            return this;
        }

        private Builder setToolbar(AppCompatActivity activity) {
            this.activity = activity;
            this.toolbar = activity.findViewById(R.id.toolbar);
            return this;
        }

        private Builder setToolbar(Toolbar val) {
            toolbar = val;
            return this;
        }

        public Builder setBackground(int val) {
            background = val;
            return this;
        }

        public Builder setNavigationIcon(int val) {
            navigationIcon = val;
            return this;
        }

        /**
         * Only resets the icon to the back arrow; whether it shows still depends on the back flag,
         * which defaults to true.
         */
        public Builder back() {
            navigationIcon = R.drawable.ic_arrow_back_black_24dp;
            return this;
        }

        public Builder setLogo(String val) {
            logo = val;
            return this;
        }

        /**
         * Resolves the string through the toolbar's context at call time, so the toolbar must
         * already be set, as both newBuilder methods do.
         */
        public Builder setTitulo(int val) {
            titulo = toolbar.getContext().getString(val);
            return this;
        }

        public Builder setTitulo(String val) {
            titulo = val;
            return this;
        }

        public Builder setTituloColor(int val) {
            tituloColor = val;
            return this;
        }

        public Builder setSubtitulo(int val) {
            subtitulo = toolbar.getContext().getString(val);
            return this;
        }

        public Builder setSubtitulo(String val) {
            subtitulo = val;
            return this;
        }

        public Builder setSubtituloColor(int val) {
            subtituloColor = val;
            return this;
        }

        public Builder setBack(boolean val) {
            back = val;
            return this;
        }

        /**
         * In dp; build converts it to pixels for the toolbar's density.
         */
        public Builder setElevation(int val) {
            elevation = val;
            return this;
        }

        public Builder tag(boolean val) {
            tag = val;
            return this;
        }

        public Builder setNavigationClickListener(View.OnClickListener val) {
            navigationClickListener = val;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener val) {
            onClickListener = val;
            return this;
        }

        /**
         * Throws IllegalArgumentException when no toolbar is set, for example when the activity
         * layout has no view with id toolbar.
         */
        public Toolbar build() {
            if (toolbar == null)
                throw new IllegalArgumentException("Toolbar necesario");

            // Create a ToolbarConfig instance using this builder.
            ToolbarUtils.setupToolBar(new ToolbarConfig(this));
            if (navigationClickListener != null) {
                toolbar.setNavigationOnClickListener(navigationClickListener);
            }
            if (activity != null) {
                activity.setSupportActionBar(toolbar);
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    // Both calls follow back, so with setBack(false) the up button is neither
                    // shown nor enabled.
                    actionBar.setDisplayHomeAsUpEnabled(back);
                    actionBar.setHomeButtonEnabled(back);
                }
            }
            // Applied even at 0 dp, so an unset elevation leaves the toolbar flat.
            ViewCompat.setElevation(toolbar, DimensionUtils.convertDpToPixel(elevation, toolbar.getContext()));

            return toolbar;
        }
    }
}
