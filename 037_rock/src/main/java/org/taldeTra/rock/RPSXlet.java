/*
 * Runs a rock-paper-scissors game as an xlet and serves as the controller that its screens call
 * back into. initXlet opens a server-side RPSComm, builds the fixed screens once and shows the
 * splash screen; later calls swap which prebuilt screen sits in the xlet container, while stat
 * screens are built fresh on each request. Whether Bluetooth play is offered is decided once at
 * launch in localGameOnly. The player's game name and per-opponent results live in one serialized
 * GameData object, stored through the platform information service under a fixed MIME type and the
 * name attribute "Game Data".
 */
package org.taldeTra.rock;

import java.awt.Container;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.settings.SettingsService;

public class RPSXlet implements Xlet, RPSController {
	Container xletContainer;

	XletContext xletContext;

	RPSFrame gameScreen;

	OpponentSelectionScreen opponentSelectionScreen;

	DiscoveringOpponents discoveryScreen;

	SplashScreen splashScreen;
	
	GameNameScreen gameNameScreen;
	
	MainScreen mainScreen;
	
	/**
	 * Created in initXlet and kept for the xlet's lifetime; saveGameName and setSelection call it,
	 * so it must exist before the game name screen can submit a name.
	 */
	RPSComm myServer;
	
	/**
	 * Set only by startGame when this device joins a listed opponent; while non-null it takes
	 * outgoing selections instead of myServer.
	 */
	RPSComm myClient;

	/**
	 * True when Bluetooth was off at launch; it is never re-read, so enabling Bluetooth later has
	 * no effect until the xlet restarts.
	 */
	boolean localGameOnly;
	
	String myGameName;
	
	boolean gameOver;
	
	public RPSXlet() {
		// Do nothing
	}

	/**
	 * This method is required by the Xlet interface. 
	 */
	public void initXlet(XletContext ctx) throws XletStateChangeException {
		xletContext = ctx;
		try {
			// If the container is unavailable, xletContainer stays null and launchScreen fails at
			// its first add, because every screen switch depends on this container.
			xletContainer = ctx.getContainer();
		} catch (UnavailableContainerException e) {
			// Ignored
		}
		// Must run before any setGameName call, since saveGameName forwards the name to this
		// object.
		myServer = new RPSComm(this, true, null);
		launchScreen();
		System.out.println("Init Xlet");
		changeDisplaySettings();
		testOpponentName();
	}
	
	/**
	 * This method is required by the Xlet interface. 
	 */
	public void startXlet() throws XletStateChangeException {
		// Currently unused
	}

	/**
	 * This method is required by the Xlet interface. 
	 */
	public void pauseXlet() {
		// Currently unused 
	}

	/**
	 * This method is required by the Xlet interface. 
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		System.err.println("Destroying this Xlet");
		closeConnections();
	}

	/** Closes the client and server connections that may exist. */
	private void closeConnections() {
		if (myClient != null){
			// Both connections are closed here, unlike exitGame, which closes only one of them.
			myClient.closeConnections();
		}
		if (myServer != null){
			myServer.closeConnections();
		}
	}

