/*
 * Reuses the about screen's layout and launch pattern, replacing its title, text and toolbar title
 * with the acknowledgements ones.
 */
package com.valmebex.ogm.ui.about;

import android.content.Context;
import android.content.Intent;

import com.valmebex.ogm.R;
import com.valmebex.ogm.utils.ToolbarConfig;

/**
 * Lists the open-source libraries that the app uses, on the About layout.
 */
public class AknowledgementsActivity extends AboutActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AknowledgementsActivity.class));
    }

    @Override
    public void setupViews() {
        // super is not called, so the about texts are never set and only these appear.
        setText(R.id.tv_title, R.string.acknowledgements);
        setText(R.id.tv_message, R.string.acknowledgements_text);
    }

    @Override
    public void setupToolbar() {
        // Likewise builds its own toolbar instead of the parent's.
        ToolbarConfig.newBuilder(this).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp).setTitulo(R.string.acknowledgements).build();
    }
}
