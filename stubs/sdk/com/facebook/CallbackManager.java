// Stand-in for the Facebook SDK login and Graph API (com.facebook), which no registry here serves.
// Written from riextensions/cloudsync2/facebooklogin; only what those calls use. Nothing is signed
// in: no login result ever comes, and a Graph request answers with no profile and an error.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
