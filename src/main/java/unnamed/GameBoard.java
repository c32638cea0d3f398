package unnamed;

import com.talvedor.llk.GmMain;

import java.util.Random;
import java.util.Timer;

public final class GameBoard {
    public final byte[] pieceOrder = new byte[] {
        9, 2, 5, 1, 3, 4, 6, 0, 7, 8
    };

    public byte levelIndex = 0;
    public int score = 0;
    public byte menuSelection = 0;
    public byte menuCursor = 0;
    public boolean skipNextKey = false;
    public boolean paused = false;
    public int elapsed = 0;
    public int cursorX = 7;
    public int cursorY = 4;
    public int selectedX = -1;
    public int selectedY = -1;
    public boolean hasSelection = false;
    public int[][] grid = new int[10][16];
    public byte pendingPenalty = 0;
    public int[] pathX = new int[48];
    public int[] pathY = new int[48];
    public int pathLength;
    public boolean blocked = false;
    public static int MAX_STAGE = 10;
    public byte screenState;
    private Timer timer = new Timer();
    public GameTimer currentTask;

    public GameBoard() {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 16; j++) {
                grid[i][j] = EMPTY;
            }
        }
        blocked = false;
        pendingPenalty = 0;
    }

    public final void resetLevel() {
        BoardLayout.initLayout(pieceOrder[levelIndex]);
        shuffleGrid();
    }

    private void shuffleGrid() {
        Random random = new Random(System.currentTimeMillis());

        for (int i = 1; i <= 8; i++) {
            for (int j = 1; j <= 14; j++) {
                if (grid[i][j] != 0) {
                    int k;
                    int l;

                    // pick a random occupied cell to swap with
                    do {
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

    private int moveCursor(int key) {
        int result = 0;
        switch (key) {
            case -5:
                if (grid[cursorY][cursorX] == EMPTY) {
                    break;
                }
                if (hasSelection) {
                    if (selectedX == cursorX && selectedY == cursorY) {
                        hasSelection = false;
                        selectedX = -1;
                        selectedY = -1;
                        break;
                    }
                    if (grid[selectedY][selectedX] == grid[cursorY][cursorX]
                            && !blocked
                            && tracePath(selectedX, selectedY, cursorX, cursorY) == 0) {
                        GameView.showPath = true;
                        hasSelection = false;
                        result = 2;
                        pendingPenalty -= 2;
                        score += 10;
                        if(screenState == 2) {
                            GameTimer.elapsed = 0;
                        }
                        grid[selectedY][selectedX] = EMPTY;
                        grid[cursorY][cursorX] = EMPTY;
                        selectedX = -1;
                        selectedY = -1;
                        break;
                    }
                }
                selectedX = cursorX;
                selectedY = cursorY;
                hasSelection = true;
                result = 1;
                break;
            case -4:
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
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromY > 0) {
            for (int i = fromY - 1; i >= 0; i--) {
                if (i == toY && fromX == toX) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[i][fromX] != EMPTY) {
                    break;
                }
                addPathPoint(fromX, i);
                if (toX < fromX) {
                    for (int j = fromX - 1; j >= toX; j--) {
                        if (j == toX && i == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[i][j] != EMPTY) {
                            break;
                        }
                        addPathPoint(j, i);
                        if (j == toX) {
                            if (toY < i) {
                                for (int k = i - 1; k >= toY; k--) {
                                    if (k == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k][j] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j, k);
                                }
                            } else {
                                for (int l = i + 1; l <= toY; l++) {
                                    if (l == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[l][j] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j, l);
                                }
                            }
                        }
                    }
                } else {
                    for (int i1 = fromX + 1; i1 <= toX; i1++) {
                        if (i1 == toX && i == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[i][i1] != EMPTY) {
                            break;
                        }
                        addPathPoint(i1, i);
                        if (i1 == toX) {
                            if (toY < i) {
                                for (int j1 = i - 1; j1 >= toY; j1--) {
                                    if (j1 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j1][i1] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(i1, j1);
                                }
                            } else {
                                for (int k1 = i + 1; k1 <= toY; k1++) {
                                    if (k1 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k1][i1] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(i1, k1);
                                }
                            }
                        }
                    }
                }
            }
        }
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromY < 10) {
            for (int l1 = fromY + 1; l1 < 10; l1++) {
                if (l1 == toY && toX == fromX) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[l1][fromX] != EMPTY) {
                    break;
                }
                addPathPoint(fromX, l1);
                if (toX < fromX) {
                    for (int i2 = fromX - 1; i2 >= toX; i2--) {
                        if (i2 == toX && l1 == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[l1][i2] != EMPTY) {
                            break;
                        }
                        addPathPoint(i2, l1);
                        if (i2 == toX) {
                            if (toY < l1) {
                                for (int j2 = l1 - 1; j2 >= toY; j2--) {
                                    if (j2 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j2][i2] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(i2, j2);
                                }
                            } else {
                                for (int k2 = l1 + 1; k2 <= toY; k2++) {
                                    if (k2 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k2][i2] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(i2, k2);
                                }
                            }
                        }
                    }
                } else {
                    for (int j3 = fromX + 1; j3 <= toX; j3++) {
                        if (j3 == toX && l1 == toY) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[l1][j3] != EMPTY) {
                            break;
                        }
                        addPathPoint(j3, l1);
                        if (j3 == toX) {
                            if (toY < l1) {
                                for (int k3 = l1 - 1; k3 >= toY; k3--) {
                                    if (k3 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k3][j3] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j3, k3);
                                }
                            } else {
                                for (int l3 = l1 + 1; l3 <= toY; l3++) {
                                    if (l3 == toY) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[l3][j3] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j3, l3);
                                }
                            }
                        }
                    }
                }
            }
        }
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromX > 0) {
            for (int i4 = fromX - 1; i4 >= 0; i4--) {
                if (i4 == toX && fromY == toY) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[fromY][i4] != EMPTY) {
                    break;
                }
                addPathPoint(i4, fromY);
                if (toY < fromY) {
                    for (int j4 = fromY - 1; j4 >= toY; j4--) {
                        if (j4 == toY && i4 == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[j4][i4] != EMPTY) {
                            break;
                        }
                        addPathPoint(i4, j4);
                        if (j4 == toY) {
                            if (toX < i4) {
                                for (int k4 = i4 - 1; k4 >= toX; k4--) {
                                    if (k4 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j4][k4] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(k4, j4);
                                }
                            } else {
                                for (int l4 = i4 + 1; l4 <= toX; l4++) {
                                    if (l4 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j4][l4] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(l4, j4);
                                }
                            }
                        }
                    }
                } else {
                    for (int i5 = fromY + 1; i5 <= toY; i5++) {
                        if (i5 == toY && i4 == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[i5][i4] != EMPTY) {
                            break;
                        }
                        addPathPoint(i4, i5);
                        if (i5 == toY) {
                            if (toX < i4) {
                                for (int j5 = i4 - 1; j5 >= toX; j5--) {
                                    if (j5 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[i5][j5] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j5, i5);
                                }
                            } else {
                                for (int k5 = i4 + 1; k5 <= toX; k5++) {
                                    if (k5 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[i5][k5] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(k5, i5);
                                }
                            }
                        }
                    }
                }
            }
        }
        pathLength = 0;
        addPathPoint(fromX, fromY);
        if (fromX < 16) {
            for (int l5 = fromX + 1; l5 < 16; l5++) {
                if (l5 == toX && fromY == toY) {
                    addPathPoint(toX, toY);
                    return 0;
                }
                if (grid[fromY][l5] != EMPTY) {
                    return 1;
                }
                addPathPoint(l5, fromY);
                if (toY < fromY) {
                    for (int j6 = fromY - 1; j6 >= toY; j6--) {
                        if (j6 == toY && l5 == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[j6][l5] != EMPTY) {
                            break;
                        }
                        addPathPoint(l5, j6);
                        if (j6 == toY) {
                            if (toX < l5) {
                                for (int i7 = l5 - 1; i7 >= toX; i7--) {
                                    if (i7 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j6][i7] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(i7, j6);
                                }
                            } else {
                                for (int j7 = l5 + 1; j7 <= toX; j7++) {
                                    if (j7 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[j6][j7] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(j7, j6);
                                }
                            }
                        }
                    }
                } else {
                    for (int k6 = fromY + 1; k6 <= toY; k6++) {
                        if (k6 == toY && l5 == toX) {
                            addPathPoint(toX, toY);
                            return 0;
                        }
                        if (grid[k6][l5] != EMPTY) {
                            break;
                        }
                        addPathPoint(l5, k6);
                        if (k6 == toY) {
                            if (toX < l5) {
                                for (int k7 = l5 - 1; k7 >= toX; k7--) {
                                    if (k7 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k6][k7] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(k7, k6);
                                }
                            } else {
                                for (int l7 = l5 + 1; l7 <= toX; l7++) {
                                    if (l7 == toX) {
                                        addPathPoint(toX, toY);
                                        return 0;
                                    }
                                    if (grid[k6][l7] != EMPTY) {
                                        break;
                                    }
                                    addPathPoint(l7, k6);
                                }
                            }
                        }
                    }
                }
            }
            return 1;
        }
        return 1;
    }

    // Appends a point to the path, first dropping trailing points until it is adjacent to the last one.
    private void addPathPoint(int pathX, int pathY) {
        if (pathLength == 0) {
            this.pathX[pathLength] = pathX;
            this.pathY[pathLength] = pathY;
            pathLength++;
            return;
        }
        if ((pathX != this.pathX[pathLength - 1]
                || pathY != this.pathY[pathLength - 1] + 1)
                && (pathX != this.pathX[pathLength - 1]
                || pathY != this.pathY[pathLength - 1] - 1)
                && (pathX != this.pathX[pathLength - 1] + 1
                || pathY != this.pathY[pathLength - 1])
                && (pathX != this.pathX[pathLength - 1] - 1
                || pathY != this.pathY[pathLength - 1])) {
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

    public final void handleKeyPress(int key) {
        if (key == 55) {
            return;
        }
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
        if (screenState == 8) {
            switch (key) {
                case -5:
                    if (menuCursor == 0) {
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
        if (screenState == 5 || screenState == 6) {
            switch (key) {
                case -111:
                    break;
                default:
                    GameView.addRank(GmMain.message, score, elapsed);
                    GmMain.canvas.drawScene(7);
                    screenState = 7;
                    break;
            }
        }
        if (screenState == 1) {
            switch (key) {
                case 50:
                    resetLevel();
                    break;
            }
        }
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

    private void startTask(byte level) {
        currentTask = new GameTimer(this);
        currentTask.setLevel(level);
        timer.schedule(currentTask, 0L, 1000L);
    }

    public final void cancelTask() {
        if(currentTask != null) {
            currentTask.stopTimer();
        }
    }

    public static int EMPTY = 0;
}
