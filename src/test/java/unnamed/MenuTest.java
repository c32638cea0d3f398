/*
 * Drives the in-game menu reached by timing out: moving the selection over its three items,
 * restarting from item 0, and the help overlay from item 2, which sets paused while the screen
 * stays in state 7.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.DOWN;
import static unnamed.Game.FIRE;
import static unnamed.Game.UP;
import static unnamed.Game.press;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownStayOnTheThreeItemsAndRestartStartsANewGame() throws Exception {
		GameBoard game = Game.menu();
		assertEquals(7, game.screenState);
		press(UP);
		assertEquals(0, game.menuSelection);
		press(DOWN);
		assertEquals(1, game.menuSelection);
		press(DOWN, DOWN);
		assertEquals(2, game.menuSelection);
		// The selection stops at 0 and 2 rather than wrapping, so the extra DOWN and UP change
		// nothing.
		press(UP, UP);
		assertEquals(0, game.menuSelection);

		game.levelIndex = 3;
		game.score = 40;
		press(FIRE);
		assertEquals(4, game.screenState);
		assertEquals(0, game.levelIndex);
		assertEquals(0, game.score);
		assertEquals(0, game.elapsed);
		assertEquals(Game.tiles(game), game.remainingTiles);
	}

	@Test
	public void helpOpensOverTheMenuAndTheNextKeyOnlyClosesIt() throws Exception {
		GameBoard game = Game.menu();
		press(DOWN, DOWN, FIRE);
		assertEquals(7, game.screenState);
		assertTrue(game.paused);
		// The first key after help only clears paused; the selection moves on the next key.
		press(UP);
		assertFalse(game.paused);
		assertEquals(2, game.menuSelection);
		press(UP);
		assertEquals(1, game.menuSelection);
		assertEquals(7, game.screenState);
	}
}
