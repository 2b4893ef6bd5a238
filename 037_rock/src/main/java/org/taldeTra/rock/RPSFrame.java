/*
 * Runs one rock-paper-scissors match in an internal frame, against a random CPU pick or a remote
 * opponent whose pick arrives through setOpponentSelection; the RPSController parent receives the
 * local pick, the stats and exit requests. A pick comes from the 1/2/3 keys, or from F3, the
 * Select menu or a button click, which all take the button that has focus. actionPerformed records
 * the pick, hands it to the parent and calls processResults, which also runs when the remote pick
 * arrives. Once both picks exist, processResults scores the round, clears both picks and starts a
 * three-second timer that either reopens input or ends the match after five non-tied rounds. The
 * enabled state of selectMenu serves as the per-round input lock.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Window for RPS game
 */
public class RPSFrame extends JInternalFrame implements ActionListener {

	private static final int VK_CANCEL = 27; // KeyEvent.VK_ESCAPE
	private static final int VK_ACTIVATE = 114; // KeyEvent.VK_F3
	private static final String CANCEL_CMD = "cancel";
	private static final String HELP_CMD = "HELP";
	private static final String SELECT = "select";
	private static final String ROCK_SELECT = "rock_select";
	private static final String PAPER_SELECT = "paper_select";
	private static final String SCISSOR_SELECT = "scissor_select";
	private static final String MENU_HELP = "help";
	private static final String DELAY_TIME = "delayTime";
	private static final String MAX_LOOP_COUNT = "maxLoopCount";
	private static final String STOP = "stop";

	Popup popup;
	JButton rock;
	JButton paper;
	JButton scissors;
	JLabel myGameName;
	JLabel opponentName;
	JLabel matchStatus;
	JLabel localLabel;
	JLabel oppLabel;
	JLabel statusLabel;
	/**
	 * When true, processResults draws the opponent's pick from getCPUSelection instead of waiting
	 * for setOpponentSelection.
	 */
	boolean localGame = false;
	/**
	 * Reset by startNewGame; roundCount includes ties, and losses are not stored but derived as
	 * roundCount - winCount - tieCount.
	 */
	int winCount;
	int roundCount;
	int tieCount;
	RPSController parent;
	boolean gameOver = false;

	/**
	 * Null means that side has not picked in the current round; processResults branches on which
	 * of the two is null and clears both after scoring.
	 */
	String localSelection;
	String remoteSelection;
	JMenu selectMenu;
	String opponentId;

	public RPSFrame(RPSController parent) {
		this.parent = parent;
		localSelection = null;
		remoteSelection = null;
		((JComponent) this.getContentPane()).setOpaque(true);
		((JComponent) this.getContentPane()).setBackground(Color.LIGHT_GRAY);
		this.getContentPane().setBounds(0, 0, 180, 220);
		Dimension dim = new Dimension(180, 220);
		this.setPreferredSize(dim);
		// The menu bar is built before createScreen, so selectMenu exists before any action can
		// reach actionPerformed.
		this.setJMenuBar(createMenuBar());

		setupKeyStrokes();
		this.requestFocus();

		createScreen();
		this.setVisible(true);
	}

