/*
 * Plays level one on hand-built boards: cursor wrapping, selecting and dropping a tile, which
 * pairs link, and laying the level out again with key 2. All tests share one static board, so each
 * sets up the cells it uses. startLevelOne copies the grid at the intro, before play, so the relay
 * test can compare against the level's own layout.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.board;
import static unnamed.Game.pick;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	/**
	 * Fills every inner cell a test does not set, so paths run only through cells set to 0 and the
	 * border outside the inner 14 by 8 cells.
	 */
	private static final int WALL = 21;
	private static GameBoard game;
	private static int[][] startGrid;

	@BeforeClass
	public static void startLevelOne() throws Exception {
		game = Game.start();
		startGrid = copy(game.grid);
		Game.play();
	}

	private static int[][] copy(int[][] grid) {
		int[][] copy = new int[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			copy[i] = grid[i].clone();
		}
		return copy;
	}

	private static int[] values(int[][] grid) {
		int[] values = Arrays.stream(grid).flatMapToInt(Arrays::stream).toArray();
		Arrays.sort(values);
		return values;
	}

	@Test
	public void cursorWrapsAtTheEdges() {
		// (14, 8) is the bottom-right inner cell. Moving past it wraps to 1, moving back wraps to
		// 14 and 8, then an ordinary step gives 13 and 7.
		game.cursorX = 14;
		game.cursorY = 8;
		Game.press(Game.RIGHT, Game.DOWN);
		assertEquals(1, game.cursorX);
		assertEquals(1, game.cursorY);
		Game.press(Game.LEFT, Game.UP);
		assertEquals(14, game.cursorX);
		assertEquals(8, game.cursorY);
		Game.press(Game.LEFT, Game.UP);
		assertEquals(13, game.cursorX);
		assertEquals(7, game.cursorY);
	}

	@Test
	public void fireSelectsATileAndFireAgainDropsIt() {
		board(WALL, 3, 3, GameBoard.EMPTY);
		pick(3, 3);
		assertFalse(game.hasSelection);
		pick(2, 2);
		assertTrue(game.hasSelection);
		assertEquals(2, game.selectedX);
		assertEquals(2, game.selectedY);
		pick(2, 2);
		assertFalse(game.hasSelection);
		assertEquals(-1, game.selectedX);
		assertEquals(-1, game.selectedY);
	}

	/** Picks two tiles; true when they were removed, checking the score and tiles left either way. */
	private static boolean links(int fromX, int fromY, int toX, int toY) {
		int score = game.score;
		// Fifty tiles left keeps a match from ending the level; one removal leaves 48.
		game.remainingTiles = 50;
		pick(fromX, fromY);
		pick(toX, toY);
		boolean linked = game.grid[fromY][fromX] == GameBoard.EMPTY;
		assertEquals(linked, game.grid[toY][toX] == GameBoard.EMPTY);
		assertEquals(linked ? score + 10 : score, game.score);
		assertEquals(linked ? 48 : 50, game.remainingTiles);
		return linked;
	}

	@Test
	public void pairsLinkThroughEmptyCellsWithAtMostTwoTurns() {
		game.score = 0;
		board(WALL, 3, 4, 1, 4, 4, 0, 5, 4, 0, 6, 4, 1);
		assertTrue("straight", links(3, 4, 6, 4));
		assertEquals("score shown", "00010", NumberPadder.padNumber(game.score, 5));
		// The path runs right along row 2 to column 6, then down to row 5: one turn.
		board(WALL, 3, 2, 1, 4, 2, 0, 5, 2, 0, 6, 2, 0, 6, 3, 0, 6, 4, 0, 6, 5, 1);
		assertTrue("one turn", links(3, 2, 6, 5));
		board(WALL, 9, 2, 1, 9, 3, 0, 10, 3, 0, 11, 3, 0, 12, 3, 0, 12, 4, 1);
		assertTrue("two turns", links(9, 2, 12, 4));
		board(WALL, 2, 1, 1, 5, 1, 1);
		assertTrue("around the border", links(2, 1, 5, 1));
		board(WALL, 4, 4, 1, 5, 4, 2);
		assertFalse("another value", links(4, 4, 5, 4));
		// Going right, down, right, down, right from (2, 6) to (5, 8) needs three turns, so the
		// pair must not link.
		board(WALL, 2, 6, 1, 3, 6, 0, 3, 7, 0, 4, 7, 0, 4, 8, 0, 5, 8, 1);
		assertFalse("three turns", links(2, 6, 5, 8));

		// left along row 1, down the border column 0, right along row 8: 36 cells
		board(0, 14, 1, 3, 14, 8, 3, 14, 2, 1, 14, 7, 1);
		// Row 4 gets 2 in inner columns 1 to 14, so no path crosses the inner board between rows 1
		// and 8.
		Arrays.fill(game.grid[4], 1, 15, 2);
		assertTrue("long link", links(14, 1, 14, 8));
	}

	@Test
	public void twoLaysTheLevelOutAgainShuffled() {
		board(0, 2, 2, 1);
		game.remainingTiles = 1;
		Game.press(Game.KEY_2);
		// The sorted values of the whole grid match the start, so the same tiles come back. The
		// loop below checks that they fill the same cells.
		assertArrayEquals(values(startGrid), values(game.grid));
		assertEquals(Game.tiles(game), game.remainingTiles);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 16; x++) {
				assertEquals(startGrid[y][x] == 0, game.grid[y][x] == 0);
			}
		}
		assertNotEquals(Arrays.deepToString(startGrid), Arrays.deepToString(game.grid));
	}
}
