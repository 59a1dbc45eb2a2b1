/*
 * Runs a two-stage Google sign-in for the DonutWorld activity. It first connects a Play Games
 * client, and once that connects it launches the Google sign-in intent to get an ID token. The
 * activity must pass its activity results to HandleResult, which routes them by request code.
 * Every outcome reaches GoogleAuthCompletedWithAccessToken, with the token on success and null
 * otherwise. A flag in preferences records the last successful sign-in so the caller can choose to
 * sign in automatically, and ResetAll drops both clients, the token and that flag.
 */
package com.jalvifen.donuts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

public class GooglePlaySignIn {

    /**
     * Request codes for the resolution and sign-in activities; HandleResult tells the three flows
     * apart only by these values, so they must stay distinct.
     */
    public static final int GAMES_CONNECT_FAILURE_RESOLVED = 9020;
    public static final int SIGNIN_REQUEST = 9021;
    public static final int SIGNIN_CONNECT_FAILURE_RESOLVED = 9022;

    private static final String TAG = "GooglePlaySignIn";
    private static final String KEY_ISSIGNEDIN = "GooglePlayIsSignedIn";
    /**
     * Private preferences file whose only key is the signed-in flag.
     */
    private SharedPreferences preferences;

    /**
     * The games client is built for each sign-in attempt and set to null on sign-out or failure;
     * the sign-in client is built lazily and reused until ResetAll.
     */
    GoogleApiClient gamesApiClient = null;
    GoogleApiClient signInApiClient = null;
    /**
     * Set only by a successful sign-in result and cleared to null by ResetAll.
     */
    String accountIdToken = null;
    boolean isSignedIn = false;

    public GooglePlaySignIn(Context context) {
        preferences = context.getSharedPreferences("googleplaysignin", Context.MODE_PRIVATE);
        // This is only the flag persisted by the last sign-in, not the live connection state.
        isSignedIn = preferences.getBoolean(KEY_ISSIGNEDIN, false);
        accountIdToken = null;
    }

    /**
     * Reports the live connection, not the saved flag that ShouldAutoSignIn returns.
     */
    public boolean IsSignedIn() {
        return gamesApiClient != null && gamesApiClient.isConnected();
    }

    public boolean HasIdToken() {
        return accountIdToken != null;
    }

    public String GetIdToken() {
        return accountIdToken;
    }

    public boolean ShouldAutoSignIn() {
        return isSignedIn;
    }

    /**
     * Only starts the games connection; the token request follows from that client's onConnected
     * callback.
     */
    public void SignIn(final DonutWorld playerActivity) {
        SignInGames(playerActivity);
    }

    /**
     * Both branches call back with null, so the caller always learns that sign-in has ended; when
     * connected, ResetAll also drops the sign-in client and clears the saved flag.
     */
    public void SignOut(final DonutWorld playerActivity) {
        if (IsSignedIn()) {
            Games.signOut(gamesApiClient);
            gamesApiClient.disconnect();
            gamesApiClient = null;
            ResetAll();
            playerActivity.GoogleAuthCompletedWithAccessToken(null);
        } else {
            playerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    /**
     * A token is requested only while the games client is connected; otherwise the caller gets
     * null at once.
     */
    public void SignInForToken(final DonutWorld playerActivity) {
        if (IsSignedIn()) {
            SignInGoogle(playerActivity);
        } else {
            playerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    private void SignInGames(final DonutWorld playerActivity) {
        // A connected client is left alone, so repeated calls don't replace it; a client that
        // exists but isn't connected is replaced by a new one.
        if (!IsSignedIn()) {
            GoogleApiClient.Builder builder = CreateGoogleGamesBuilder(playerActivity);
            gamesApiClient = builder.build();
            gamesApiClient.connect();
        }
    }

    private void SignInGoogle(final DonutWorld playerActivity) {
        // The sign-in client is reused across token requests until ResetAll sets it to null.
        if (signInApiClient == null) {
            GoogleApiClient.Builder builder = CreateGoogleSignInBuilder(playerActivity);
            signInApiClient = builder.build();
        }

        // The result of this intent comes back through HandleResult under SIGNIN_REQUEST.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(signInApiClient);
        playerActivity.startActivityForResult(signInIntent, SIGNIN_REQUEST);

    }

    /**
     * These bodies are empty; the builders subclass them anonymously to override onConnected.
     */
    class GamesConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    }

    /**
     * On failure with a resolution, it starts the system resolution screen, whose result returns
     * as GAMES_CONNECT_FAILURE_RESOLVED; with no resolution, or if the intent can't be sent, it
     * reports null.
     */
    private GoogleApiClient.Builder CreateGoogleGamesBuilder(final DonutWorld playerActivity) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(playerActivity)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                .addScope(new Scope("profile"))
                .addConnectionCallbacks(new GamesConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // The token flow starts only after the games connection succeeds.
                        SignInGoogle(playerActivity);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult cr) {
                        Log.d(TAG, String.format("onConnectionFailed %s", cr));
                        if (cr.hasResolution()) {
                            try {
                                Log.d(TAG, "onConnectionFailed start resolving failure");
                                cr.startResolutionForResult(playerActivity, GAMES_CONNECT_FAILURE_RESOLVED);
                            } catch (IntentSender.SendIntentException e) {
                                playerActivity.GoogleAuthCompletedWithAccessToken(null);
                            }
                        } else {
                            Log.d(TAG, "onConnectionFailed no resolution");
                            playerActivity.GoogleAuthCompletedWithAccessToken(null);
                        }
                    }

                });
        return builder;
    }

