/*
 * Checks how a level ends. lastPair starts play and leaves only two equal tiles side by side on a
 * zero-filled board. It sets the count left to 2, so one match clears the level. The tests then
 * read the score, level, screen state and timer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.board;
import static unnamed.Game.pick;

import com.talvedor.llk.GmMain;

import org.junit.Test;

public class LevelEndTest {
	private static GameBoard lastPair(int levelIndex) throws Exception {
		GameBoard game = Game.play();
		game.levelIndex = (byte) levelIndex;
		board(0, 3, 3, 1, 4, 3, 1);
		game.remainingTiles = 2;
		return game;
	}

	@Test
	public void lastPairGivesTheTimeBonusAndTheNextIntro() throws Exception {
		GameBoard game = lastPair(0);
		GameTimer.elapsed = 20;
		int score = game.score;
		pick(3, 3);
		pick(4, 3);
		// With elapsed at 20 this is 10 + (120 - 20) * 5 = 510. Elapsed is read again after the
		// picks because the timer may tick before they land.
		assertEquals(score + 10 + (120 - GameTimer.elapsed) * 5, game.score);
		assertEquals(1, game.levelIndex);
		assertEquals(4, game.screenState);
		assertFalse("the timer is stopped", game.currentTask.cancel());

		Game.waitFor(() -> !GmMain.canvas.animating);
		assertEquals(4, game.screenState);
		assertTrue(Game.tiles(game) > 0);
		assertEquals(Game.tiles(game), game.remainingTiles);
	}

	@Test
	public void clearingTheTenthLevelWins() throws Exception {
		GameBoard game = lastPair(9);
		pick(3, 3);
		pick(4, 3);
		// Level index 9 is the tenth level, so clearing it shows state 6 instead of the next
		// intro.
		assertEquals(6, game.screenState);
		Game.waitFor(() -> !GmMain.canvas.animating);
		assertEquals(6, game.screenState);
	}

	@Test
	public void theTimerRunningOutEndsTheGame() throws Exception {
		GameBoard game = Game.play();
		GameTimer.elapsed = game.currentTask.limit;
		Game.waitFor(() -> game.screenState == 5);
	}
}
