/*
 * Robolectric test that builds a toolbar twice on one AboutActivity, first with a title and
 * subtitle and then with neither, and expects the second build to leave an empty subtitle.
 */
package com.valmebex.ogm.utils;

import androidx.appcompat.widget.Toolbar;

import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.ui.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolbarUtilsTest {

    @Test
    public void anEmptyTitleAlsoClearsAnEarlierSubtitle() {
        AboutActivity about = TestSupport.start(AboutActivity.class);
        ToolbarConfig.newBuilder(about).setTitulo("About").setSubtitulo("Version").build();
        // This build sets no subtitle, so the test needs build() to overwrite the earlier
        // "Version" rather than keep it.
        Toolbar toolbar = ToolbarConfig.newBuilder(about).build();
        assertEquals("", toolbar.getSubtitle().toString());
    }
}
