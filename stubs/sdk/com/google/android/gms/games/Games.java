/*
 * Stand-in for Google Play Games: its API and scope, sign-out and the achievements.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    public static final Object API = "Games.API";
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();

    public static void signOut(GoogleApiClient client) {
        Log.i("Games", "signed out");
    }
}
