/*
 * Stand-in for Google sign-in. The sign-in intent is an activity started for result; the result
 * intent that the sign-in screen returns carries the account's id token under EXTRA_ID_TOKEN: no
 * token, no success.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final String EXTRA_ID_TOKEN = "idToken";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
            Log.i("GoogleSignIn", "signed in: " + (idToken != null));
            return new GoogleSignInResult(idToken == null ? null : new GoogleSignInAccount(idToken));
        }

        public void signOut(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
