/*
 * A timer task that counts ticks up to a limit chosen by setMode. Only mode 1 does anything on a
 * tick: below the limit it redraws the timer bar and advances both counters. At the limit it
 * cancels through the board, sets screen state 5 and draws scene 6. Until setMode is called, mode
 * stays -1, so run does nothing.
 */
package unnamed;

import com.talvedor.llk.GmMain;

import java.util.TimerTask;

public final class GameTimer extends TimerTask {
	private byte mode;
	/**
	 * Static, so it is shared by every instance and reset by each constructor.
	 */
	public static int elapsed;
	public int limit;
	private GameBoard state;

	public GameTimer(GameBoard st) {
		this.state = st;
		elapsed = 0;
		this.limit = 0;
		this.mode = -1;
	}

	public final synchronized void stopTimer() {
		this.cancel();
	}

	public final synchronized void run() {
		switch (this.mode) {
		case 1:
			if (elapsed < this.limit) {
				GmMain.canvas.drawTimerBar();
				elapsed++;
				GmMain.state.elapsed++;
			} else {
				this.state.cancelTask();
				System.out.println("游戏结束");
				this.state.screenState = 5;
				GmMain.canvas.drawScene(6);
			}
			break;
		default:
		}
	}

	public final void setMode(byte newMode) {
		switch (newMode) {
		case 0:
			this.limit = 10;
			break;
		case 1:
			// In mode 1 with limit 121, elapsed goes from 0 up to 121, so the timeout fires on the
			// 122nd tick.
			this.limit = 121;
			break;
		case 2:
			this.limit = 5;
			break;
		case 3:
			this.limit = 180;
			break;
		default:
			this.limit = 0;
		}
		this.mode = newMode;
	}
}
