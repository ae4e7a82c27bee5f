/*
 * Screen that fills a title and message on the about layout under a back-arrow toolbar; launch
 * starts it from any context.
 */
package com.valmebex.ogm.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmebex.arch.BaseActivity;
import com.valmebex.ogm.R;
import com.valmebex.ogm.utils.ToolbarConfig;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so setupViews and setupToolbar find the views they fill.
        setContentView(R.layout.activity_about);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setText(R.id.tv_title, R.string.app_name);
        // The message is the version line formatted with 1.1, a blank line, then the about text.
        setText(R.id.tv_message, getString(R.string.version, "1.1") + "\n\n" + getString(R.string.about_text));
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ToolbarConfig.newBuilder(this).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp).setTitulo(R.string.about).build();
    }
}
