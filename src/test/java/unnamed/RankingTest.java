/*
 * Checks the ranking table kept in GameView's static arrays. These outlive each test in the one
 * JVM, so they are emptied before each test. Tests open the empty ranking from the menu, enter
 * finished games by timing out, and call addRank directly to see the order of ties and the limit
 * of ten.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Game.DOWN;
import static unnamed.Game.FIRE;
import static unnamed.Game.LEFT;
import static unnamed.Game.RIGHT;
import static unnamed.Game.UP;
import static unnamed.Game.press;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class RankingTest {
	@Before
	public void emptyTheTable() {
		Arrays.fill(GameView.rankNames, null);
		Arrays.fill(GameView.rankScores, 0);
		Arrays.fill(GameView.rankTimes, 0);
	}

	@Test
	public void emptyRankingOpensAndItsButtonsStayInBoundsAndRestart() throws Exception {
		GameBoard game = Game.menu();
		// menu() itself ends a game by time-out, which enters its score, so the table is emptied
		// again here.
		emptyTheTable();
		// UP twice reaches item 0 from any selection; DOWN then picks item 1, which opens the
		// ranking (state 8).
		press(UP, UP, DOWN, FIRE);
		assertEquals(8, game.screenState);
		press(LEFT);
		assertEquals(0, game.menuCursor);
		press(RIGHT, RIGHT);
		assertEquals(1, game.menuCursor);
		press(LEFT, LEFT);
		assertEquals(0, game.menuCursor);

		game.score = 40;
		press(FIRE);
		assertEquals(4, game.screenState);
		assertEquals(0, game.levelIndex);
		assertEquals(0, game.score);
	}

	/** Plays a game to its time-out with this score and takes it to the menu, which enters it. */
	private static int finish(int score) throws Exception {
		GameBoard game = Game.play();
		game.score = score;
		Game.menu();
		return game.elapsed;
	}

	@Test
	public void finishedGamesStandInScoreOrderWithTheirTimes() throws Exception {
		int firstTime = finish(30);
		assertEquals(1, GameView.myRank);
		int secondTime = finish(20);
		assertEquals(2, GameView.myRank);

		assertArrayEquals(new String[] {"Player", "Player", null}, Arrays.copyOf(GameView.rankNames, 3));
		assertArrayEquals(new int[] {30, 20, 0}, Arrays.copyOf(GameView.rankScores, 3));
		assertArrayEquals(new int[] {firstTime, secondTime, 0}, Arrays.copyOf(GameView.rankTimes, 3));
	}

	@Test
	public void aTieGoesBelowAndTheEleventhIsDropped() {
		for (int i = 0; i < 10; i++) {
			GameView.addRank("p" + i, 100 - 10 * i, i);
		}
		// Scores run 100, 90, ... 10. The tie at 50 goes below p5, to index 6 (rank 7), which
		// pushes p9 out and moves p8 to index 9.
		GameView.addRank("tie", 50, 0);
		assertEquals(7, GameView.myRank);
		assertEquals("p5", GameView.rankNames[5]);
		assertEquals("tie", GameView.rankNames[6]);
		assertEquals("p8", GameView.rankNames[9]);

		// A score of 5 is below all ten, so it ranks 11 and the table is unchanged.
		GameView.addRank("low", 5, 0);
		assertEquals(11, GameView.myRank);
		assertEquals("p8", GameView.rankNames[9]);
	}
}
