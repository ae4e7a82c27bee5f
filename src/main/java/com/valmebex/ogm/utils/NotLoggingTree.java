/*
 * A Timber tree whose log method drops every message, so it prints nothing.
 */
package com.valmebex.ogm.utils;

import timber.log.Timber;

public class NotLoggingTree extends Timber.Tree {
    @Override protected void log(int priority, String tag, String message, Throwable t) { }
}
