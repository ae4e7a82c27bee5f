package com.valmebex.arch.utils;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuUtils {

    /**
     * Infla menuRes en el menu (el de un Toolbar es un MenuBuilder) y pone el listener en todos sus items.
     */
    public static void mostrar(Menu menu, int menuRes, MenuItem.OnMenuItemClickListener listener) {
        new MenuInflater(((MenuBuilder) menu).getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setOnMenuItemClickListener(listener);
        }
    }
}
