package com.valmebex.ogm.model;

/**
 * Claves de las preferencias de la aplicación.
 */
public final class Preferences {

    /** True hasta que el usuario pasa por la bienvenida */
    public static final String FIRST_TIME = "first_time";

    private Preferences() {
    }
}
