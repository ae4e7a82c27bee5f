/*
 * Runs a three-page onboarding pager. Each page is a fragment with a title and message, while the
 * activity owns a shared image, a button and the window background, which all change with the
 * selected page. Page changes drive onPageSelected, which swaps the image, button text, icon and
 * background, and onPageScrolled, which shrinks and regrows the image during a swipe. The button
 * advances one page at a time, and on the last page it opens login and finishes; Back steps to the
 * previous page. Opening the activity clears the first-time preference, so the splash screen
 * routes elsewhere next time.
 */
package com.valmebex.ogm.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmebex.arch.BaseActivity;
import com.valmebex.arch.BaseFragment;
import com.valmebex.arch.utils.PreferencesUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.model.Preferences;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.google.android.material.button.MaterialButton;

import timber.log.Timber;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageView mImageView;
    private MaterialButton mRegisterBtn;
    private ViewPager mPager;

    /**
     * The caller stays on the back stack unless it finishes itself, as the splash does.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, WelcomeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The flag is cleared as soon as the pages open rather than when the user completes them,
        // so leaving early still skips the welcome pages on the next launch.
        PreferencesUtils.setBoolean(this, Preferences.FIRST_TIME, false);
        // ViewPager does not report the initial page to its listener, so page 0 styling is applied
        // by hand; this needs mImageView and mRegisterBtn already assigned by setupViews.
        onPageSelected(0);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        mImageView = findViewById(R.id.iv_welcome);
        mRegisterBtn = findViewById(R.id.btn_register);
        mPager = findViewById(R.id.vp_welcome);
        mPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        mPager.addOnPageChangeListener(this);
        mRegisterBtn.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        // Index 2 is the last of the adapter's three pages, so this bound must follow getCount.
        if (mPager.getCurrentItem() < 2) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        } else {
            LoginActivity.launch(this);
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Timber.d("Position %s, PositionOffset %s, PositionOffsetPixels %s", position, positionOffset, positionOffsetPixels);
        // The scale follows the swipe offset in a V shape: offset 0.2 gives 0.8, 0.5 gives the
        // minimum of 0.5, and 0.7 gives 0.7, so the image shrinks toward mid-swipe and grows back
        // as the next page settles.
        if (positionOffset < 0.5) {
            float scale = 1 - positionOffset;
            mImageView.setScaleX(scale);
            mImageView.setScaleY(scale);
        } else {
            mImageView.setScaleX(positionOffset);
            mImageView.setScaleY(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mImageView.setImageResource(R.drawable.ic_donut_large_white_48dp);
                mRegisterBtn.setText(R.string.next);
                mRegisterBtn.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_forward_white_24dp));
                getWindow().setBackgroundDrawableResource(R.drawable.bg_welcome_one);
                break;
            case 1:
                mImageView.setImageResource(R.drawable.ic_assistant_white_48dp);
                mRegisterBtn.setText(R.string.next);
                mRegisterBtn.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_forward_white_24dp));
                getWindow().setBackgroundDrawableResource(R.drawable.bg_welcome_two);
                break;
            default:
                mImageView.setImageResource(R.drawable.ic_account_circle_white_48dp);
                mRegisterBtn.setText(R.string.welcome_register);
                mRegisterBtn.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_open_in_new_white_24dp));
                getWindow().setBackgroundDrawableResource(R.drawable.bg_welcome_three);
                break;
        }
        // Restores full opacity and scale over 300 ms after the scroll-driven shrinking, so the
        // image ends at normal size on the new page.
        mImageView.animate().alpha(1f).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        mImageView.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the first page; on later pages it moves one page back
        // instead.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments, which is why each page's
     * texts travel in its argument bundle.
     */
    private class WelcomePagerAdapter extends FragmentStatePagerAdapter {

        WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return WelcomeFragment.newInstance(R.string.welcome_title_1, R.string.welcome_description_1);
                case 1:
                    return WelcomeFragment.newInstance(R.string.welcome_title_2, R.string.welcome_description_2);
                default:
                    return WelcomeFragment.newInstance(R.string.welcome_title_3, R.string.welcome_description_3);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Static nested, so the system can recreate it without an outer activity instance; it reads
     * its string resource ids back from its arguments.
     */
    public static class WelcomeFragment extends BaseFragment {

        private static final String EXTRA_TITLE = "EXTRA_TITLE";
        private static final String EXTRA_TEXT = "EXTRA_TEXT";

        static WelcomeFragment newInstance(int title, int text) {
            WelcomeFragment fragment = new WelcomeFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_TITLE, title);
            bundle.putInt(EXTRA_TEXT, text);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void setupViews(@NonNull View view) {
            super.setupViews(view);

            // Relies on the arguments set by newInstance; a fragment built with the plain
            // constructor has none.
            setText(view, R.id.tv_title, getArguments().getInt(EXTRA_TITLE));
            setText(view, R.id.tv_message, getArguments().getInt(EXTRA_TEXT));
        }

        @Override
        public int getLayout() {
            return R.layout.fragment_welcome;
        }
    }
}
