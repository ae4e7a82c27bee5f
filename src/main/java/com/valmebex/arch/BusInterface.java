package com.valmebex.arch;

/**
 * Interfaz básica para registrarse en EventBus
 */
public interface BusInterface {

    boolean isBusRegistered();

    void registerBus();

    /**
     * False by default; return true to have the base classes register and unregister
     * automatically.
     */
    default boolean shouldRegisterBus() {
        return false;
    }

    void unregisterBus();
}