    class GoogleSignInConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle bundle) {
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    }

    private GoogleApiClient.Builder CreateGoogleSignInBuilder(final DonutWorld playerActivity) {
        // Requests an ID token for the client id held in the signin_request_id_token string
        // resource.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(playerActivity.getString(R.string.signin_request_id_token))
                .build();
        GoogleApiClient.Builder builder = new GoogleApiClient
                .Builder(playerActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleSignInConnectionCallbacks () {
                    @Override
                    public void onConnected(Bundle bundle) {
                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult cr) {
                        Log.d(TAG, String.format("onConnectionFailed %s", cr));
                        if (cr.hasResolution()) {
                            try {
                                Log.d(TAG, "onConnectionFailed start resolving failure");
                                cr.startResolutionForResult(playerActivity, SIGNIN_CONNECT_FAILURE_RESOLVED);
                            } catch (IntentSender.SendIntentException e) {
                                playerActivity.GoogleAuthCompletedWithAccessToken(null);
                            }
                        } else {
                            Log.d(TAG, "onConnectionFailed no resolution");
                            playerActivity.GoogleAuthCompletedWithAccessToken(null);
                        }
                    }

                });

        return builder;
    }

    /**
     * Request codes other than the three constants are ignored.
     */
    public void HandleResult(final DonutWorld playerActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNIN_REQUEST) {
            // resultCode is not checked here; the result parsed from data alone decides success.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            HandleGoogleSignInResult(playerActivity, result);
        } else if (requestCode == GAMES_CONNECT_FAILURE_RESOLVED) {
            if (resultCode == Activity.RESULT_OK) {
                if (gamesApiClient != null) {
                    // Reconnects the same client; a successful connect fires onConnected again and
                    // so starts SignInGoogle.
                    gamesApiClient.connect();
                } else {
                    ResetAll();
                    playerActivity.GoogleAuthCompletedWithAccessToken(null);
                }

            } else {
                gamesApiClient = null;
                ResetAll();
                playerActivity.GoogleAuthCompletedWithAccessToken(null);
            }
        } else if (requestCode == SIGNIN_CONNECT_FAILURE_RESOLVED) {
            if (resultCode == Activity.RESULT_OK) {
                // Reconnects the sign-in client after the user completed its resolution.
                signInApiClient.connect();
            } else {
                ResetAll();
                playerActivity.GoogleAuthCompletedWithAccessToken(null);
            }
        }
    }

    /**
     * On success it stores the token, sets and saves the flag, then hands the token to the
     * activity; any failure resets everything and reports null.
     */
    private void HandleGoogleSignInResult(final DonutWorld playerActivity, GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            accountIdToken = acct.getIdToken();
            isSignedIn = true;
            SaveIsSignedIn(isSignedIn);
            playerActivity.GoogleAuthCompletedWithAccessToken(accountIdToken);
        } else {
            ResetAll();
            playerActivity.GoogleAuthCompletedWithAccessToken(null);
        }
    }

    /**
     * Disconnects the games client and signs out of Google only if each is connected. It then sets
     * both to null so the next sign-in builds fresh ones, and clears the token and flag in memory
     * and in preferences.
     */
    private void ResetAll() {
        if (gamesApiClient != null) {
            if (gamesApiClient.isConnected()) {
                gamesApiClient.disconnect();
            }
            gamesApiClient = null;
        }
        if (signInApiClient != null) {
            if (signInApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(signInApiClient);
            }
            signInApiClient = null;
        }
        accountIdToken = null;
        isSignedIn = false;
        ClearIsSignedIn();
    }

    private void SaveIsSignedIn(boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ISSIGNEDIN, b);
        // apply writes to disk in the background and does not report errors.
        editor.apply();
    }

    private void ClearIsSignedIn() {
        SharedPreferences.Editor editor = preferences.edit();
        // The key is removed rather than set to false; the constructor's default of false makes
        // both read as signed out.
        editor.remove(KEY_ISSIGNEDIN);
        editor.apply();
    }

}
