package unnamed;

import com.talvedor.llk.GmMain;

/** Starts the real MIDlet in MicroEmulator's headless launcher, once per JVM, and plays it by keys. */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, KEY_2 = 50;

	/**
	 * The emulator is launched only once per JVM, so every later call returns the same board and
	 * all tests share its state.
	 */
	private static boolean started;

	static synchronized GameBoard start() throws InterruptedException {
		if (!started) {
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "llk.jad",
					"--resizableDevice", "640", "526", "com.talvedor.llk.GmMain"});
			started = true;
			// Waits for the level intro (state 4), which the first launch must reach before any
			// key is sent.
			waitFor(() -> GmMain.state != null && GmMain.state.screenState == 4);
		}
		return GmMain.state;
	}

	/** Starts the game if need be and, from whatever screen it shows, fires on to play (state 1). */
	static GameBoard play() throws InterruptedException {
		GameBoard game = start();
		waitFor(() -> !GmMain.canvas.animating);
		// At most 8 presses. UP closes help or moves the menu selection toward item 0, and LEFT
		// moves the ranking cursor to 0, so FIRE then acts on the first item.
		for (int i = 0; i < 8 && game.screenState != 1; i++) {
			if (game.screenState == 7 && (game.paused || game.menuSelection > 0)) {
				press(UP);
			} else if (game.screenState == 8 && game.menuCursor > 0) {
				press(LEFT);
			} else {
				press(FIRE);
			}
		}
		return game;
	}

	/** Plays until the time runs out, then any key shows the menu (state 7). */
	static GameBoard menu() throws InterruptedException {
		GameBoard game = play();
		// Setting the elapsed time to the limit makes the timer run out, so the game ends (state
		// 5).
		GameTimer.elapsed = game.currentTask.limit;
		waitFor(() -> game.screenState == 5);
		press(RIGHT);
		return game;
	}

	/** Fills the inner board with {@code filler}, then puts the (x, y, value) triples; no selection. */
	static void board(int filler, int... cells) {
		GameBoard game = GmMain.state;
		// Only the inner cells, x 1..14 and y 1..8, are rewritten. The border rows and columns
		// keep their values.
		for (int y = 1; y <= 8; y++) {
			for (int x = 1; x <= 14; x++) {
				game.grid[y][x] = filler;
			}
		}
		for (int i = 0; i < cells.length; i += 3) {
			// The grid is indexed [y][x], so each triple's second number picks the row.
			game.grid[cells[i + 1]][cells[i]] = cells[i + 2];
		}
		game.hasSelection = false;
		game.selectedX = game.selectedY = -1;
	}

	/** Moves the cursor to (x, y) and fires. */
	static void pick(int x, int y) {
		GmMain.state.cursorX = x;
		GmMain.state.cursorY = y;
		press(FIRE);
	}

	static int tiles(GameBoard game) {
		int count = 0;
		for (int[] row : game.grid) {
			for (int cell : row) {
				if (cell != GameBoard.EMPTY) {
					count++;
				}
			}
		}
		return count;
	}

	static void press(int... keys) {
		for (int key : keys) {
			GmMain.canvas.keyPressed(key);
		}
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times 50 ms, about 10 s, before failing.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
