/*
 * Checks with Robolectric that a BaseFragment which opts into EventBus still receives posts after
 * it is replaced and then brought back from the back stack.
 */
package com.valmebex.arch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Opts into the bus and records the last String posted. The toolbar layout only gives it a
     * view.
     */
    public static class SubscriberFragment extends BaseFragment {

        String received;

        @Override
        public boolean shouldRegisterBus() {
            return true;
        }

        @Override
        public int getLayout() {
            return R.layout.include_toolbar;
        }

        @Subscribe
        public void onEvent(String event) {
            received = event;
        }
    }

    @Test
    public void aFragmentBackFromTheBackStackStillGetsBusEvents() {
        FragmentManager fragments = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        SubscriberFragment subscriber = new SubscriberFragment();
        fragments.beginTransaction().add(android.R.id.content, subscriber).commitNow();
        // commitNow cannot be used with addToBackStack, so this commit is flushed with
        // executePendingTransactions instead.
        fragments.beginTransaction().replace(android.R.id.content, new BaseFragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        // Popping brings the subscriber back, the state in which it must be registered again.
        fragments.popBackStackImmediate();

        EventBus.getDefault().post("back");
        assertEquals("back", subscriber.received);
        // EventBus.getDefault is shared by the whole process, so the subscriber is removed to keep
        // it out of other tests.
        EventBus.getDefault().unregister(subscriber);
    }
}
