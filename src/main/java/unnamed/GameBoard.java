/*
 * Holds the state of a tile-matching board and turns key codes into moves on it. A 10×16 grid,
 * addressed grid[row][column], keeps tiles in rows 1–8 and columns 1–14, with an outer ring that
 * link routes may cross. handleKeyPress dispatches on screenState: the menu and ranking screens
 * start a new game through resetLevel, the waiting screen starts a one-second GameTimer task, and
 * the play screens pass keys to moveCursor. moveCursor picks tiles and asks tracePath for a route
 * of at most three straight runs. A route that is found stays in pathX/pathY and both tiles are
 * cleared.
 */
package unnamed;

import com.talvedor.llk.GmMain;

import javax.microedition.lcdui.Canvas;

import java.util.Random;
import java.util.Timer;

public final class GameBoard {
    /**
     * Maps levelIndex to the layout number handed to BoardLayout.initLayout, so levels are not
     * played in layout order; its ten entries bound levelIndex to 0–9.
     */
    public final byte[] layoutOrder = new byte[] {
        9, 2, 5, 1, 3, 4, 6, 0, 7, 8
    };

    /**
     * Index into layoutOrder; starting a new game sets it back to 0.
     */
    public byte levelIndex = 0;
    /**
     * Raised by 10 for each cleared pair in moveCursor, and stored in the ranking when a key is
     * pressed on screen 5 or 6.
     */
    public int score = 0;
    /**
     * Highlighted entry on the menu screen (state 7), clamped to 0–2: 0 starts a new game, 1 opens
     * the ranking, 2 sets paused.
     */
    public byte menuSelection = 0;
    /**
     * Highlighted button on the ranking screen (state 8), clamped to 0–1: 0 starts a new game, 1
     * exits the application.
     */
    public byte menuCursor = 0;
    /**
     * When set, the next key on a play screen is swallowed and the flag cleared; this class only
     * clears it.
     */
    public boolean skipNextKey = false;
    /**
     * Shared by the menu and play screens: on the menu it marks the state entered through entry 2
     * and the next key clears it; on a play screen it makes handleKeyPress ignore keys.
     */
    public boolean paused = false;
    /**
     * Reset together with the score on a new game and passed to GameView.addRank; it is a separate
     * field from the static GameTimer.elapsed that a match clears on screen 2.
     */
    public int elapsed = 0;
    /**
     * Cursor column, kept within 1–14 by the wrap-around in moveCursor; column 7 and row 4 are
     * restored whenever a game starts.
     */
    public int cursorX = 7;
    public int cursorY = 4;
    /**
     * Column and row of the first picked tile, or -1 while nothing is picked; they are read only
     * when hasSelection is true.
     */
    public int selectedX = -1;
    public int selectedY = -1;
    public boolean hasSelection = false;
    /**
     * Indexed grid[y][x]: 10 rows by 16 columns. Tiles sit in rows 1–8 and columns 1–14. Row 0,
     * row 9, column 0 and column 15 form a ring that nothing in this class fills, so tracePath can
     * route around the edge of the tiles.
     */
    public int[][] grid = new int[10][16];
    /**
     * Lowered by 2 per cleared pair; the 112 interior cells fit within a byte.
     */
    public byte remainingTiles = 0;
    /**
     * Route of the last tracePath call, as a chain of 4-neighbouring cells with the start first;
     * pathLength counts the valid entries. Three straight runs on this grid give at most 38
     * points, within the 48 slots.
     */
    public int[] pathX = new int[48];
    public int[] pathY = new int[48];
    public int pathLength;
    /**
     * While true, moveCursor refuses every match, so picking a second tile only moves the pick.
     */
    public boolean blocked = false;
    public static int MAX_STAGE = 10;
    /**
     * Screen code that handleKeyPress dispatches on: 1 and 2 are play screens, 4 waits for the
     * select key, 5 and 6 record the score on the next key, 7 is the menu and 8 the ranking.
     */
    public byte screenState;
    /**
     * One Timer thread runs every task that startTask schedules.
     */
    private Timer timer = new Timer();
    /**
     * Most recent task from startTask, or null before the first call; cancelTask stops it.
     */
    public GameTimer currentTask;

