/*
 * Callback interface through which the screens and the Bluetooth link drive the game: navigation
 * between screens, starting local, client or server games, discovery results, opponent messages
 * and statistics updates.
 */
package org.taldeTra.rock;

import java.util.ArrayList;

public interface RPSController
{

    
    public void showSelectionScreen();
    
    public void startLocalGame();
    
    public void startGame(String urlGame);
    
    public void startServerGame();
    
    public void showDiscovering();
    
    /**
     * RPSComm passes its collected service URL strings here when discovery ends; the list may be
     * empty.
     */
    public void setOpponentList(ArrayList serviceUrls);
    
    /**
     * RPSComm calls this with the text of every message it receives, trimmed and without its
     * semicolon.
     */
    public void opponentsChoice(String choice);
    
    public void opponentsName(String name);
    
    public boolean isGameOver();

    public void setSelection(String choice);

    public void beginDiscovery();

    public void exit();

    public void startPlaying();

    /**
     * RPSComm calls this when opening, reading from or writing to a connection fails, and when the
     * opponent closes the stream.
     */
    public void unableToConnect();

    public void showStats();

    public void showPlayerStats();

    public void setGameName(String name);
    
    public void showMainScreen();

    public void exitGame();

    public void updateGameStats(String opp, String choice, boolean win);

    
}
