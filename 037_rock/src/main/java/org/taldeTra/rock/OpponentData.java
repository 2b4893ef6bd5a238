/*
 * Holds one opponent's serializable record: an id, a display name, and counts of matches played,
 * won and lost. The counts start at zero and rise only through the increment methods. GameData
 * finds records by id and updates them after each match.
 */
package org.taldeTra.rock;

import java.io.Serializable;

public class OpponentData implements Serializable {    
    
    String bluetoothId;
    String name;
    int matchesPlayed;
    int matchesWon;
    int matchesLost;
    
    public OpponentData(String bluetoothId, String name) {
        this.name = name;
        this.bluetoothId = bluetoothId;
        matchesPlayed = 0;
        // matchesLost is not set here; it starts at zero as an int field default.
        matchesWon = 0;
    }
    
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }
    
    public String getId() {
        return this.bluetoothId;
    }

    public void incrementNumMatches() {
        matchesPlayed ++;
    }
    public void incrementNumWins() {
        matchesWon ++;
    }
    public void incrementNumLost() {
        matchesLost ++;
    }
    public int getNumMatches() {
        return this.matchesPlayed;
    }

    public int getNumWins() {
        return this.matchesWon;
    }
    public int getNumLost() {
        return this.matchesLost;
    }
}
