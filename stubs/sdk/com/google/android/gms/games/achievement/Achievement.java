/*
 * Stand-in for a Google Play Games achievement: standard or incremental, with its steps.
 */
package com.google.android.gms.games.achievement;

/**
 * A concrete class with a public constructor, where the library's Achievement is an interface;
 * each one starts revealed.
 */
public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final int type;
    private final int totalSteps;
    int currentSteps;
    int state = STATE_REVEALED;

    public Achievement(String id, int type, int totalSteps) {
        this.id = id;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
