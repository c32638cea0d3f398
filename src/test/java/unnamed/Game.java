package unnamed;

import com.talvedor.llk.GmMain;

/** Starts the real MIDlet in MicroEmulator's headless launcher, once per JVM, and plays it by keys. */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, KEY_2 = 50;

	private static boolean started;

	static synchronized GameBoard start() throws InterruptedException {
		if (!started) {
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "llk.jad",
					"--resizableDevice", "640", "526", "com.talvedor.llk.GmMain"});
			started = true;
			waitFor(() -> GmMain.state != null && GmMain.state.screenState == 4);
		}
		return GmMain.state;
	}

	static void press(int... keys) {
		for (int key : keys) {
			GmMain.canvas.keyPressed(key);
		}
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
