// Stand-in for Google Play Games Services v2's PlayerStats.
package com.google.android.gms.games.stats;

/**
 * A plain class here; the library's PlayerStats is an interface.
 */
public class PlayerStats {
    private final int daysSinceLastPlayed;
    private final int numberOfSessions;

    public PlayerStats(int daysSinceLastPlayed, int numberOfSessions) {
        this.daysSinceLastPlayed = daysSinceLastPlayed;
        this.numberOfSessions = numberOfSessions;
    }

    public int getDaysSinceLastPlayed() {
        return daysSinceLastPlayed;
    }

    public int getNumberOfSessions() {
        return numberOfSessions;
    }
}
