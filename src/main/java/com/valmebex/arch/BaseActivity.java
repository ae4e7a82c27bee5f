/*
 * Base activity that ties together layout hooks, EventBus registration, back and up navigation,
 * and adding fragments over the root content view. After the layout is inflated, setContentView
 * runs the subclass hooks. Bus registration happens only when shouldRegisterBus returns true,
 * which BusInterface makes false by default. The activity registers in onStart and unregisters in
 * onDestroy. Back and home presses pop the support fragment back stack before the default handling
 * runs, and addFragment places fragments in android.R.id.content.
 */
package com.valmebex.arch;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmebex.arch.utils.DeviceUtils;
import com.valmebex.arch.utils.FragmentUtils;
import com.valmebex.arch.utils.KeyboardUtils;

import onactivityresult.ActivityResult;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Clase base de todas las actividades dentro del proyecto
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewInterface, BusInterface {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hooks run after super has inflated the layout, so findViewById inside them sees the
        // new views, and the toolbar is set up last, after views and listeners.
        setupViews();
        setupListeners();
        setupToolbar();
    }

    @Override
    public void setupToolbar() {
        Timber.i("");
    }

    @Override
    public void setupViews() {
        Timber.i("");
    }

    @Override
    public void setupListeners() {
        Timber.i("");
    }

    private void setupWatermark() {
        try {
            TextView watermark = new TextView(this);
            String versionName = "1.0";

            versionName = versionName.concat(DeviceUtils.isHighPerformingDevice(this)?"High Performing Device":"Low Performing Device");

            watermark.setText(versionName);
            watermark.setAlpha(0.3f);
            watermark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.BOTTOM | Gravity.END;
            ((ViewGroup) findViewById(android.R.id.content)).addView(watermark, params);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isBusRegistered guard is needed because onStart runs on every return to the
        // foreground, while unregistering happens only in onDestroy.
        if (shouldRegisterBus() && !isBusRegistered()) {
            registerBus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning true consumes the up item, so it is not passed on to super; the keyboard is
        // hidden first.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyBoard(this);
            onHomePressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onHomePressed() {
        Timber.i("");
        // This goes through this activity's onBackPressed, so an up press pops a stacked fragment
        // first when there is one.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            ActivityResult.onResult(requestCode, resultCode, data).into(this);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onBackPressed() {
        Timber.i("");
        // With two entries on the back stack, one press leaves one entry; only when the count is 0
        // does the default AppCompatActivity back handling run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isBusRegistered() {
        return EventBus.getDefault().isRegistered(this);
    }

    @Override
    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The unregister call is guarded the same way as in onStart, so an instance that never
        // registered, or has already unregistered, is not unregistered.
        if (shouldRegisterBus() && isBusRegistered()) {
            unregisterBus();
        }
        super.onDestroy();
    }

    @Override
    public int getColorCompact(int color) {
        // This resolves a color resource id to a packed color int through ContextCompat, using
        // this activity as the context.
        return ContextCompat.getColor(this, color);
    }

    //region Métodos útiles
    protected void setVisibility(int viewId, boolean visible) {
        View view = findViewById(viewId);
        if (view != null) {
            // Hidden views get GONE, so they take no layout space, and a missing id is ignored.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    protected void setText(int viewId, int resString) {
        ((TextView) findViewById(viewId)).setText(resString);
    }

    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }
    //endregion

    /**
     * Añade un fragmento al contenedor: consult android.R.id.content
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        try {
            // Failures are printed and the fragment is not added.
            FragmentUtils.addFragment(getSupportFragmentManager(), android.R.id.content, fragment, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Limpiar backstack
     */
    public void clearBackStack() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is
                // asynchronous, so the count can still be nonzero right after the call.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every finish, including ones not reached through back or up.
        KeyboardUtils.hideKeyBoard(this);
        super.finish();
    }
}
