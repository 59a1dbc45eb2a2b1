/*
 * Plays through Google Play Games sign-in, sign-out and achievements via FluxBridge, acting as the
 * user by answering each screen the game starts for a result. Every outcome reaches the game as
 * gcAuthenticateCallback with a success flag and a token, which is empty on failure. A successful
 * sign-in is remembered, so even a freshly built GooglePlaySignIn should auto sign in; sign-out or
 * a sign-in without a token forgets it. Connection failures are queued with
 * GoogleApiClient.failNextConnect before the call they should hit.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends GameTestBase {

    /** The screen started for that request code answers. */
    private void answer(int requestCode, int resultCode, Intent data) {
        // Takes the most recent screen started for a result, checks its request code, then
        // delivers the answer to the activity as happens when that screen closes.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(game).receiveResult(started.intent, resultCode, data);
    }

    private void signIn(String idToken) {
        // Clearing first leaves only this sign-in's callback in the list.
        calls().clear();
        FluxBridge.SignInGoogleGames();
        answer(GooglePlaySignIn.SIGNIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra(Auth.SignInApi.EXTRA_ID_TOKEN, idToken));
    }

    @Test
    public void signingInGivesTheGameTheTokenAndIsRemembered() {
        signIn("token-1");
        assertEquals(asList("gcAuthenticateCallback(true, token-1)"), calls());
        assertTrue(FluxBridge.IsGoogleGamesSignedIn() && FluxBridge.gcIsAuthenticated());
        assertEquals("token-1", FluxBridge.GetGoogleSignInIdToken());
        assertTrue(FluxBridge.ShouldAutoSignInGoogleGames());
        assertTrue(new GooglePlaySignIn(game).ShouldAutoSignIn());
    }

    @Test
    public void aSignInWithoutATokenFailsAndForgetsTheSignIn() {
        signIn("token-1");
        FluxBridge.SignInForToken();
        answer(GooglePlaySignIn.SIGNIN_REQUEST, Activity.RESULT_OK, new Intent());
        assertEquals(asList("gcAuthenticateCallback(true, token-1)", "gcAuthenticateCallback(false, )"), calls());
        assertFalse(FluxBridge.IsGoogleGamesSignedIn() || FluxBridge.ShouldAutoSignInGoogleGames());
    }

    @Test
    public void aConnectionFailureWithoutAResolutionFails() {
        // A connection failure with no resolution intent fails at once, without starting any
        // screen.
        GoogleApiClient.failNextConnect(new ConnectionResult(4, null));
        FluxBridge.gcAuthenticate();
        assertEquals(asList("gcAuthenticateCallback(false, )"), calls());
    }

    @Test
    public void aResolvedConnectionFailureGoesOnToTheSignInAndACancelledOneFails() {
        Intent resolution = new Intent("resolve");
        GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
        FluxBridge.SignInGoogleGames();
        // With a resolution, the game first opens it under GAMES_CONNECT_FAILURE_RESOLVED;
        // RESULT_OK goes on to the normal sign-in screen, which returns token-2.
        answer(GooglePlaySignIn.GAMES_CONNECT_FAILURE_RESOLVED, Activity.RESULT_OK, null);
        answer(GooglePlaySignIn.SIGNIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra(Auth.SignInApi.EXTRA_ID_TOKEN, "token-2"));

        GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
        FluxBridge.SignOutGoogleGames();
        FluxBridge.SignInGoogleGames();
        answer(GooglePlaySignIn.GAMES_CONNECT_FAILURE_RESOLVED, Activity.RESULT_CANCELED, null);
        // The second false comes from the sign-out, and the third from cancelling the resolution.
        assertEquals(asList("gcAuthenticateCallback(true, token-2)", "gcAuthenticateCallback(false, )",
                "gcAuthenticateCallback(false, )"), calls());
    }

    @Test
    public void aTokenIsAskedForOnlyWhenConnected() {
        // Not yet connected, so SignInForToken fails at once; once signed in, a fresh token from
        // the sign-in screen replaces token-1.
        FluxBridge.SignInForToken();
        assertEquals(asList("gcAuthenticateCallback(false, )"), calls());
        signIn("token-1");
        FluxBridge.SignInForToken();
        answer(GooglePlaySignIn.SIGNIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra(Auth.SignInApi.EXTRA_ID_TOKEN, "token-3"));
        assertEquals(asList("gcAuthenticateCallback(true, token-1)", "gcAuthenticateCallback(true, token-3)"), calls());
    }

    @Test
    public void signingOutTellsTheGameAndEndsTheAutoSignIn() {
        signIn("token-1");
        FluxBridge.SignOutGoogleGames();
        // Index 1, because index 0 is the sign-in's own callback.
        assertEquals("gcAuthenticateCallback(false, )", calls().get(1));
        assertFalse(FluxBridge.IsGoogleGamesSignedIn() || FluxBridge.ShouldAutoSignInGoogleGames());
    }

    @Test
    public void achievementsAreUnlockedIncrementedLoadedAndShown() {
        // The standard achievement completes in one step, and the incremental one in ten.
        Games.Achievements.define(new Achievement("ACHIEVEMENT_FIRST_DONUT", Achievement.TYPE_STANDARD, 1));
        Games.Achievements.define(new Achievement("ACHIEVEMENT_DONUT_MASTER", Achievement.TYPE_INCREMENTAL, 10));
        FluxBridge.gcShowAchievementsBoard();
        // Before sign-in, the board opens no screen and no scores count as retrieved.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(FluxBridge.gcRetrievedAchievementScores());

        signIn("token-1");
        FluxBridge.gcRequestAchievementProgress();
        assertTrue(FluxBridge.gcRetrievedAchievementScores());
        // Short names map to upper-case ACHIEVEMENT_ ids, so donut_master is
        // ACHIEVEMENT_DONUT_MASTER. Progress is a percentage of steps, and it is 0 before any
        // submission.
        assertEquals(0, FluxBridge.gcGetAchievementProgress("donut_master"), 0);
        FluxBridge.gcSubmitAchievementProgress("first_donut", 1, 1);
        FluxBridge.gcSubmitAchievementProgress("donut_master", 4, 10);
        FluxBridge.gcRequestAchievementProgress();
        assertEquals(100, FluxBridge.gcGetAchievementProgress("first_donut"), 0);
        // 4 of 10 steps gives 40 percent, and 1 of 1 on the standard achievement gives 100.
        assertEquals(40, FluxBridge.gcGetAchievementProgress("donut_master"), 0.01);
        FluxBridge.gcSubmitAchievementProgress("donut_master", 10, 10);
        FluxBridge.gcRequestAchievementProgress();
        assertEquals(100, FluxBridge.gcGetAchievementProgress("donut_master"), 0);

        FluxBridge.gcShowAchievementsBoard();
        ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, board.intent.getAction());
        assertEquals(99, board.requestCode);
        FluxBridge.SignOutGoogleGames();
        // Sign-out drops the loaded progress, so even a completed achievement reads 0.
        assertEquals(0, FluxBridge.gcGetAchievementProgress("first_donut"), 0);
    }
}
