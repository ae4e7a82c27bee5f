/*
 * Tests the card list on Home under Robolectric. Cards are seeded for two users and "u1" signs in.
 * The list must show only that user's cards in the order added, show an empty message when there
 * are none, and reload on pull to refresh. Each card action routes to share or to EditActivity
 * with the card, and the result it returns updates the row.
 */
package com.valmebex.ogm.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void listsTheUsersCardsAndPullToRefreshReloadsThem() throws Exception {
        TestSupport.addCard("u1", "first", null);
        TestSupport.addCard("u2", "other", null);
        TestSupport.addCard("u1", "second", null);
        TestSupport.signIn("u1", 1);
        HomeActivity home = TestSupport.start(HomeActivity.class);
        assertEquals("[first, second]", TestSupport.cardTitles(home).toString());
        // Since u1 has cards, the empty message stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_empty).getVisibility());

        TestSupport.addCard("u1", "third", null);
        SwipeRefreshLayout refreshLayout = home.findViewById(R.id.srl);
        // The refresh listener is read from the SwipeRefreshLayout's private mListener field and
        // called directly, standing in for a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refreshLayout, "mListener").onRefresh();
        TestSupport.idle();
        // The refresh reloads the list, picking up the card added after Home opened.
        assertEquals("[first, second, third]", TestSupport.cardTitles(home).toString());
    }

    @Test
    public void aUserWithoutCardsSeesAnEmptyList() throws Exception {
        TestSupport.addCard("u2", "other", null);
        TestSupport.signIn("u1", 1);
        HomeActivity home = TestSupport.start(HomeActivity.class);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_cards)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void cardActionsShareAndEditAndTheEditUpdatesTheCard() throws Exception {
        String key = TestSupport.addCard("u1", "first", null);
        TestSupport.signIn("u1", 1);
        HomeActivity home = TestSupport.start(HomeActivity.class);

        // Action 2 shares: a chooser wraps a text intent made of the card's message, a newline and
        // its short link.
        TestSupport.cardAction(home, 0, 2);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("first message\nhttp://tinyurl.com/first", share.getStringExtra(Intent.EXTRA_TEXT));

        TestSupport.cardAction(home, 0, 1);
        Intent editImage = shadowOf(home).getNextStartedActivity();
        // Action 1 opens EditActivity with extra_image true; action 0 opens it with extra_image
        // false and the card as extra_open_graph.
        assertEquals(EditActivity.class.getName(), editImage.getComponent().getClassName());
        assertEquals(true, editImage.getBooleanExtra("extra_image", false));

        TestSupport.cardAction(home, 0, 0);
        Intent editContent = shadowOf(home).getNextStartedActivity();
        assertFalse(editContent.getBooleanExtra("extra_image", true));
        OpenGraph card = editContent.getParcelableExtra("extra_open_graph");
        assertEquals(key, card.getKey());

        card.setTitle("renamed");
        // Simulates EditActivity returning RESULT_OK with the renamed card; Home takes the
        // returned card and its row shows the new title.
        shadowOf(home).receiveResult(editContent, Activity.RESULT_OK, new Intent().putExtra("extra_open_graph", card));
        TestSupport.idle();
        assertEquals("[renamed]", TestSupport.cardTitles(home).toString());
    }
}
