package com.valmebex.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmebex.arch.utils.FragmentUtils;
import com.valmebex.arch.utils.KeyboardUtils;

import onactivityresult.ActivityResult;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Fragment base para todos los fragmentos de la aplicación
 */
public class BaseFragment extends Fragment implements FragmentViewInterface, BusInterface {

    /**
     * Set only when addRefreshLayout() is true and stays null otherwise; onRefresh and
     * checkGoazTabFragment both test for this.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach, and again in onViewCreated since onDestroyView unregisters; the
        // isBusRegistered checks stop a second registration of the same instance.
        if (shouldRegisterBus() && !isBusRegistered()) {
            registerBus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view already exists it is returned instead of being inflated again.
        if (getView() != null)
            return getView();

        // A layout id of 0 means no layout of its own; the view from super is wrapped instead.
        int layout = getLayout();
        if (layout == 0) {
            // Fragment de layout vacio
            return postOnCreateView(inflater, super.onCreateView(inflater, container, savedInstanceState));
        }
        return postOnCreateView(inflater, container, layout);
    }

    /**
     * Como el onCreate instancia el layout y luego se necesita colgar este, hay que pasarlo
     *
     * @param inflater
     * @param view
     * @return
     */
    protected View postOnCreateView(LayoutInflater inflater, View view) {
        // Wrap order is toolbar above content, then swipe refresh around that, then the tab
        // container outermost. Example: a TabFragment with both gives FrameLayout >
        // SwipeRefreshLayout > LinearLayout(toolbar, content).
        Context context = inflater.getContext();
        view = addToolbar(inflater, context, view);
        view = addRefreshLayout(context, view);
        return checkGoazTabFragment(context, view);
    }

    private View postOnCreateView(LayoutInflater inflater, ViewGroup container, int layout) {
        Context context = inflater.getContext();
        // attachToRoot is false because the fragment manager attaches the returned root, which is
        // wrapped first.
        View view = inflater.inflate(layout, container, false);
        view = addToolbar(inflater, context, view);
        view = addRefreshLayout(context, view);
        return checkGoazTabFragment(context, view);
    }

    protected View addToolbar(LayoutInflater inflater, Context context, View view) {
        if (addToolbar()) {
            LinearLayout containerLayout = new LinearLayout(context);
            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            // attachToRoot true puts the toolbar straight into containerLayout, ahead of the
            // content added next.
            inflater.inflate(getToolbarLayout(), containerLayout, true);
            containerLayout.addView(view);
            return containerLayout;

        }
        return view;
    }

    /**
     * Sobrescribir para cambiar el layout del toolbar
     *
     * @return
     */
    protected int getToolbarLayout() {
        return R.layout.include_toolbar;
    }

    /** Devolver true para poner el toolbar encima del contenido; por defecto false */
    protected boolean addToolbar() {
        return false;
    }

    /** Devolver true para envolver la vista en un SwipeRefreshLayout; por defecto false */
    protected boolean addRefreshLayout() {
        return false;
    }

    private View addRefreshLayout(Context context, View view) {
        if (addRefreshLayout()) {
            mSwipeRefreshLayout = new SwipeRefreshLayout(context);
            mSwipeRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // SwipeRefreshLayout takes a single child, which is the view built so far.
            mSwipeRefreshLayout.addView(view);
            mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
            return mSwipeRefreshLayout;
        }
        return view;
    }

