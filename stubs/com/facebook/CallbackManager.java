package com.facebook;

import android.content.Intent;

/**
 * Stand-in for Facebook Login: the app passes activity results through it. The stand-in's login
 * finishes without an activity result, so onActivityResult has nothing to do.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
