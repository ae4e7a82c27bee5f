package com.valmebex.arch;

/**
 * Marca un fragment como tab: BaseFragment lo envuelve en su propio contenedor y gestiona su pila.
 */
public interface TabFragment {
}
