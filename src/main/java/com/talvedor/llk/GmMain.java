/*
 * Entry point for the MIDlet. The constructor builds the layout, board and view once and publishes
 * them, and the MIDlet itself, through static fields so other classes can reach them. startApp
 * shows the view and, for screen states other than 2 and 3, resets the level before drawing.
 * exitApp shuts down through the static app reference.
 */
package com.talvedor.llk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BoardLayout;
import unnamed.GameView;
import unnamed.GameBoard;

public class GmMain extends MIDlet {
	public static BoardLayout layout;
	private Display display;
	public static GmMain app;
	public static GameBoard state;
	public static GameView canvas;
	public static String userName="";

	public GmMain() {
		app = this;
		layout = new BoardLayout();
		state = new GameBoard();
		// The view is handed the board, so the board must be created first.
		canvas = new GameView(state);

		display = Display.getDisplay(this);
		// If the descriptor lacks User-Name, this replaces the empty default with null.
		userName = getAppProperty("User-Name");
	}

	public void startApp() throws MIDletStateChangeException{
		display.setCurrent(canvas);
		// startApp also runs on resume after pauseApp. States 2 and 3 keep their current screen,
		// and any other state restarts the level, draws scene 2 and moves to state 4.
		if (state.screenState != 3 && state.screenState != 2) {
			         state.resetLevel();			
			         canvas.drawScene(2);
			         state.screenState=4;
			      }
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	public static void exitApp() {
		try {
      app.destroyApp(true);
    } catch (MIDletStateChangeException ex) {
      ex.printStackTrace();
    }
    app.notifyDestroyed();
		app = null;
	}

}