	/**
	 * Builds all screens and shows the splash screen.
	 */
	public void launchScreen() {	
		
		ByteArrayOutputStream tt = new ByteArrayOutputStream();
		tt.write(59);
System.out.println("tt "+tt);
		String gameName = getGameName();
		

		splashScreen = new SplashScreen(this);
		splashScreen.setVisible(true);
		
		// Any Bluetooth state other than 1 switches the game to local-only mode, which then hides
		// human-opponent play through localGameOnly and the screens built below.
		if (1 != 
			((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).getBluetoothState()) {
			System.err.println("Bluetooth is Not Enabled ");
			localGameOnly = true;
		}else{
			System.err.println("Bluetooth is Enabled");
			localGameOnly = false;
		}
		// game name screen
		gameNameScreen = new GameNameScreen(this, gameName);
		gameNameScreen.setVisible(true);
		discoveryScreen = new DiscoveringOpponents(this);
		discoveryScreen.setVisible(true);
		opponentSelectionScreen = new OpponentSelectionScreen(this,localGameOnly);
		opponentSelectionScreen.setVisible(true);
		mainScreen = new MainScreen(this,localGameOnly);
		mainScreen.setVisible(true);
		gameScreen = new RPSFrame(this);
		gameScreen.pack();
		gameScreen.setVisible(true);
		// Only the splash screen is added now; the other screens are kept in fields and added
		// later by the show and start methods.
		xletContainer.add(splashScreen);
		xletContainer.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#exitGame()
	 */
	public void exitGame() {
		gameOver=true;
		//Close server and client connections that may exist
		if (myClient != null){
			// When a client exists, only the client is closed and the server stays open; clearing
			// the field makes later setSelection calls go to myServer.
			myClient.closeConnections();
			myClient = null;
		}else if (myServer != null){
			myServer.closeConnections();
		}
		showMainScreen();
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#showMainScreen()
	 */
	public void showMainScreen() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				xletContainer.removeAll();
				xletContainer.add(mainScreen);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#unableToConnect()
	 */
	public void unableToConnect() {
		// A dropped connection after the game screen reports game over is silent; otherwise the
		// player sees a popup and returns to the main screen.
		if (! isGameOver()){
			new PopupWindow("Connection Lost");
			showMainScreen();	
		}
	}	

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#showPlayerStats()
	 */
	public void showPlayerStats() {
		xletContainer.removeAll();
		// Each call reloads GameData from storage, so the screen shows the latest saved results.
		xletContainer.add(new PlayerStatScreen(this,getGameData()));
	}
	
	public void showStats() {
		xletContainer.removeAll();
		xletContainer.add(new GameStatScreen(this,getGameData()));
	}
	
	

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#showDiscovering()
	 */
	public void showDiscovering() {
		xletContainer.removeAll();
		xletContainer.add(discoveryScreen);
		discoveryScreen.startAnimation();
		// Starts opponent discovery with a non-server RPSComm that is not stored in a field;
		// showSelectionScreen stops the animation started above.
		new RPSComm(this,false, null);	
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#startPlaying()
	 */
	public void startPlaying() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				xletContainer.removeAll();
				xletContainer.add(gameNameScreen);
				if (localGameOnly){
					RPSUtils.showHelp(gameNameScreen,"Bluetooth is not enabled, "+
							"If you wish to play a human opponent, "+
							"please enable Bluetooth via the Preferences/ Connectivity menu.", "Bluetooth Info");
				}
			}
		});		
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#setGameName(java.lang.String)
	 */
	public void setGameName(String gameName) {
		saveGameName(gameName);
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#beginDiscovery()
	 */
	public void beginDiscovery() {
		// Without Bluetooth there is nobody to discover, so the player goes straight to the main
		// screen.
		if (localGameOnly){
			showMainScreen();
		}else{
			showDiscovering();
		}
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#showSelectionScreen()
	 */
	public void showSelectionScreen() {
		discoveryScreen.stopAnimation();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				xletContainer.removeAll();
				xletContainer.add(opponentSelectionScreen);
			}
		});
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#startLocalGame()
	 */
	public void startLocalGame() {
		gameScreen.setIsLocal(true);
		// Starts the game with the saved name and then labels the opponent CPU; the id CPU is what
		// gets passed on as the opponent id for a local game.
		gameScreen.startNewGame(myGameName);
		gameScreen.setOpponentName("CPU");
		gameScreen.setOpponentId("CPU");
		xletContainer.removeAll();
		xletContainer.add(gameScreen);
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#startServerGame()
	 */
	public void startServerGame() {
		gameScreen.setIsLocal(false);
		gameScreen.startNewGame(myGameName);
		// show gameScreen
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				xletContainer.removeAll();
				xletContainer.add(gameScreen);
			}
	});
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#startGame(java.lang.String)
	 */
	public void startGame(String addressString) {
		// Connects to the chosen opponent's address and sends the player's name; the returned
		// client then carries every selection.
		myClient = new RPSComm(this,false, addressString);
		myClient.setGameName(myGameName);
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#setOpponentList(java.util.ArrayList)
	 */
	public void setOpponentList(ArrayList opponentList) {
		// The list is cleared first so that repeated discovery runs do not pile up old entries;
		// each element must be a String or the cast throws.
		opponentSelectionScreen.clearOpponentData();
		Iterator itr = opponentList.iterator();
		while (itr.hasNext()){
			String next = (String)itr.next();
			opponentSelectionScreen.setOpponentData(next);
		}
		showSelectionScreen();
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#setSelection(java.lang.String)
	 */
	public void setSelection(String selection) {
		System.err.println("Setting the Selection "+selection);
		// A device that joined a game sends through its client; a device that was challenged
		// replies through its server.
		if (myClient != null){
			myClient.sendData(selection);
		}else {
			myServer.sendData(selection);
		}
	}

	// Move this to a unit test
	public void testOpponentName(){
	    // Parses a fixed sample exactly as opponentsChoice does and only prints the result.
	    String testString = "NAME:ROBIN:1234567810";   	
		if (testString.startsWith("NAME:")){
			String rest = testString.substring(5, testString.length());
			String bluetoothId = rest.substring(rest.indexOf(":")+1,rest.length());
			String name = rest.substring(0,rest.indexOf(":"));
			System.out.println("Got Name of "+name);
			System.out.println("BluetoothId "+bluetoothId);
		}		
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#opponentsChoice(java.lang.String)
	 */
	public void opponentsChoice(String responseString) {
		System.out.println("Setting Opponents Selection ");
		// A message starting with NAME: announces a challenger; any other message is taken as the
		// opponent's move. For "NAME:Player:0042", rest is "Player:0042", name is "Player" and the
		// id is "0042". The id is everything after the first colon, so it may contain more colons.
		// If rest has no colon, substring(0, -1) throws.
		if (responseString.startsWith("NAME:")){
			String rest = responseString.substring(5, responseString.length());
			String bluetoothId = rest.substring(rest.indexOf(":")+1,rest.length());
			String name = rest.substring(0,rest.indexOf(":"));
			opponentsName(name);
			gameScreen.setOpponentId(bluetoothId);
			System.out.println("Got Name of "+name);
			System.out.println("BluetoothId "+bluetoothId);
			new PopupWindow("Your challenger is \n" +
					name);
			// Receiving a challenger's name is what moves the challenged device into the game
			// screen.
			startServerGame();
		}else{
			gameScreen.setOpponentSelection(responseString);
		}	
	}

	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#opponentsName(java.lang.String)
	 */
	public void opponentsName(String name) {
		gameScreen.setOpponentName(name);		
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.rock.RPSController#isGameOver()
	 */
	public boolean isGameOver() {
		return gameScreen.isGameOver();
	}

	public void exit() {
		closeConnections();
		xletContext.notifyDestroyed();		
	}

	private String getGameName() {
		String name = "";
		GameData gameData = getGameData();

		if (gameData !=null){
			// getGameData never returns null, so the name always comes from stored data or from a
			// fresh GameData.
			name = gameData.getGameName();
		}
		return name;
	}

	/**
	 * For initial testing purposes only
	 */
	public void generateTestData(){
		
		GameData testGameData = getGameData();

		// Each of the 100 test opponents gets 21 updates: the even j values give 11 losses and the
		// odd ones give 10 wins.
		for (int i=0; i <100; i++){
			String name = "Morgan "+i;
			for (int j=0; j<21; j++){
				if (j%2==0){
					testGameData.updateOpponentData(name, name, false);	
				}else{
					testGameData.updateOpponentData(name, name, true);	
				}
			}		
		}

		storeGameData(testGameData);
		
	}
	
	public void updateGameStats(String opponentId, String opponentName, boolean playerWon){
		// This is a read-modify-write of the whole stored object; the name is passed before the id
		// because updateOpponentData takes them in that order here.
		GameData gameData = getGameData();
		gameData.updateOpponentData(opponentName, opponentId, playerWon);
		storeGameData(gameData);
	}
	
	protected void saveGameName(String gameName){
		GameData gameData = getGameData();
		myGameName = gameName;
		// Updates the field, the server and the stored copy together, so a later client
		// connection, the server and the next launch all use the same name.
		myServer.setGameName(gameName);
		gameData.setGameName(gameName);
		storeGameData(gameData);
	}

	public void storeGameData(GameData gameData){
		InformationService infoSvc = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		ObjectOutputStream os = null;
		try
		{
			// Build a list to select the Tuples of the desired
			// MIME type
			Collection c = infoSvc.getResultSet("application/vnd.taldetra.rockpaperscissors");
			Tuple t;
			Handle h = null, th;
			// Loop through the selected Tuples
			Iterator i = c.iterator();
			// The loop stops at the first tuple whose name attribute is "Game Data", so only one
			// record is ever read or overwritten.
			while (i.hasNext() && h == null)
			{
				t = (Tuple) i.next();
				th = t.getHandle();
				if ("Game Data".equals(th.getAttribute("name")))
					h = th;
			}

			// On the first save no record exists, so one is created with the same MIME type and
			// name attribute that the lookup searches for.
			if (h == null)
			{
				Properties p = new Properties();
				p.setProperty("name", "Game Data");
				h = infoSvc.create("application/vnd.taldetra.rockpaperscissors", 2, p);
			}
			os = new ObjectOutputStream(
					(OutputStream) h.getTypedObject(OutputStream.class));
			os.writeObject(gameData);
			os.close();
		} catch (InformationServiceException e1)
		{
			e1.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				// Closes the stream when an exception skipped the close inside the try; any error
				// from closing it is ignored.
				if (os != null)
					os.close();
			} catch (Exception e)
			{
				// We don't really care one way or the other.
			}
		}
		return;
	}

	public GameData getGameData(){
		GameData result = null;
		InformationService infoSvc = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);
		ObjectInputStream os = null;
		try
		{
			// Build a list to select the Tuples of the desired
			// MIME type
			Collection c = infoSvc.getResultSet("application/vnd.taldetra.rockpaperscissors");
			Tuple t;
			Handle h = null, th;
			// Loop through the selected Tuples
			Iterator i = c.iterator();
			while (i.hasNext() && h == null)
			{
				t = (Tuple) i.next();
				th = t.getHandle();
				if ("Game Data".equals(th.getAttribute("name"))) h = th;
			}

			if (h != null)
			{
				os = new ObjectInputStream((InputStream) h.getTypedObject(InputStream.class));
				result = (GameData) os.readObject();
				os.close();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (os != null)
					os.close();
			} catch (Exception e)
			{
				// We don't really care one way or the other.
			}
		}

		// This guarantees a non-null result; callers such as updateGameStats and saveGameName
		// depend on it without checking.
		if (result == null)
			result = new GameData();

		return result;
	}
	
	/**
	 * Modifiable for testing
	 * 
	 */
	protected void changeDisplaySettings(){
		System.out.println("Changing Display Settings");
		Properties props = null;
		SettingsService settingsService = (SettingsService) 
			TaldeTraPlatform.getService(SettingsService.class);
		try
		{
			// Reads the display settings; if the read throws, the change below is applied to an
			// empty set of properties instead.
			props = settingsService.get("net.taldeTra.display0");
		} catch (Exception e)
		{
			System.out.println("No Settings");
			props = new Properties();
		}
		
		
		props.setProperty("backlighttimeout", "120.0");
		// Writes the whole property set back, so all other display settings that were read are
		// kept apart from the backlight timeout.
		settingsService.put("net.taldeTra.display0", props);
		
	}

  } // end class