    /**
     * Envuelve la vista en un contenedor propio cuando el fragment es un tab
     *
     * @param context
     * @param view
     * @return
     */
    private View checkGoazTabFragment(Context context, View view) {
        // The tab root gets R.id.fragmentContainer; addFragment uses the tab's root view id as its
        // container, so child fragments go into this FrameLayout.
        if (this instanceof TabFragment) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setId(R.id.fragmentContainer);
            frameLayout.addView(mSwipeRefreshLayout == null ? view : mSwipeRefreshLayout); // Si hay swipe layout, lo ponemos en su lugar
            return frameLayout;

        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Refrescamos
        Timber.d("");
        // Without a refresh layout there is no indicator to show.
        if (mSwipeRefreshLayout == null) {
            return;
        }
        // Si no se esta mostrando lo ponemos a true
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Y lo dejamos en true durante dos segundos
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the layout may have been stopped or cleared during the
                // delay.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("");
        // A view recreated from the back stack gets no new onAttach.
        if (shouldRegisterBus() && !isBusRegistered()) {
            registerBus();
        }
        setBackgroundColor(view);
        setupToolbar(view);
        setupViews(view);
        setupListeners(view);
        // Fragments are stacked in the same container; a clickable, focusable root stops taps from
        // reaching the fragment underneath.
        view.setClickable(true);
        view.setFocusable(true);
        // call() runs once automatically, here for ordinary fragments and in onActivityCreated for
        // those that postpone it (TabFragment by default).
        if (automaticCall() && !shouldPostponeCall()) {
            call();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (automaticCall() && shouldPostponeCall()) {
            call();
        }
    }

    /**
     * Override para posponer la llamada a call() al ActivityCreated
     *
     * @return
     */
    protected boolean shouldPostponeCall() {
        return this instanceof TabFragment;
    }

    @Override
    public void setBackgroundColor(View view) {
        Timber.d("");
        if (setDefaultWindowBackground()) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_200));
        }
    }

    @Override
    public void setupToolbar(View view) {
        Timber.d("");
        try {
            // Only a toolbar inside this fragment's own view is wired; without one nothing else
            // here runs.
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar == null) {
                return;
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation goes to this fragment's onBackPressed first; when that pops
                    // nothing, onNavigationClick hands it to the activity.
                    if (!onBackPressed()) onNavigationClick(v);
                }
            });
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    BaseFragment.this.onOptionsItemSelected(item);
                    // Returns false, reporting the item as unhandled whatever
                    // onOptionsItemSelected returned.
                    return false;
                }
            });
            // Subclass hooks run after the default listeners, so they can replace them.
            setupToolbar(toolbar);
            setupToolbarMenu(toolbar.getMenu());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setupViews(View view) {
        Timber.d("");
    }

    @Override
    public void setupListeners(View view) {
        Timber.d("");
    }

    @Override
    public void call() {
        Timber.d("");
    }

    @Override
    public void onDestroyView() {
        // Each step has its own try, so a failing removeListeners still lets the bus unregister
        // and super run.
        try {
            if (getView() != null) {
                removeListeners(getView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (shouldRegisterBus() && isBusRegistered()) {
                unregisterBus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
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

    protected boolean hasArguments() {
        return (getArguments() != null);
    }

    protected boolean hasArgument(String argumentName) {
        return getArguments() != null && getArguments().containsKey(argumentName);
    }

    protected void setupToolbar(Toolbar toolbar) {
        Timber.d("");
    }

    protected void setupToolbarMenu(Menu menu) {
        Timber.d("");
    }

    protected void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public int getColorCompact(int color) {
        return ContextCompat.getColor(getContext(), color);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    /**
     * Devolver true para aplicar el color de fondo por defecto (grey_200); por defecto false
     *
     * @return
     */
    protected boolean setDefaultWindowBackground() {
        return false;
    }

    @Override
    public void removeListeners(View view) {
        Timber.d("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            ActivityResult.onResult(requestCode, resultCode, data).into(this);
        } catch (Exception e) {

        }
    }

    /**
     * Buscar el view con la id determinada. De esta manera podremos obtener un View xml
     * casteado a nuestra clase
     *
     * @param id
     * @param <T>
     * @return
     */
    protected final <T extends View> T findViewById(int id) {
        // View.NO_ID yields null. With no view yet, or after it is destroyed, the caught exception
        // also yields null.
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return getView().findViewById(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    //region Metodos de ayuda
    protected void setVisibility(int viewId, boolean visible) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setVisibility(View item, int viewId, boolean visible) {
        View view = item.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setInvisible(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setText(int viewId, String text) {
        try {
            TextView textView = findViewById(viewId);
            if (textView != null) {
                textView.setText(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setText(int viewId, int resString) {
        try {
            TextView textView = findViewById(viewId);
            if (textView != null) {
                textView.setText(resString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setText(View item, int viewId, int resString) {
        try {
            TextView textView = item.findViewById(viewId);
            if (textView != null) {
                textView.setText(resString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setText(View item, int viewId, String resString) {
        TextView textView = item.findViewById(viewId);
        if (textView != null) {
            textView.setText(resString);
        }
    }

    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        // No null check; a missing id throws NullPointerException.
        findViewById(viewId).setOnClickListener(listener);
    }

    protected void setOnClickListener(View item, int viewId, View.OnClickListener listener) {
        item.findViewById(viewId).setOnClickListener(listener);
    }
    //endregion

    //region tabs con fragment dentro de fragments dentro de tabs
    protected boolean automaticCall() {
        return true;
    }

    /**
     * Fragment manager del tab
     *
     * @return
     */
    protected FragmentManager getTabFragmentManager() throws Exception {
        // A TabFragment keeps its stack in its child manager. Other fragments use the nearest
        // TabFragment ancestor, and a fragment with no parent must have a target fragment set.
        if (this instanceof TabFragment) {
            return getChildFragmentManager();
        }
        Fragment f = getParentFragment();
        if (f != null) {
            // Buscar hacia atras hasta que el padre sea el tab
            while (!(f instanceof TabFragment)) {
                f = f.getParentFragment();
            }
            return f.getChildFragmentManager();
        }
        if (getTargetFragment() == null) {
            throw new Exception("Fragment sin asociar a ningún tab, meterle manualmente target fragment");
        } else {
            return getTargetFragment().getChildFragmentManager();
        }
    }

    /**
     * Devuelve el fragment tab asociado a este fragment
     *
     * @return
     * @throws Exception
     */
    private Fragment getTabFragment() throws Exception {
        if (this instanceof TabFragment) {
            return this;
        }
        Fragment f = getParentFragment();
        if (f != null) {
            // Buscar hacia atras hasta que el padre sea el tab
            while (!(f instanceof TabFragment)) {
                f = f.getParentFragment();
            }
            return f;
        }
        if (getTargetFragment() == null) {
            throw new Exception("Fragment sin asociar a ningún tab, meterle manualmente target fragment");
        } else {
            return getTargetFragment();
        }
    }

    /**
     * Pop en pila
     */
    protected void popFragment() {
        try {
            getTabFragmentManager().popBackStack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Añadir fragmento a este tab
     *
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        try {
            // Any failure, including no tab being found, falls back to adding the fragment over
            // the activity content.
            FragmentUtils.addFragment(getTabFragmentManager(), getTabFragment().getView().getId(), fragment, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            addFragmentToActivity(fragment);
        }
    }

    /**
     * Metemos el fragmento a el contenedor nuestro
     *
     * @param fragment
     */
    public void addFragment(FragmentManager fragmentManager, Fragment fragment) {
        try {
            FragmentUtils.addFragment(fragmentManager, getTabFragment().getView().getId(), fragment, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            addFragmentToActivity(fragment);
        }
    }

    /**
     * Añadiendo a actividad directamente si falla lo de arriba. Un fragment suelto...
     *
     * @param fragment
     */
    protected void addFragmentToActivity(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is used without a null check.
        FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), android.R.id.content, fragment, true);
    }

    /**
     * Gestiona el back del fragment
     *
     * @return
     */
    public boolean onBackPressed() {
        // Back is handled innermost first: this fragment's children, then the tab's stack, then
        // the activity's stack. False means nothing was popped and the caller should carry on.
        KeyboardUtils.hideKeyBoard(this);
        // Si tenemos fragments en el child fragment lo quitamos para atras si tenemos
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Timber.d("Pop back stack de childfragment");
            getChildFragmentManager().popBackStack();
            return true;
        }
        try {
            // Si tenemos fragment de tabs en el back up dejamos que se vaya para atras
            if (getTabFragmentManager().getBackStackEntryCount() > 0) {
                Timber.d("Pop back stack de tabfragment");
                getTabFragmentManager().popBackStack();
                return true;
            } else {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            // When no tab can be found, the activity handles back itself and true is returned
            // because back was consumed.
            ex.printStackTrace();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        return true;
    }
    //endregion

}
