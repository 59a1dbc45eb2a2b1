/*
 * Stand-in for Google Play Games' achievements: it keeps the achievements that a test defined, and
 * unlocks, increments, loads and shows them.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlocks and increments for ids that no test defined are silently ignored, and the client is
 * never checked for a connection, where the library throws if it is not connected. load() ignores
 * forceReload, and its result carries no status.
 */
public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Map<String, Achievement> achievements = new LinkedHashMap<>();

    /** A test defines the game's achievements. */
    public void define(Achievement achievement) {
        achievements.put(achievement.getAchievementId(), achievement);
    }

    public void unlock(GoogleApiClient client, String id) {
        Achievement achievement = achievements.get(id);
        if (achievement != null) {
            achievement.state = Achievement.STATE_UNLOCKED;
            Log.i("Achievements", "unlocked " + id);
        }
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = achievements.get(id);
        if (achievement != null) {
            achievement.currentSteps = Math.min(achievement.currentSteps + numSteps, achievement.getTotalSteps());
            if (achievement.currentSteps == achievement.getTotalSteps()) {
                achievement.state = Achievement.STATE_UNLOCKED;
            }
            Log.i("Achievements", "incremented " + id + " by " + numSteps + " to " + achievement.currentSteps);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final AchievementBuffer buffer = new AchievementBuffer(achievements.values());
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }

    public interface LoadAchievementsResult {
        AchievementBuffer getAchievements();
    }
}
