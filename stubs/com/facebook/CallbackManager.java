/*
 * Stand-in for the Facebook SDK's callback manager (sign-in and share service, not rebuilt): the
 * activity hands it every activity result, and it passes those of the login and share screens on.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