	/**
	 * Removes the five bindings added by setupKeyStrokes so keys stop reaching this frame once a
	 * match ends; startNewGame adds them again.
	 */
	private void unregisterKeyEvents() {
		unregisterKeyboardAction(KeyStroke.getKeyStroke(VK_ACTIVATE, 0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(VK_CANCEL, 0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0));
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0));

	}

	/**
	 * Bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire only while focus is inside
	 * this frame; F3 maps to the same SELECT command the buttons send.
	 */
	private void setupKeyStrokes() {

		registerKeyboardAction(this, SELECT, KeyStroke.getKeyStroke(VK_ACTIVATE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(VK_CANCEL, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, ROCK_SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_1, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, PAPER_SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_2, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, SCISSOR_SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_3, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * Reopens input, zeroes the counters and restores the waiting display for a new match; keys
	 * are re-registered because gameOverDisplay removed them.
	 */
	public void startNewGame(String gameName) {

		statusLabel.setIcon(RPSUtils.getImageIcon("Waiting-Waiting.gif"));
		((JComponent) this.getContentPane()).setBackground(Color.LIGHT_GRAY);
		selectMenu.setEnabled(true);
		setupKeyStrokes();

		winCount = 0;
		roundCount = 0;
		tieCount = 0;
		gameOver = false;
		matchStatus.setText("0/0");
		myGameName.setText(gameName);
	}

	/**
	 * Sets opponents ID
	 * 
	 * @param opponentId
	 */
	public void setOpponentId(String opponentId) {
		this.opponentId = opponentId;
	}

	/**
	 * Sets opponents Display Name
	 * 
	 * @param name
	 */
	public void setOpponentName(String name) {
		System.out.println("Setting Challenger Name " + name);
		opponentName.setText(name);
	}

	public void setIsLocal(boolean b) {
		localGame = b;
	}

	public void updateMatchStatus() {
		// Shows wins/losses; for example 4 rounds with 2 wins and 1 tie give "2/1".
		matchStatus.setText(winCount + "/" + ((roundCount - winCount - tieCount)));
	}

	/**
	 * Assigns the label and button fields used by every later method, so it must run before
	 * startNewGame or processResults.
	 */
	public void createScreen() {
		getContentPane().setLayout(new BorderLayout());

		JPanel middlePanel = createMiddlePanel();
		JPanel bottomPanel = createSelectionPanel();
		getContentPane().add(currentSelectionPanel(), BorderLayout.NORTH);

		getContentPane().add(middlePanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

	}

	public JPanel currentSelectionPanel() {
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());

		JPanel myView = createTopPanel();

		top.add(myView, BorderLayout.CENTER);
		return top;
	}

	public JPanel createTopPanel() {
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());

		matchStatus = new JLabel("0/0");
		opponentName = new JLabel("CPU");
		myGameName = new JLabel("");
		JLabel title = new JLabel();
		title.setIcon(RPSUtils.getImageIcon("taldetra_logo_sm.png"));
		title.setHorizontalAlignment(SwingConstants.CENTER);

		matchStatus.setHorizontalAlignment(SwingConstants.CENTER);
		opponentName.setHorizontalAlignment(SwingConstants.CENTER);

		opponentName.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		myGameName.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		top.add(title, BorderLayout.NORTH);
		top.add(opponentName, BorderLayout.EAST);
		top.add(myGameName, BorderLayout.WEST);
		top.add(matchStatus, BorderLayout.CENTER);

		return top;
	}

	/**
	 * Creates middle panel
	 */
	public JPanel createMiddlePanel() {
		JPanel middle = new JPanel();
		middle.setLayout(new BorderLayout());

		statusLabel = new JLabel(RPSUtils.getImageIcon("Waiting-Waiting.gif"));

		middle.add(statusLabel, BorderLayout.CENTER);

		return middle;
	}

	public JPanel createSelectionPanel() {
		JPanel selector = new JPanel();
		selector.setLayout(new BorderLayout());

		rock = new JButton(RPSUtils.getImageIcon("rock.gif"));
		paper = new JButton(RPSUtils.getImageIcon("paper.gif"));
		scissors = new JButton(RPSUtils.getImageIcon("scissors.gif"));

		// All three buttons send SELECT; which pick it means is read from keyboard focus in
		// actionPerformed.
		rock.addActionListener(this);
		rock.setActionCommand(SELECT);
		paper.addActionListener(this);
		paper.setActionCommand(SELECT);
		scissors.addActionListener(this);
		scissors.setActionCommand(SELECT);

		selector.add(rock, BorderLayout.WEST);
		selector.add(paper, BorderLayout.CENTER);
		selector.add(scissors, BorderLayout.EAST);

		ButtonGroup group = new ButtonGroup();
		group.add(rock);
		group.add(paper);
		group.add(scissors);

		return selector;
	}

	final JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createLeftMenu());
		menuBar.add(createRightMenu());
		menuBar.setFocusable(false);
		return menuBar;
	}

	final JMenu createLeftMenu() {
		selectMenu = new JMenu("Select");
		// Its enabled flag is the round's input lock: cleared once the local player picks and set
		// again by the post-round timer or startNewGame.
		selectMenu.setActionCommand(SELECT);
		selectMenu.addActionListener(this);
		return selectMenu;
	}

	final JMenu createRightMenu() {
		JMenu rightMenu = new JMenu("Menu");

		JMenuItem cancelItem = new JMenuItem("Quit");
		cancelItem.setActionCommand(CANCEL_CMD);
		cancelItem.addActionListener(this);

		JMenuItem mi = null;
		mi = new JMenuItem("Help");
		mi.setActionCommand(HELP_CMD);
		mi.addActionListener(this);

		rightMenu.add(mi);
		rightMenu.add(cancelItem);

		return rightMenu;
	}

	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();

		System.out.println("Got Action " + ae);
		// Quit and Help are handled before the lock check, so they work while waiting on the
		// opponent or the post-round timer.
		if (cmd.equals(CANCEL_CMD)) {
			parent.exit();
		}
		if (cmd.equals(HELP_CMD)) {
			RPSUtils.showHelp(this, "Please press the \n\"1\" for Rock, \n"
					+ "\"2\" for Paper, \n" + "\"3\" for Scissors\n" + "or\n" + "Use joystick to select", "RPS Game Help");
		}
		
		// Any pick arriving while the lock is set is dropped, so only one local pick counts per
		// round.
		if (!selectMenu.isEnabled()) {
			return;
		}

		// If no button has focus, the command is ignored and input stays unlocked for this round.
		if (cmd.equals(SELECT)) {
			// For a click, F3 or the Select menu, the focused button decides the pick.
			if (rock.hasFocus()) {
				localSelection = "Rock";
			} else if (paper.hasFocus()) {
				localSelection = "Paper";
			} else if (scissors.hasFocus()) {
				localSelection = "Scissors";
			} else {
				return;
			}
			selectMenu.setEnabled(false);
			System.err.println("Sending My Selection of " + localSelection);
			parent.setSelection(localSelection);
			processResults();
		} else if (cmd.equals(ROCK_SELECT)) {
			// Number keys set the pick directly and move focus to the matching button, so the
			// board shows what was chosen.
			localSelection = "Rock";
			selectMenu.setEnabled(false);
			rock.requestFocus();
			parent.setSelection("Rock");
			processResults();
		} else if (cmd.equals(PAPER_SELECT)) {
			selectMenu.setEnabled(false);
			localSelection = "Paper";
			paper.requestFocus();
			parent.setSelection("Paper");
			processResults();
		} else if (cmd.equals(SCISSOR_SELECT)) {
			localSelection = "Scissors";
			selectMenu.setEnabled(false);
			scissors.requestFocus(true);
			parent.setSelection("Scissors");
			processResults();
		} else if (cmd.equals(STOP)) {
			parent.exit();
		}
	}

	/**
	 * A new Random seeded with the current millisecond time is made on each call; nextInt(3) gives
	 * 0 to 2, where 1 maps to Rock, 2 to Paper and 0 to Scissors.
	 */
	public String getCPUSelection() {
		String retVal = "Rock";

		Date date = new Date();
		Random rand = new Random(date.getTime());
		int randSel = rand.nextInt(3);

		System.err.println("Got Selection of " + randSel);

		if (randSel == 1) {
			retVal = "Rock";
		} else if (randSel == 2) {
			retVal = "Paper";
		} else {
			retVal = "Scissors";
		}
		System.err.println("Opponent Selection " + retVal);
		return retVal;
	}

	public String getOpponentsSelection() {
		return remoteSelection;
	}

	/**
	 * The pick is stored at once, while scoring is queued onto the Swing event thread with
	 * invokeLater, since processResults updates components and starts a Swing Timer.
	 */
	public void setOpponentSelection(final String selection) {
		System.out.println("Setting Opponent Selection of " + selection);
		remoteSelection = selection;

		EventQueue.invokeLater(new Runnable() { 
			public void run() { 
				processResults(); 
			} 
		}); 
	}

	/**
	 * Process Results of Current Selections
	 */
	public void processResults() {
		System.out.println("Process Results ");
		// In a CPU game the opponent's pick is drawn on every call, so once a local pick exists
		// the round is scored immediately.
		if (localGame) {
			remoteSelection = getCPUSelection();
		}

		// Only one side has picked: show the local pick with a waiting animation, or tell the
		// player the opponent is ready, and leave the round open without touching the counters.
		if (remoteSelection == null && localSelection != null) {
			if (localSelection.equals("Rock")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("rock-waiting.gif"));
			} else if (localSelection.equals("Paper")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("paper-waiting.gif"));
			} else if (localSelection.equals("Scissors")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("scissors-waiting.gif"));
			}
			return;
		} else if (localSelection == null && remoteSelection != null) {
			statusLabel.setIcon(RPSUtils.getImageIcon("select-ready.gif"));
			return;
		} else if (remoteSelection == null && localSelection == null) {
			return;
		}

		String result = "Game Error";
		// Counted before the outcome is known, so ties raise roundCount as well as tieCount.
		roundCount++;
		if (tied(remoteSelection, localSelection)) {
			String msg = "Tied";
			if (localSelection.equals("Rock")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("Rock-Rock.gif"));
			}
			if (localSelection.equals("Paper")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("Paper-Paper.gif"));
			}
			if (localSelection.equals("Scissors")) {
				statusLabel.setIcon(RPSUtils.getImageIcon("Scissors-Scissors.gif"));
			}
			RPSUtils.playSound("blip.wav");
			((JComponent) this.getContentPane()).setBackground(Color.LIGHT_GRAY);

			tieCount++;
		} else if (didIWin(remoteSelection, localSelection)) {
			winCount++;
		}

		// Both picks are cleared before the timer so the next round starts with neither side
		// chosen.
		remoteSelection = null;
		localSelection = null;
		updateMatchStatus();
		System.out.println("Starting Timer ");
		Timer timer = new Timer(3000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checked only when the timer fires, 3 s after the result shows; for example 6
				// rounds with 1 tie give 5 decisive rounds and end the match, otherwise input is
				// reopened.
				if ((roundCount - tieCount) >= 5) {
					gameOver = true;
					gameOverDisplay();
				} else {
					System.err.println("Timer Done " + e);
					statusLabel.setIcon(RPSUtils.getImageIcon("Waiting-Waiting.gif"));
					((JComponent) RPSFrame.this.getContentPane()).setBackground(Color.LIGHT_GRAY);
					selectMenu.setEnabled(true);
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * With five decisive rounds, 3 or more wins is a majority; updateGameStats gets false after a
	 * win and true after a loss. After 3.5 s the key bindings are removed and parent.exitGame runs
	 * on the event thread.
	 */
	public void gameOverDisplay() {

		final String oppName = opponentName.getText();
		if (winCount >= 3) {
			RPSUtils.playSound("groupcheer.wav");
			parent.updateGameStats(oppName, opponentId, false);
			new PopupWindow("You conquered \n" + oppName, Color.GREEN);
		} else {
			RPSUtils.playSound("taps-10.mid");
			parent.updateGameStats(oppName, opponentId, true);
			new PopupWindow("You have been \n conquered by \n " + oppName, Color.RED);
		}

		Timer popDownTimer = new Timer(3500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() { 
					public void run() { 
						unregisterKeyEvents();
						parent.exitGame(); 
					} 
				}); 
			}
		});
		popDownTimer.setRepeats(false);
		popDownTimer.start();
	}

	/**
	 * Picks are the strings "Rock", "Paper" and "Scissors", so equal text means a tie; r must be
	 * non-null or equals throws.
	 */
	public boolean tied(String r, String l) {

		return r.equals(l);
	}

	/**
	 * Checks the three winning pairs, then the three losing pairs, each setting its icon and
	 * sound; any other pair leaves iWon false. For example remote Scissors and local Rock show
	 * Rock-Scissors.gif and return true.
	 */
	public boolean didIWin(String remote, String local) {

		boolean iWon = false;
		if (remote.equals("Rock") && local.equals("Paper")) {
			RPSUtils.playSound("woow.wav");
			statusLabel.setIcon(RPSUtils.getImageIcon("Paper-Rock.gif"));
			iWon = true;
		} else if (remote.equals("Paper") && local.equals("Scissors")) {
			statusLabel.setIcon(RPSUtils.getImageIcon("Scissors-Paper.gif"));
			RPSUtils.playSound("woow.wav");
			iWon = true;
		} else if (remote.equals("Scissors") && local.equals("Rock")) {
			statusLabel.setIcon(RPSUtils.getImageIcon("Rock-Scissors.gif"));
			RPSUtils.playSound("woow.wav");
			iWon = true;
		}

		// After a win none of these pairs can match, so this block never overturns a win.
		if (remote.equals("Paper") && local.equals("Rock")) {
			statusLabel.setIcon(RPSUtils.getImageIcon("Rock-Paper.gif"));
			RPSUtils.playSound("agony.wav");
			iWon = false;
		} else if (remote.equals("Scissors") && local.equals("Paper")) {
			statusLabel.setIcon(RPSUtils.getImageIcon("Paper-Scissors.gif"));
			RPSUtils.playSound("agony.wav");
			iWon = false;
		} else if (remote.equals("Rock") && local.equals("Scissors")) {
			statusLabel.setIcon(RPSUtils.getImageIcon("Scissors-Rock.gif"));
			RPSUtils.playSound("agony.wav");
			iWon = false;
		}

		if (iWon) {
			System.err.println("Setting Background Color");
			((JComponent) this.getContentPane()).setBackground(Color.GREEN);
		} else {
			// The vibrate sound plays on any non-win, in addition to the loss sound above.
			RPSUtils.playSound("vibrate-only.mid");
			System.err.println("Setting Background Color");
			((JComponent) this.getContentPane()).setBackground(Color.RED);
		}

		return iWon;
	}
}