    /**
     * Fills every cell, including the outer ring, with EMPTY and clears the tile count.
     */
    public GameBoard() {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 16; j++) {
                grid[i][j] = EMPTY;
            }
        }
        blocked = false;
        remainingTiles = 0;
    }

    /**
     * Loads the layout that layoutOrder picks for levelIndex, then shuffles whatever tiles the
     * grid holds; a levelIndex outside 0–9 makes the array lookup throw.
     */
    public final void resetLevel() {
        BoardLayout.initLayout(layoutOrder[levelIndex]);
        shuffleGrid();
    }

    private void shuffleGrid() {
        // Seeded from the clock, so the arrangement depends on when the level is set up.
        Random random = new Random(System.currentTimeMillis());

        // Visits the interior cells only, so the outer ring is untouched. Each occupied cell swaps
        // with a random occupied cell, which permutes the tile values while keeping the same set
        // of occupied positions.
        for (int i = 1; i <= 8; i++) {
            for (int j = 1; j <= 14; j++) {
                if (grid[i][j] != EMPTY) {
                    int k;
                    int l;

                    // pick a random occupied cell to swap with
                    do {
                        // Rows 1–8 and columns 1–14 match the interior. The loop ends because cell
                        // (i, j) is itself occupied, so at least one candidate always exists;
                        // drawing (i, j) again just swaps a tile with itself.
                        k = Math.abs(random.nextInt()) % 8 + 1;
                        l = Math.abs(random.nextInt()) % 14 + 1;
                    } while (EMPTY == grid[k][l]);

                    int tmp = grid[i][j];
                    grid[i][j] = grid[k][l];
                    grid[k][l] = tmp;
                }
            }
        }
    }

    /**
     * Acts on one key code: -1/-2 change the row down/up, -3/-4 change the column down/up, and -5
     * picks. Returns 0 when nothing happened (an unknown key, an empty cell, or dropping the
     * pick), 1 for a move or a new pick, and 2 when a pair was cleared. Example: with cursorX 14,
     * key -4 fails the test 15 < 15 and wraps to 1.
     */
    private int moveCursor(int key) {
        int result = 0;
        switch (key) {
            case -5:
                // Picking an empty cell does nothing and keeps any existing pick.
                if (grid[cursorY][cursorX] == EMPTY) {
                    break;
                }
                if (hasSelection) {
                    // Picking the already picked tile again drops the pick.
                    if (selectedX == cursorX && selectedY == cursorY) {
                        hasSelection = false;
                        selectedX = -1;
                        selectedY = -1;
                        break;
                    }
                    // A pair needs equal tile values, blocked off and a route from tracePath. The
                    // route check runs last, so the path arrays change only for matching tiles. If
                    // any test fails, execution falls through and the cursor tile becomes the new
                    // pick.
                    if (grid[selectedY][selectedX] == grid[cursorY][cursorX]
                            && !blocked
                            && tracePath(selectedX, selectedY, cursorX, cursorY) == 0) {
                        // showPath is set while pathX/pathY still hold the route tracePath just
                        // found.
                        GameView.showPath = true;
                        hasSelection = false;
                        result = 2;
                        remainingTiles -= 2;
                        score += 10;
                        // On screen 2, each match clears the shared GameTimer.elapsed count.
                        if(screenState == 2) {
                            GameTimer.elapsed = 0;
                        }
                        // Emptying both cells opens them for routes in later matches.
                        grid[selectedY][selectedX] = EMPTY;
                        grid[cursorY][cursorX] = EMPTY;
                        selectedX = -1;
                        selectedY = -1;
                        break;
                    }
                }
                // Reached for a first pick or after a failed match: the cursor cell replaces any
                // earlier pick.
                selectedX = cursorX;
                selectedY = cursorY;
                hasSelection = true;
                result = 1;
                break;
            case -4:
                // Wraps within columns 1–14, so the cursor never lands on the outer ring.
                if (cursorX + 1 < 15) {
                    cursorX++;
                } else {
                    cursorX = 1;
                }
                result = 1;
                break;
            case -3:
                if (cursorX - 1 >= 1) {
                    cursorX--;
                } else {
                    cursorX = 14;
                }
                result = 1;
                break;
            case -2:
                // Wraps within rows 1–8, the rows that hold tiles.
                if (cursorY + 1 < 9) {
                    cursorY++;
                } else {
                    cursorY = 1;
                }
                result = 1;
                break;
            case -1:
                if (cursorY - 1 >= 1) {
                    cursorY--;
                } else {
                    cursorY = 8;
                }
                result = 1;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    // Returns 0 if the two cells can be linked by a path of empty cells
    // (leaving first up, then down, left and right), recording it in pathX/pathY; 1 otherwise.
    private int tracePath(int fromX, int fromY, int toX, int toY) {
        // Four attempts follow, one for each first direction, and each resets the chain to the
        // start cell. An attempt walks straight out one cell at a time. From every empty cell on
        // that run it walks along the other axis toward the target's column or row, then along the
        // first axis to the target. Routes therefore have at most two turns.
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromY > 0) {
            for (int turnY = fromY - 1; turnY >= 0; turnY--) {
                // The target test comes before the emptiness test because the target cell holds a
                // tile; checking emptiness first would stop every route one cell short.
                if (turnY == toY && fromX == toX) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                // A tile in the way ends this first direction entirely, because runs never pass
                // through occupied cells.
                if (grid[turnY][fromX] != EMPTY) {
                    break;
                }
                addPathPoint(fromX, turnY);
                // The sideways run heads only toward toX and stops there, since the third run must
                // lie in the target column. When toX equals fromX, the right-hand loop below does
                // not run, which leaves only the straight vertical route.
                if (toX < fromX) {
                    for (int turnX = fromX - 1; turnX >= toX; turnX--) {
                        if (turnX == toX && turnY == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        // After reaching the target column, walk vertically to toY; the last step
                        // is accepted without checking its cell, which is the target.
                        if (turnX == toX) {
                            if (toY < turnY) {
                                for (int y = turnY - 1; y >= toY; y--) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            } else {
                                for (int y = turnY + 1; y <= toY; y++) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            }
                        }
                    }
                } else {
                    for (int turnX = fromX + 1; turnX <= toX; turnX++) {
                        if (turnX == toX && turnY == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnX == toX) {
                            if (toY < turnY) {
                                for (int y = turnY - 1; y >= toY; y--) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            } else {
                                for (int y = turnY + 1; y <= toY; y++) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Second attempt: the same search with the first run going down, as far as row 9.
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromY < 10) {
            for (int turnY = fromY + 1; turnY < 10; turnY++) {
                if (turnY == toY && toX == fromX) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[turnY][fromX] != EMPTY) {
                    break;
                }
                addPathPoint(fromX, turnY);
                if (toX < fromX) {
                    for (int turnX = fromX - 1; turnX >= toX; turnX--) {
                        if (turnX == toX && turnY == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnX == toX) {
                            if (toY < turnY) {
                                for (int y = turnY - 1; y >= toY; y--) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            } else {
                                for (int y = turnY + 1; y <= toY; y++) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            }
                        }
                    }
                } else {
                    for (int turnX = fromX + 1; turnX <= toX; turnX++) {
                        if (turnX == toX && turnY == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnX == toX) {
                            if (toY < turnY) {
                                for (int y = turnY - 1; y >= toY; y--) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            } else {
                                for (int y = turnY + 1; y <= toY; y++) {
                                    if (y == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[y][turnX] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(turnX, y);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Third attempt: the first run goes left to column 0 at most, the second runs vertically
        // to toY, and the third runs horizontally to toX.
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromX > 0) {
            for (int turnX = fromX - 1; turnX >= 0; turnX--) {
                if (turnX == toX && fromY == toY) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[fromY][turnX] != EMPTY) {
                    break;
                }
                addPathPoint(turnX, fromY);
                if (toY < fromY) {
                    for (int turnY = fromY - 1; turnY >= toY; turnY--) {
                        if (turnY == toY && turnX == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnY == toY) {
                            if (toX < turnX) {
                                for (int x = turnX - 1; x >= toX; x--) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            } else {
                                for (int x = turnX + 1; x <= toX; x++) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            }
                        }
                    }
                } else {
                    for (int turnY = fromY + 1; turnY <= toY; turnY++) {
                        if (turnY == toY && turnX == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnY == toY) {
                            if (toX < turnX) {
                                for (int x = turnX - 1; x >= toX; x--) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            } else {
                                for (int x = turnX + 1; x <= toX; x++) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Last attempt: the first run goes right, up to column 15.
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromX < 16) {
            for (int turnX = fromX + 1; turnX < 16; turnX++) {
                if (turnX == toX && fromY == toY) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[fromY][turnX] != EMPTY) {
                    // Here a blocking tile returns 1 at once. Because this is the last attempt,
                    // that has the same result as breaking out and reaching the final return.
                    return 1;
                }
                addPathPoint(turnX, fromY);
                if (toY < fromY) {
                    for (int turnY = fromY - 1; turnY >= toY; turnY--) {
                        if (turnY == toY && turnX == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnY == toY) {
                            if (toX < turnX) {
                                for (int x = turnX - 1; x >= toX; x--) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            } else {
                                for (int x = turnX + 1; x <= toX; x++) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            }
                        }
                    }
                } else {
                    for (int turnY = fromY + 1; turnY <= toY; turnY++) {
                        if (turnY == toY && turnX == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[turnY][turnX] != EMPTY) {
                            break;
                        }
                        addPathPoint(turnX, turnY);
                        if (turnY == toY) {
                            if (toX < turnX) {
                                for (int x = turnX - 1; x >= toX; x--) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            } else {
                                for (int x = turnX + 1; x <= toX; x++) {
                                    if (x == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[turnY][x] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(x, turnY);
                                }
                            }
                        }
                    }
                }
            }
            // No attempt reached the target, so pathX/pathY hold a partial chain that moveCursor
            // does not show.
            return 1;
        }
        return 1;
    }

    // Appends a point to the path, first dropping trailing points until it is adjacent to the last one.
    private void addPathPoint(int pathX, int pathY) {
        // The first point of a chain is stored as it is.
        if (pathLength == 0) {
            this.pathX[pathLength] = pathX;
            this.pathY[pathLength] = pathY;
            pathLength++;
            return;
        }
        // The new point is adjacent when it differs from the last one by exactly one step in x or
        // in y; each bracket rules out one of the four neighbours.
        if ((pathX != this.pathX[pathLength - 1]
                || pathY != this.pathY[pathLength - 1] + 1)
                && (pathX != this.pathX[pathLength - 1]
                || pathY != this.pathY[pathLength - 1] - 1)
                && (pathX != this.pathX[pathLength - 1] + 1
                || pathY != this.pathY[pathLength - 1])
                && (pathX != this.pathX[pathLength - 1] - 1
                || pathY != this.pathY[pathLength - 1])) {
            // Backtracking: when a run fails and the search resumes at the next turn cell, the
            // chain still ends in the failed run, so points are dropped until the last one touches
            // the new point. Example: start (5,5), up to (5,4), left to (4,4) and (3,4), then
            // blocked; adding (5,3) drops (3,4) and (4,4) and keeps (5,4). Each new point must
            // touch a point already in the chain, as it does in tracePath's walks.
            while ((pathX != this.pathX[pathLength - 1]
                    || pathY != this.pathY[pathLength - 1] + 1)
                    && (pathX != this.pathX[pathLength - 1]
                    || pathY != this.pathY[pathLength - 1] - 1)
                    && (pathX != this.pathX[pathLength - 1] + 1
                    || pathY != this.pathY[pathLength - 1])
                    && (pathX != this.pathX[pathLength - 1] - 1
                    || pathY != this.pathY[pathLength - 1])) {
                pathLength--;
            }
        }
        this.pathX[pathLength] = pathX;
        this.pathY[pathLength] = pathY;
        pathLength++;
    }

    /**
     * Routes one key to the screen held in screenState; KEY_NUM7 is ignored on every screen. The
     * checks are separate ifs, not else-ifs. Each block that changes screenState either returns at
     * once or, for 5/6 to 7, comes after the menu block, so a key acts on one screen only.
     */
    public final void handleKeyPress(int key) {
        if (key == Canvas.KEY_NUM7) {
            return;
        }
        // Waiting screen: select goes to play screen 1, recentres the cursor and starts a timer
        // task in mode 1; other keys do nothing.
        if (screenState == 4) {
            switch (key) {
                case -5:
                    screenState = 1;
                    cursorX = 7;
                    cursorY = 4;
                    startTask((byte)1);
                    GmMain.canvas.drawScene(3);
                    return;
            }
        }
        // Ranking screen: left and right choose between the two buttons; select on 0 starts a new
        // game and on 1 exits. The buttons are redrawn after any key that does not start a game.
        if (screenState == 8) {
            switch (key) {
                case -5:
                    if (menuCursor == 0) {
                        // New game: clears the level, score and time, builds level 0 and moves to
                        // waiting screen 4; the menu's entry 0 below does the same.
                        levelIndex = 0;
                        score = 0;
                        elapsed = 0;
                        resetLevel();
                        cursorX = 7;
                        cursorY = 4;
                        GmMain.canvas.drawScene(2);
                        screenState = 4;
                        return;
                    } else if (menuCursor == 1) {
                        GmMain.exitApp();
                    }
                    break;
                case -3:
                    menuCursor--;
                    if (menuCursor < 0) {
                        menuCursor = 0;
                    }
                    break;
                case -4:
                    menuCursor++;
                    if (menuCursor > 1) {
                        menuCursor = 1;
                    }
                    break;
            }
            GmMain.canvas.drawBottomButtons();
        }
        // Menu screen: while paused, any key only clears it and redraws. Otherwise up and down
        // move menuSelection within 0–2, and select acts on it.
        if (screenState == 7) {
            if (paused) {
                paused = false;
                GmMain.canvas.drawScene(7);
                return;
            }
            switch (key) {
                case -5:
                    if (menuSelection == 0) {
                        levelIndex = 0;
                        score = 0;
                        elapsed = 0;
                        resetLevel();
                        cursorX = 7;
                        cursorY = 4;
                        GmMain.canvas.drawScene(2);
                        screenState = 4;
                        return;
                    } else if (menuSelection == 1) {
                        screenState = 8;
                        GmMain.canvas.drawRankingScreen();
                        GmMain.canvas.drawBottomButtons();
                        return;
                    } else if (menuSelection == 2) {
                        // Entry 2 stays on screen 7 and sets paused, so the next key on this
                        // screen only clears it.
                        paused = true;
                    }
                    break;
                case -1:
                    menuSelection--;
                    if (menuSelection < 0) {
                        menuSelection = 0;
                    }
                    break;
                case -2:
                    menuSelection++;
                    if (menuSelection > 2) {
                        menuSelection = 2;
                    }
                    break;
            }
            GmMain.canvas.drawScene(7);
        }
        // Screens 5 and 6 take any key except -111, store the user name, score and time with
        // GameView.addRank, and return to the menu.
        if (screenState == 5 || screenState == 6) {
            switch (key) {
                case -111:
                    break;
                default:
                    GameView.addRank(GmMain.userName, score, elapsed);
                    GmMain.canvas.drawScene(7);
                    screenState = 7;
                    break;
            }
        }
        // On screen 1, KEY_NUM2 reloads and reshuffles the current level. The key then also
        // reaches moveCursor, which ignores it, and the scene is redrawn.
        if (screenState == 1) {
            switch (key) {
                case Canvas.KEY_NUM2:
                    resetLevel();
                    break;
            }
        }
        // Play screens: skipNextKey and paused swallow the key before any move. The result of
        // moveCursor is not used, and the scene is redrawn for the current screen, 3 for screen 1
        // and 4 for screen 2.
        if (screenState == 1 || screenState == 2) {
            if (skipNextKey) {
                skipNextKey = false;
                return;
            }
            if (paused) {
                return;
            }
            moveCursor(key);
            if (screenState == 1) {
                GmMain.canvas.drawScene(3);
            }
            if (screenState == 2) {
                GmMain.canvas.drawScene(4);
            }
        }
    }

    /**
     * Makes a new GameTimer bound to this board on each call and runs it on the shared timer at
     * once, then every 1000 ms. Stopping an earlier task is left to cancelTask.
     */
    private void startTask(byte mode) {
        currentTask = new GameTimer(this);
        currentTask.setMode(mode);
        timer.schedule(currentTask, 0L, 1000L);
    }

    /**
     * Stops the latest task through its stopTimer and does nothing when no task was ever started;
     * currentTask keeps its reference afterwards.
     */
    public final void cancelTask() {
        if(currentTask != null) {
            currentTask.stopTimer();
        }
    }

    /**
     * Value of a cell with no tile. As a static field it is set before any board exists, so the
     * constructor's fill writes 0.
     */
    public static int EMPTY = 0;
}
