/*
 * Checks the first screen after launch: the level-one intro (state 4) with its tiles counted. It
 * then checks that FIRE starts play and a timer that counts up, with limit 121.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsLevelOneIntroAndFireStartsTheTimer() throws Exception {
		GameBoard game = Game.start();
		assertEquals(4, game.screenState);
		assertEquals(0, game.levelIndex);
		assertTrue(Game.tiles(game) > 0);
		assertEquals(Game.tiles(game), game.remainingTiles);

		Game.press(Game.FIRE);
		assertEquals(1, game.screenState);
		Game.waitFor(() -> GameTimer.elapsed >= 2);
		assertEquals(121, game.currentTask.limit);
	}
}
