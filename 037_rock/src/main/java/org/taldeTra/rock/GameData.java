/*
 * Holds one player's serializable record: total games, wins, and a table of per-opponent records
 * keyed by trimmed id. updateOpponentData records a finished match. It updates the totals, then
 * fetches or creates the opponent's record, refreshes that record's name and adds a match plus a
 * win or a loss. Losses are not stored; they are derived as games minus wins.
 */
package org.taldeTra.rock;

import java.io.Serializable;
import java.util.Hashtable;

public class GameData implements Serializable {

    String gameName;
    int numberOfGames;
    int numberOfWins;
    Hashtable opponentsPlayed = new Hashtable();

    public GameData() {}

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getNumberOfGames() {
        return this.numberOfGames;
    }

    public int getNumberOfWins() {
        return this.numberOfWins;
    }

    /**
     * For example, 10 games with 6 wins gives 4 losses.
     */
    public int getNumberLost() {
        return this.numberOfGames - this.numberOfWins;
    }

    public int getNumberOppPlayed() {
        return opponentsPlayed.size();
    }
    

    /**
     * localOpponentWon true counts as a loss for this player and false as a win. The opponent
     * record's win count rises on the same event, so it mirrors this player's wins against that
     * opponent. id and gameName must be non-null, because both are trimmed.
     */
    public void updateOpponentData(String id, String gameName, boolean localOpponentWon) {        
        
        // Add data for the local player
        System.out.println("Update " + id  + " " + gameName + " " + localOpponentWon);
        numberOfGames++;    
        if (!localOpponentWon)
            numberOfWins++;    
        
        // Add Info for Opponent        
        OpponentData opponent = getOpponentData(id.trim());
        if (opponent == null) {
            System.out.println("Did not Find Data Creating New");
            opponent = new OpponentData(id.trim(), gameName.trim());
        }
        // The stored name is overwritten on every match, so the latest game name is the one kept.
        opponent.setName(gameName.trim());
        System.out.println("Incrementing Number of Opp Matches");
        opponent.incrementNumMatches();            

        if (!localOpponentWon) {
            System.out.println("Incrementing Number of Wins");
            opponent.incrementNumWins();            
        }
        else {
            System.out.println("Incrementing Number of Lost");
            opponent.incrementNumLost();            
        }
        // The record is put again even when it was found, and the same id key simply maps to the
        // same object.
        this.addOpponent(opponent);    
    }        
    
    public OpponentData[] getOpponentInfo() {
        // The order follows the Hashtable's value iteration, which is unspecified.
        return (OpponentData[]) opponentsPlayed.values().toArray(new OpponentData[0]); 
    }
    
    
    public OpponentData getOpponentData(String id) {
        return (OpponentData) opponentsPlayed.get(id);
    }
    
    public void addOpponent(OpponentData opponent) {
        System.out.println("Adding Opponent " + opponent.getId());
        opponentsPlayed.put(opponent.getId(), opponent);                        
    }
    
}
