/*
 * Draws a tile-matching board game on a full-screen canvas and keeps a static ten-entry
 * leaderboard. drawScene takes a state number, builds the screen in the shared Graphics de from
 * board, cursor, counter, score and overlay helpers, then flushes it. In state 3, clearing the
 * last tile adds a time bonus to the score, moves levelIndex on and switches the board's
 * screenState. A thread started in the constructor loops about every 80 ms. Once drawPath sets
 * animating, that thread runs stepAnimation until animFrame reaches 6, then redraws the screen
 * that follows. Key presses go straight to the board.
 */
package unnamed;

import com.talvedor.llk.GmMain;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable {
	
	/**
	 * Board model. It is read for grid, cursor, selection, path and timing values, and this class
	 * also writes score, levelIndex, screenState, pathLength and the cursor position.
	 */
	public GameBoard game;
	/**
	 * Off-screen Graphics from getGraphics; nothing drawn here shows until flushGraphics. A clip
	 * set on it stays in force across calls, so helpers that narrow the clip call resetClip
	 * afterwards.
	 */
	public Graphics de;
	/**
	 * Sized 31, but loadImages fills only indexes 22, 29 and 30; every other slot stays null.
	 */
	public Image[] images;
	
	public int width, height;
	public Thread runThread;
    /**
     * Four quarter images, always drawn at (0,0), (320,0), (0,263) and (320,263) to tile the whole
     * background.
     */
    public Image[] menuBg = new Image[4];
    public Image helpIcon;
    
    public Image gameBg;
    public Image acIcon;
    public Image erIcon;
    public Image lt;
    public Image rt;
    public Image lb;
    public Image rb;
    public Image bomb;
    public Image frameImage;
    /**
     * Index 1 is drawn at full width as the bar's backing; index 0 is clipped in drawTimerBar to
     * show the time left.
     */
    public Image[] times = new Image[2];
    public Image[] zi = new Image[4];
    public Image[] kuang = new Image[2];
    /**
     * Digit strips of ten equal-width glyphs side by side; width / 10 gives one glyph, with the
     * order set out in drawDigits.
     */
    public Image[] shuzi = new Image[2];
    public Image menu;
    /**
     * Indexes 0 to 2 highlight the three menu rows in drawMenu; indexes 3 and 4 highlight the two
     * bottom buttons.
     */
    public Image[] menu_ = new Image[5];
    public Image[] skyBg = new Image[4];
    
    // 排行榜数据
    public static String[] rankNames = new String[10];  //用户名
    public static int[] rankScores = new int[10];  //分数
    public static int[] rankTimes = new int[10];  //耗时
    /**
     * 1-based place set by addRank, or 11 when the score did not fit; drawRankTable also handles
     * values up to and above 100.
     */
    public static int myRank ; //我的排名
    
    // 记入一局成绩: 按分数从高到低, 同分排在已有成绩之后, 第十一名以后不记
    public static void addRank(String name, int score, int time) {
        int i = 0;
        // Stops at the first free slot or the first strictly lower score. For scores 900, 500, 500
        // followed by free slots, a new 500 stops at i = 3 and gets place 4.
        while (i < 10 && rankNames[i] != null && rankScores[i] >= score) {
            i++;
        }
        // Set before the full-table check, so a rejected score still reports place 11.
        myRank = i + 1;
        if (i == 10) {
            return;
        }
        // Copies from the bottom up so that no entry is overwritten before it moves. The old tenth
        // entry drops off.
        for (int j = 9; j > i; j--) {
            rankNames[j] = rankNames[j - 1];
            rankScores[j] = rankScores[j - 1];
            rankTimes[j] = rankTimes[j - 1];
        }
        rankNames[i] = name;
        rankScores[i] = score;
        rankTimes[i] = time;
    }
    
    public Font font; //default
    public Font rankFont; //rankView 
    
    /**
     * One tile is 32 by 32. The same size places cells on screen and cuts tiles out of the tile
     * sheet.
     */
    private static int cellWidth=32;
    private static int cellHeight=32;
    
    /**
     * Neighbours of the path cell drawPath is drawing. They are reset to -1 after each cell.
     */
    public int prevCol = -1, prevRow = -1, nextCol = -1, nextRow = -1;
    /**
     * Shape flags for one path cell. They are set from its neighbours and cleared once that cell
     * is drawn.
     */
    public boolean horizontal, vertical, lt_, rt_, lb_, rb_;
    /**
     * Pixel corners of the path's first and last cells. drawPath records them, and stepAnimation
     * reuses them on later frames.
     */
    public int startX = 0, startY = 0, endX = 0, endY = 0;
    /**
     * Set by drawPath. While it is true the run thread calls stepAnimation, which clears it when
     * animFrame reaches 6.
     */
    public boolean animating;
    public int animFrame = 0;
    
    /**
     * Pixel position of board cell (1,1). Column c starts at originX + (c - 1) * 32, so column 14
     * starts at 452.
     */
    private static int originX = 36, originY = 180;
    
    /**
     * Static and set from outside; drawPath clears it, so each time it is set the path is drawn
     * once.
     */
    public static boolean showPath;
    
    public GameView(GameBoard game) {
        // false keeps key events flowing to keyPressed. Full-screen mode is set before the size is
        // read, so width and height describe the full screen.
        super(false);
        super.setFullScreenMode(true);
        width = super.getWidth();
        height = super.getHeight();
        
        de = super.getGraphics();
        this.game = game;
        
        images = new Image[31];
        loadImages();
        
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        rankFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        de.setFont(font);
        // Read again after the fonts are set; these values replace the ones read above.
        width = super.getWidth();
        height = super.getHeight();
        
        // Started last, so images and fonts already exist. The loop starts at once but draws
        // nothing until animating is set.
        runThread = new Thread(this);
        runThread.start();
    }
    
    /**
     * State 2 paints the level intro over the full background. State 3 is play, and it also
     * handles level completion. State 4 draws only while GmMain.state.screenState is 2. State 6
     * shows the result panel, and state 7 redraws the strip above the board with the menu. Other
     * values draw only the help overlay when paused, and then flush.
     */
    public final void drawScene(final int state) {
        switch (state) {
            case 2:
                de.setFont(font);
            	drawBackground();
                drawBoard();
                drawCursor();
                drawCenterCounter();
                drawScore();
                break;
            case 3:
                drawBoard();
                drawTopCounter();
                drawCursor();
                drawSelectedCursor();
                
                if(showPath) {
                	drawScore();
                	drawPath();
                }
                
                // A level ends when no tiles are left while screenState is 1. Here the score bonus
                // is applied, the level moves on, and the board's state changes.
                if(game.remainingTiles == 0 && game.screenState == 1) {
                	System.out.println("本关所用时间"+"="+GameTimer.elapsed);
                	
                	System.out.println("所用总时间"+"="+game.elapsed);
                	
    				// Five points for each unit under 120. An elapsed value of 45 adds (120 - 45)
    				// * 5 = 375, and a value above 120 makes the term negative.
    				game.score += (120 - GameTimer.elapsed) * 5;
    				
    				System.out.println("本关得分"+"="+game.score);
                	// levelIndex is raised before the comparison. Reaching MAX_STAGE ends the game
                	// in state 6 and returns after its own flush, so the paused help overlay is
                	// skipped on that path.
                	game.levelIndex++;
                	if(game.levelIndex == GameBoard.MAX_STAGE) {
                		game.cancelTask();
                		game.screenState = 6;
                		flushGraphics();
                		System.out.println("恭喜过关!");
                		return;
                	}
                	// Otherwise state 4 is entered and the board's task is cancelled.
                	game.screenState = 4;
                	game.cancelTask();
                }
                
                break;
            case 4:
            	// Returns without flushing, so nothing changes on screen.
            	if(GmMain.state.screenState != 2)
            		return;
            	drawBoard();
                drawCursor();
                drawSelectedCursor();
                
                if(showPath)
                	drawPath();
                
                break;
            case 6:
            	drawBoard();
            	drawScore();
            	drawResultPanel();
                break;
            case 7:
                // 帮助界面超出菜单的部分
                de.setClip(0, 0, width, 121);
                drawBackground();
                // drawTimerBar resets the clip and flushes on its own, so the black fill and the
                // menu after it are drawn unclipped and appear at the final flush.
                drawTimerBar();
                de.setColor(0, 0, 0);
                de.fillRect(19, 121, 481, 385);
                drawMenu();
            	break;
            default:
            	break;
        }

        // Drawn on top of whatever the state painted, for every state that reaches this point.
        if (game.paused) {
            drawHelp(); // 显示帮助界面
        }
        flushGraphics();
    }
    
    private void drawResultPanel() {
        resetClip();
        
        frameImage = kuang[1];
        // Centres on the frame image, then moves 50 px left and 10 px down; kuang[0] is placed a
        // further 60 px left.
        final int x = getWidth() / 2 - frameImage.getWidth() / 2 - 50;
        final int y = getHeight() / 2 - frameImage.getHeight() / 2 + 10;
        
        // The anchor 20 is Graphics.TOP | Graphics.LEFT throughout this class, so x and y are the
        // image's top-left corner.
        de.drawImage(kuang[0], x - 60, y, 20);
        if(game.screenState == 5)
        	de.drawImage(zi[2], x + 30,  y + 10, 20);
        else if(game.screenState == 6)
        	de.drawImage(zi[1], x + 18,  y + 10, 20);
        
        de.drawImage(zi[0], (x - 60) + 12, (y + 70) + 8, 20);
         
        // Score at a fixed position. drawDigits shows digit characters and leaves a gap for
        // anything else in the padded string.
        drawDigits(shuzi[0], NumberPadder.padNumber(game.score, 5), 290, 313);
    }
    
    public final void drawBottomButtons() {
        
        // The clip limits the quarter redraw to the button strip, which erases the old highlight
        // before the new one is drawn.
        de.setClip(325, 460, 270, 54);
        de.drawImage(skyBg[3], 320, 263, 20);
        resetClip();
        
        // Only cursor values 0 and 1 get a highlight; any other value leaves both buttons plain.
        if(game.menuCursor == 0)
        	de.drawImage(menu_[3], 345, 471,  20);
        if(game.menuCursor == 1)
        	de.drawImage(menu_[4], 478, 471,  20);
        
        flushGraphics();
    }
    
    private void drawSkyCorners() {    
    	de.drawImage(skyBg[0], 0, 0, 20);
    	de.drawImage(skyBg[1], 320, 0, 20);
    	de.drawImage(skyBg[2], 0, 263, 20);
    	de.drawImage(skyBg[3], 320, 263, 20);
    }
    
    public final void drawRankingScreen() {

    	drawSkyCorners();
        drawRankTable();
        flushGraphics();
        
    }
    
    private void drawMenu() {
        // The menu is centred, then moved 50 px left and 30 px down. The highlights sit 57, 112
        // and 168 px below its top for selections 0, 1 and 2.
        de.drawImage(
        		menu, 
        		getWidth() / 2 - menu.getWidth() / 2 - 50, 
        		getHeight() / 2 - menu.getHeight() / 2 + 30,
        		20);
        
        if(game.menuSelection == 0)
        	de.drawImage(
        			menu_[0], 
        			getWidth() / 2 - menu.getWidth() / 2 + 11, 
        			getHeight() / 2 - menu.getHeight() / 2 + 57,
        			20);
        
        if(game.menuSelection == 1)
        	de.drawImage(
        			menu_[1], 
        			getWidth() / 2 - menu.getWidth() / 2 + 11, 
        			getHeight() / 2 - menu.getHeight() / 2 + 57 + 55,
        			20);
        
        if(game.menuSelection == 2)
        	de.drawImage(
        			menu_[2], 
        			getWidth() / 2 - menu.getWidth() / 2 + 11,
        			getHeight() / 2 - menu.getHeight() / 2 + 57 + 55 + 56 ,
        			20);
        
    }
    
    private void drawCenterCounter() {
    	frameImage = kuang[1];
        final int x = getWidth() / 2 - frameImage.getWidth() / 2 - 50;
        final int y = getHeight() / 2 - frameImage.getHeight() / 2 + 10;
        
        de.drawImage(frameImage, x, y, 20);
        de.drawImage(zi[3], x + 30,  y + 15, 20);
        // Picks strip cells straight from levelIndex. In the layout drawDigits describes, cell v
        // holds digit v + 1, so levelIndex 0 to 8 reads as level 1 to 9. levelIndex 9 uses tens
        // cell 0 and units cell 9, which reads as 10.
        byte value = game.levelIndex;
        
        // 如果数字是个位数时
        if(game.levelIndex + 1< 10) {
            de.drawRegion(
            		shuzi[0],
            		(value) * shuzi[0].getWidth() / 10,
            		0, 
            		shuzi[0].getWidth() / 10, 
            		shuzi[0].getHeight(), 
	                       0,
	                       x + 115, 
	                       y + 30,
	                       20
	                       );
            return;
        }
        
        // 10位数
        de.drawRegion(
                shuzi[0],
                value / 10 * shuzi[0].getWidth() / 10,
                0, 
                shuzi[0].getWidth() / 10, 
                shuzi[0].getHeight(), 
                   0,
                   x + 90, 
                   y + 30,
                   20
                   );
        
        // 分解得个位
        de.drawRegion(
                shuzi[0],
                ( value % 10 )  * shuzi[0].getWidth() / 10,
                0, 
                shuzi[0].getWidth() / 10, 
                shuzi[0].getHeight(), 
                   0,
                   x + 120, 
                   y + 30,
                   20
                   );
        
    }


    private void drawTopCounter() {
        
        // Same digit selection as drawCenterCounter, using the shuzi[1] strip at fixed positions
        // beside the board.
        byte value = game.levelIndex;
        
       // 如果数字是个位数时
        if(game.levelIndex + 1< 10) {
            de.drawRegion(shuzi[1],
                       (value) * shuzi[1].getWidth() / 10,
                       0, 
                       shuzi[1].getWidth() / 10, 
                       shuzi[1].getHeight(), 
                       0,
                       15 + 555, 
                       110 + 124,
                       20
                       );
            return;
        }
        
        // 10位数
        de.drawRegion(shuzi[1],
                value / 10 * shuzi[1].getWidth() / 10,
                0, 
                shuzi[1].getWidth() / 10, 
                shuzi[1].getHeight(), 
                0,
                15 + 548, 
                110 + 124,
                20
                );
        
        // 分解得个位
        de.drawRegion(shuzi[1],
                ( value % 10 )  * shuzi[1].getWidth() / 10,
                0, 
                shuzi[1].getWidth() / 10, 
                shuzi[1].getHeight(), 
                0,
                15 + 568, 
                110 + 124,
                20
                );
        
    }
    
    private void drawScore() {
    	// Clips to a 90 by 30 box and redraws the quarter background there, which erases the
    	// previous score without touching the rest.
    	de.setClip(516, 269, 90, 30);
    	de.drawImage(menuBg[3], 320, 263, 20);
    	System.out.println("当前分数" + "=" + game.score);
    	// Five-character padded score; the strip glyphs are spaced one glyph width plus 1 px
    	// apart.
    	drawDigits(shuzi[1], NumberPadder.padNumber(game.score, 5), 523 , 276);
		resetClip();
    }

    
    private void drawHelp() {
        String[] lines = {
            "通用操作:",
            "按方向键 移动光标",
            "按“确定”键 选中光标",
            "在练习状态下:",
        	"无炸弹重列次数限制",
            "在游戏对决状态下:",
        	"可以进行3次重列",
        	"可以进行3次炸弹"
        };
        
        // 背景位置
        drawTiledBox(width / 2 - 320 / 2 - 40, height / 2 - 400 / 2, 320, 375);
        
        // 字体颜色
        de.setColor(255, 255, 255);
        // 文字位置
        int textX = width / 2 - 320 / 2 + 15  - 40;
        // The first text line is 60 px below the box top, and the title is 40 px above that line.
        int textY = height / 2 - 400 / 2 + 60;
        
        // 标题位置
        Image title = images[29];
        // The title is centred, then moved 40 px left to match the box.
        de.drawImage(title, width / 2 - title.getWidth() / 2 - 40 , textY - 40, 20);
        
        // 按钮位置
        de.drawImage(helpIcon, 425, 395, Graphics.TOP|Graphics.RIGHT);// 帮助界面按钮 
        
        // Lines are 25 px apart, so the eight lines span 175 px.
        for (int i = 0; i < lines.length; i++) {
            de.drawString(lines[i], textX, textY, 20);
            textY += 25;
        }
    }
    
    private void drawTiledBox(int x, int y, int width, int height) {
        // A 3 by 3 sheet: corners, edges and centre are each one third of the image in each
        // direction.
        final Image sprite = images[30];
        int spriteWidth = sprite.getWidth() / 3;
        int spriteHeight = sprite.getHeight() / 3;
        int startX = x, startY = y;
        // Counts round down. With a 48 by 48 sprite (16 px pieces), a 320 by 375 box gives 20
        // columns and 23 rows, which cover 368 px of height.
        int columns = width / spriteWidth, rows = height / spriteHeight;
        int i = 0, j = 0;
        // fill the middle
        for (i = 0; i < columns; i++) {
            for (j = 0; j < rows; j++) {
                de.drawRegion(sprite, spriteWidth, spriteHeight, spriteWidth, spriteHeight, 0,
                        startX + i * spriteWidth, startY + j * spriteHeight, Graphics.TOP|Graphics.LEFT);
            }
        }
        //top,and bottom
        for (i = 0; i < columns; i++) {
            de.drawRegion(sprite, spriteWidth, 0, spriteWidth, spriteHeight, 0,
                    startX + i * spriteWidth, startY, Graphics.TOP|Graphics.LEFT);
            
            // Bottom and right pieces are placed from the box height and width rather than from
            // the counts, so they sit flush with the box edge and cover the rows left short by
            // rounding. Because the centre is drawn first, edges and corners paint over it.
            de.drawRegion(sprite, spriteWidth, spriteHeight * 2, spriteWidth, spriteHeight, 0,
                    startX + i * spriteWidth, startY + height - spriteHeight, Graphics.TOP|Graphics.LEFT);
        }
        // left and right
        for (j = 0; j < rows; j++) {
            de.drawRegion(sprite, 0, spriteHeight, spriteWidth, spriteHeight, 0,
                    startX, startY + j * spriteHeight, Graphics.TOP|Graphics.LEFT);
            
            de.drawRegion(sprite, spriteWidth * 2, spriteHeight, spriteWidth, spriteHeight, 0,
                    startX + width - spriteWidth, startY + j * spriteHeight, Graphics.TOP|Graphics.LEFT);
        }
        //draw in four corner
        de.drawRegion(sprite, 0, 0, spriteWidth, spriteHeight, 0,
                startX, startY, Graphics.TOP|Graphics.LEFT);
        de.drawRegion(sprite, spriteWidth * 2, 0, spriteWidth, spriteHeight, 0,
                startX + width - spriteWidth, startY, Graphics.TOP|Graphics.LEFT);
        de.drawRegion(sprite, 0, spriteHeight * 2, spriteWidth, spriteHeight, 0,
                startX, startY + height - spriteHeight, Graphics.TOP|Graphics.LEFT);
        de.drawRegion(sprite, spriteWidth * 2, spriteHeight * 2, spriteWidth, spriteHeight, 0,
                startX + width - spriteWidth, startY + height - spriteHeight, Graphics.TOP|Graphics.LEFT);
    }
    
    private void drawBackground() {
        // Four quarters meeting at (320,263).
        de.drawImage(menuBg[0], 0, 0, 20);
        de.drawImage(menuBg[1], 320, 0, 20);
        de.drawImage(menuBg[2], 0, 263, 20);
        de.drawImage(menuBg[3], 320, 263,  20);
    }
    
    private void loadImages() {
        // A failing load is caught and printed. Images after it in this list stay null, and later
        // draw calls that use them would hit null.
        try {
            // 背景
            menuBg[0] = Image.createImage("/images/bg1.png");
            menuBg[1] = Image.createImage("/images/bg2.png");
            menuBg[2] = Image.createImage("/images/bg3.png");
            menuBg[3] = Image.createImage("/images/bg4.png");
            // 棋盘元素
            images[22] = Image.createImage("/images/t_pic.png");
            // 棋盘绘制
            gameBg = Image.createImage("/images/gamebg.png");
            acIcon = Image.createImage("/images/ac.png");
            erIcon = Image.createImage("/images/er.png");
            lt = Image.createImage("/images/ltop.png");
            rt = Image.createImage("/images/rtop.png");
            lb = Image.createImage("/images/lbottom.png");
            rb = Image.createImage("/images/rbottom.png");
            bomb = Image.createImage("/images/bomb.png");
            times[0] = Image.createImage("/images/timer1.png");
            times[1] = Image.createImage("/images/timer2.png");
            zi[0] = Image.createImage("/images/zi1.png");
            zi[1] = Image.createImage("/images/zi2.png");
            zi[2] = Image.createImage("/images/zi3.png");
            zi[3] = Image.createImage("/images/zi4.png");
            kuang[0] = Image.createImage("/images/kuang1.png");
            kuang[1] = Image.createImage("/images/kuang2.png");
            shuzi[0] = Image.createImage("/images/shuzi2.png");
            shuzi[1] = Image.createImage("/images/shuzi.png");
            menu = Image.createImage("/images/menu.png");
            // 排行榜
            skyBg[0] = Image.createImage("/images/skyT1.png");
            skyBg[1] = Image.createImage("/images/skyT2.png");
            skyBg[2] = Image.createImage("/images/skyT3.png");
            skyBg[3] = Image.createImage("/images/skyT4.png");
            // 菜单
            menu_[0] = Image.createImage("/images/menu1.png");
            menu_[1] = Image.createImage("/images/menu2.png");
            menu_[2] = Image.createImage("/images/menu3.png");
            menu_[3] = Image.createImage("/images/menu4.png");
            menu_[4] = Image.createImage("/images/menu5.png");
            // 帮助
            images[29] = Image.createImage("/images/help1.png");
            images[30] = Image.createImage("/images/help2.png");
            helpIcon = Image.createImage("/images/help3.png");
            
            System.out.println("load all pictures");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void resetClip() {
        // Restores a full-screen clip after any helper that narrowed it.
        de.setClip(0, 0, getWidth(), getHeight());
    }
    
    
    /**
     * Only columns 1 to 14 and rows 1 to 8 map to pixels. Any other pair returns -100 for both
     * axes, which puts a cursor off-screen. Cell (14,8) maps to x 452.
     */
    private static int cellX(int x, int y) {
        return ((x >= 1) & (x <= 14) & (y >= 1) & (y <= 8)) ? originX + ((x - 1) * cellWidth) : -100;
    }
    
    /**
     * Row y starts at originY + (y - 1) * 32, so row 8 starts at 404.
     */
    private static int cellY(int x, int y) {
        return ((x >= 1) & (x <= 14) & (y >= 1) & (y <= 8)) ? originY + ((y - 1) * cellHeight) : -100;
    }
    
    
    private void drawBoard() {
    	
    	// Repainting the board background first erases tiles that have been removed since the last
    	// frame.
    	this.de.drawImage(gameBg, 19, 121, 20);
        
        for (int i = 1; i < 9; i ++) {
            for (int j = 1; j < 15; j ++) {
                int x = cellX(j, i);
                int y = cellY(j, i);
                // The grid is indexed [row][column]. Value v is cut from the tile sheet at column
                // (v - 1) % 7 and row (v - 1) / 7, so v = 9 takes the tile at (32,32).
                if(game.grid[i][j] != GameBoard.EMPTY)
                    this.de.drawRegion(
                    		images[22], 
                            (game.grid[i][j] - 1) % 7 * cellWidth, 
                            (game.grid[i][j] - 1) / 7 * cellHeight, 
                            cellWidth,
                            cellHeight, 0, x, y, 20);
            }
        }
        
        resetClip();
        de.setColor(0x000000);
        de.setColor(0xFFFF00);
        
        // The tile-count line is skipped on the result screen. The clip lets the background redraw
        // wipe the old count before the new one is written.
        if(game.screenState != 6) {
            
	        de.setClip(0, 150, 200, 20);
	        de.drawImage(gameBg, 19, 121, 20);
	        
	        de.setColor(255, 255, 255);
	        de.drawString("剩余方块数:"+game.remainingTiles, originX, originY - 30, 20);
	        
	        resetClip();
        
        }
        
    }
    	
    private void drawPath() {
    	// Runs only when no tile is waiting as a first selection. It relies on pathX/pathY holding
    	// at least one cell from the board's last match.
    	if(!game.hasSelection) {
    		
    		// Pixel corners of the first and last path cells, kept for the bomb frames.
    		startX = originX + (game.pathX[0] - 1) * cellWidth;
            startY = originY + (game.pathY[0] - 1) * cellHeight;
            endX = originX + (game.pathX[game.pathLength - 1] - 1) * cellWidth;
            endY = originY + (game.pathY[game.pathLength - 1] - 1) * cellHeight;
    	  boolean needCut;
          
    	  de.setColor(2,0xFF, 2); 
          
          // 遍历路径上的每个格子
          for (int i = 0; i < game.pathLength; i ++) {
        	  // Path cells can lie on the ring around the board: column 0 or 15, row 0 or 9. This
        	  // lets a route pass outside the tiles.
        	  final int lastX = game.pathX[i];
        	  final int lastY = game.pathY[i];
              // The first and last cells stand in for their own missing neighbour. A start cell
              // whose next cell is to its right therefore counts as horizontal.
              if(i != 0) {
                  prevCol = game.pathX[i - 1];// 上一个格子
                  prevRow = game.pathY[i - 1];
              } else {
                   prevCol = lastX;
                   prevRow = lastY;
              }
              if(i != game.pathLength - 1) {
                  nextCol = game.pathX[i + 1];
                  nextRow = game.pathY[i + 1];
              } else {
                  nextCol = lastX;
                  nextRow = lastY;
              }
             
              // Rows grow downward. Matching columns on both sides makes the cell vertical, and
              // matching rows makes it horizontal.
              if((prevCol == lastX) && (lastX == nextCol)) {
                  vertical = true;
              }
              // lt_ links the right and lower neighbours: coming from below and leaving right, or
              // coming from the right and leaving down.
              if(((prevCol == lastX) && (lastX < nextCol) && (prevRow > lastY) && (lastY == nextRow)) || 
                 ((prevCol > lastX) && (lastX == nextCol) && (prevRow == lastY) && (lastY < nextRow))) {
            	  lt_ = true;
              }
              if((prevRow == lastY) && (lastY == nextRow))
            	  horizontal = true;
                
              // rt_ links the left and lower neighbours.
              if(((prevCol < lastX) && (lastX == nextCol) && (prevRow == lastY) && (lastY < nextRow)) ||
                 ((prevRow > lastY) && (lastY == nextRow) && (prevCol == lastX) && (lastX > nextCol))) {
            	  rt_ = true;
              }
              // rb_ links the left and upper neighbours.
              if(((prevCol == lastX) && (lastX > nextCol) && (prevRow < lastY) && (lastY == nextRow)) || 
                 ((prevCol < lastX) && (lastX == nextCol) && (prevRow == lastY) && (lastY > nextRow))) {
            	  rb_ = true;
              }
              // lb_ links the right and upper neighbours.
              if(((prevCol > lastX) && (lastX == nextCol) && (prevRow == lastY) && (lastY > nextRow)) || 
                 ((prevCol == lastX) && (lastX < nextCol) && (prevRow < lastY) && (lastY == nextRow))) {
            	  lb_ = true;
              }
              
              // By default a cell's offset is its grid position minus one, times the cell size.
              // Ring cells get small pixel nudges instead.
              needCut = false;
              int tempX = lastX;
              int tempY = lastY;
              // 上下
              if((lastX > 0 && lastY == 0) || (lastX > 0 && lastY == 9)) {
                  // Top or bottom ring. Row 0 is moved 10 px down, giving a y of 180 - 32 + 10 =
                  // 158; row 9 lands at 436.
                  tempX = (lastX - 1) * cellWidth;
                  if(lastY != 0)
                      tempY = (lastY - 1) * cellHeight;
                  else
                      tempY = (lastY - 1) * cellHeight + 10;
              } // 左右 
              else if((lastX == 0 && lastY > 0 ) || (lastX == 15 && lastY > 0)) {
                  // Left or right ring. Column 15 is moved 3 px left and column 0 is moved 4 px
                  // right.
                  tempY = (lastY - 1) * cellHeight;
                  if(lastX != 0)
                      tempX = (lastX - 1) * cellWidth  - 3 ;
                  else
                      tempX = (lastX - 1) * cellWidth  + 4;
              } else if((lastX != 0) || (lastY != 0)) {
                  // Interior cells use the plain cell offset.
                  needCut = true;
                  tempX = (lastX - 1) * cellWidth;
                  tempY = (lastY - 1) * cellHeight;
              }

              if(needCut) {
                  if(horizontal)
                      de.drawImage(acIcon, originX + tempX, originY + tempY, 20);
                  if(vertical)
                      de.drawImage(erIcon, originX + tempX, originY + tempY, 20);
                  
                  if(lt_)
                	  de.drawImage(lt, originX + tempX, originY + tempY, 20);
                  if(rt_)
                	  de.drawImage(rt, originX + tempX, originY + tempY, 20);
                  if(lb_)
                	  de.drawImage(lb, originX + tempX, originY + tempY, 20);
                  if(rb_)
                	  de.drawImage(rb, originX + tempX, originY + tempY, 20);
                  
                  // Flags and neighbours are cleared so that they do not carry over into the next
                  // cell's tests.
                  rb_ = lb_ = rt_ = lt_ = vertical = horizontal = false;
                  
                  nextCol = prevCol = nextRow = prevRow = -1;
              } else {
                  if(horizontal)
                      de.drawImage(acIcon, originX + tempX, originY + tempY, 20);
                  if(vertical)
                      de.drawImage(erIcon, originX + tempX, originY + tempY, 20);
                  
                  if(lt_)
                	  de.drawImage(lt, originX + tempX, originY + tempY, 20);
                  if(rt_)
                	  de.drawImage(rt, originX + tempX, originY + tempY, 20);
                  if(lb_)
                	  de.drawImage(lb, originX + tempX, originY + tempY, 20);
                  if(rb_)
                	  de.drawImage(rb, originX + tempX, originY + tempY, 20);
                  
                  rb_ = lb_ = rt_ = lt_ = vertical = horizontal = false;
                  
                  nextCol = prevCol = nextRow = prevRow = -1;
              }
          }
          
          // Clearing the length keeps the same path from being drawn again.
          game.pathLength = 0;
          
          // From here the run thread drives the frames. The first bomb frame is drawn now, clipped
          // to each end cell, and animFrame moves to 1.
          animating = true;
          showPath = false;
          
          de.setClip(startX, startY, 32, 32);
          de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, startX, startY, 0);
          
          de.setClip(endX, endY, 32, 32);
          de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, endX, endY, 0);
          animFrame++;
    	}
    }

    private void stepAnimation() {
    	
        // Frames 1 to 4 redraw the board under each end cell and draw the bomb frame there.
        if(animFrame < 6) {
            if(animFrame < 5) {
                de.setClip(startX, startY, 32, 32);
                drawBoard();
                drawCursor();
                drawSelectedCursor();
                de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, startX, startY, 0);
                
                de.setClip(endX, endY, 32, 32);
                drawBoard();
                drawCursor();
                drawSelectedCursor();
                de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, endX, endY, 0);
            } else {
            	
                // Frame 5 repaints the whole board before drawing the bomb frames.
                drawBoard();
                drawCursor();
                drawSelectedCursor();
                
                de.setClip(startX, startY, 32, 32);
                de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, startX, startY, 0);
              
                drawBoard();
                drawCursor();
                drawSelectedCursor();
                
                de.setClip(endX, endY, 32, 32);
                
                de.drawRegion(bomb, animFrame * 32, 0, 32, 32, 0, endX, endY, 0);
            }
            
            animFrame++;
        } else if(animFrame == 6) {
        	
        	// Frame 6 ends the animation. After a level clear (state 4), the next level is set up
        	// and the intro screen is drawn.
        	if(game.screenState == 4) {
        		game.resetLevel();
        		animFrame = 0;
                animating = false;
                // The cursor restarts at cell (7,4), inside the 14 by 8 board.
                game.cursorX = 7;
                game.cursorY = 4;
                GmMain.canvas.drawScene(2);
                return;
        	} else if(game.screenState == 6 || game.screenState == 5){
        		// On a finished game (state 5 or 6), the result screen is drawn; drawScene flushes
        		// it itself.
        		animFrame = 0;
                animating = false;
                drawScene(6);
                return;
        	} else {
            	
        		animFrame = 0;
                animating = false;
                
                drawBoard();
                drawCursor();
                drawSelectedCursor();
                
        	}
            
        }

        // The early returns above skip this flush and reset, because drawScene has already
        // flushed.
        flushGraphics();
        resetClip();
    }
    
    private void drawCursor() {
        // Three nested 1 px rectangles make a 3 px yellow border inside the cell.
        final int x = cellX(game.cursorX, game.cursorY);
        final int y = cellY(game.cursorX, game.cursorY);
        
        de.setColor(255, 255, 0);
        de.drawRect(x, y, cellWidth, cellHeight);
        de.drawRect(x + 1, y + 1, cellWidth - 2, cellHeight - 2);
        de.drawRect(x + 2, y + 2, cellWidth - 4, cellHeight - 4);
    }
    
    private void drawSelectedCursor() {
        // A selection outside the board range maps to -100, which puts the red box off-screen.
        final int x = cellX(game.selectedX, game.selectedY);
        final int y = cellY(game.selectedX, game.selectedY);
        
        de.setColor(255, 0, 0);
        de.drawRect(x, y, cellWidth, cellHeight);
        de.drawRect(x + 1, y + 1, cellWidth - 2, cellHeight - 2);
        de.drawRect(x + 2, y + 2, cellWidth - 4, cellHeight - 4);
    }
    
    private void drawRankTable() {
    	// Header text uses the large font.
    	de.setFont(rankFont);
    	de.setColor(0, 0, 0);
    	de.drawString("排名", 86, 105, 20);
    	de.drawString("用户名", 193, 105, 20);
    	de.drawString("得分", 346, 105, 20);
    	de.drawString("时间", 474, 105, 20);
    	
    	// Stops at the first null, empty or "0" name, so only the leading filled entries are
    	// listed.
    	for (int i = 0; i < 10; i ++) {
    		// 遇到空记录时结束
    		if(rankNames[i] == null || rankNames[i].equals("") || rankNames[i].equals("0"))
    			break;
    		// Rows whose name matches GmMain.userName are drawn in red.
    		if(rankNames[i].equals(GmMain.userName)) {
    			de.setColor(255, 0, 0);
    		}else
    			de.setColor(255, 255, 255);
    		
    		// Rows are 32 px apart from y 135. Anchor 17 is Graphics.TOP | Graphics.HCENTER, so
    		// each column is centred on its x.
    		de.drawString("" + (i + 1) , 94, 135 + i * 32, 17);
    		de.drawString(rankNames[i] + "", 213, 135 + i * 32, 17);
    		de.drawString(rankScores[i] + "", 361, 135 + i * 32, 17);
    		de.drawString(rankTimes[i] + "", 489, 135 + i * 32, 17);
    	}
    	
    	de.setColor(255, 255, 255);
    	// Above 100 shows one message, 11 to 100 shows the place, and 1 to 10 shows a red message.
    	// Zero or less shows no message.
    	if(myRank > 100)
    		de.drawString("对不起,"+"您未能进入天梯", 82, 471, 20);
    	else if(myRank > 10 && myRank <= 100 )
    		de.drawString("您的天梯排名是第"+myRank+"名", 82, 471, 20);
    	else if(myRank > 0 && myRank <= 10) {
    		de.setColor(255, 0, 0);
    		de.drawString("恭喜您成为十大名人", 82, 471, 20);
    	}
    }
    
    public final void keyPressed(int keyCode) {
        // Every key code is passed on unchanged.
        game.handleKeyPress(keyCode);
    }
    
    public final void drawTimerBar() {
        // The full backing bar is drawn first, then the front bar is clipped to the time left.
        de.drawImage(times[1], 18, 69, 20);
        
        // Integer division comes first: an image 240 px wide loses 2 px per unit, so an elapsed
        // value of 30 leaves 180 px. This method flushes by itself.
        de.setClip(
        		18, 69,
        		times[0].getWidth() - times[0].getWidth() / 120 * GameTimer.elapsed,
        		times[1].getHeight());
        de.drawImage(times[0], 18, 69, 20);
    
        resetClip();
        flushGraphics();
    }
    
    
    /**
     * Draw number image like text.
     *
     * @param image Image selected.
     * @param text String show.
     * @param baseX Start x coord.
     * @param baseY Start y coord.
     */
    private void drawDigits(final Image image, final String text, int baseX, final int baseY) {
        // With no image nothing is drawn.
        if (image == null) {
            return;
        }
        // One glyph is a tenth of the strip width.
        final int width = image.getWidth() / 10;
        final int height = image.getHeight();
        // Digit characters are single ASCII bytes, so each byte is one character here.
        final byte[] chars = text.getBytes();
        int  cell = 0;
        int i;
        
        for (i = 0; i < chars.length; i ++) {
            if ((chars[i] >= '0') && (chars[i] <= '9')) {
                // '1' to '9' map to cells 0 to 8. With a 100 px strip, "00120" draws cells 9, 9,
                // 0, 1, 9 at baseX, +11, +22, +33 and +44.
                cell = chars[i] - '0' - 1;
                if(cell < 0)// '0' 在图片中排在最后
                    cell = 9;
                
                de.drawRegion(image, width * cell, 0, width, height, 0, baseX, baseY, 20);
                
                baseX += width + 1;
            } else {
                // A non-digit character leaves a blank gap of the same width.
                baseX += width + 1;
            }
            
        }
        
    }
    
	/**
	 * Frame loop for the animation, about 12 frames a second.
	 */
	public final void run() {
		 long duration, startTime;
	        while(true) {
	            startTime = System.currentTimeMillis();
	            
	            // Only animation frames are drawn here; other screens are drawn by callers of
	            // drawScene.
	            if(animating) {
	                stepAnimation();
	            }
	            
	            duration = System.currentTimeMillis() - startTime;
	            
	            try {
	                // Pads each pass to 80 ms. A step that took 30 ms leads to a 50 ms sleep.
	                long fpsSleep = 80L - duration;
	                if (fpsSleep >= 0) {
	                    Thread.sleep(fpsSleep);
	                } else {
	                    // A pass that ran over 80 ms still sleeps 20 ms before the next one.
	                    Thread.sleep(20L);
	                }
	            } catch (InterruptedException ex) {
	                // An interrupt ends the loop and the thread.
	                break;
	            }
	        }
		}
}
