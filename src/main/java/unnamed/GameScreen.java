/*
 * Runs the in-game screen, with the loading bar, pause menu, cutscenes, climbing play, result
 * tally, game-over prompts and ending all chosen by the shared GameCore.screenState. onDraw is the
 * per-frame entry point. While GameCore.loading is set it draws progress and loads resources for
 * the current loadCounter step. Otherwise, in state 4 it advances the player animation, enemies
 * and effect timers, and then drawState paints whatever state is active. onEvent routes key codes
 * by state: menu navigation, name entry, moves through handleGameKey, and the confirm or alternate
 * keys that move between prompts. Play data is split between GameCore statics (direction,
 * laneKind, gameMode, hitWindow, active, lives, scores) and instance fields (stageTiles, enemies,
 * the free-lane buffer, the player Animation); startLevel builds them and respawn resets them
 * after a fall.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen
{
	private GameCanvas canvas;
	/**
	 * Shared pause menu. onFocus creates it afresh when not resuming, onVisibility drops it, and
	 * drawState and onEvent read it while screenState is 2.
	 */
	private static MenuScreen menu;
	private GameCore core;

	/**
	 * Menu page shown in state 2. openMenu sets it, and drawState and onEvent use it as the page
	 * index.
	 */
	public static int screenId;
	/**
	 * Copy of the selected item index of the current list page, refreshed each time drawState
	 * paints that page.
	 */
	public static int subState;

	// Enemies
	private Enemy[] enemies;

	// Free lanes for newly spawned enemies
	private ByteBuffer buffer;

	/**
	 * Column grid for lane-based enemies. It starts at x 0 with width screenWidth / rowCount, so
	 * an enemy in lane n is centred in column n − 1.
	 */
	private Rect area;

	/**
	 * Number of Enemy slots for the current level: enemyLimitLow for levels 0–7, enemyLimitMid for
	 * 8–15 and enemyLimitHigh for 16–20.
	 */
	private int spriteLimit;

	/**
	 * Frame size per enemy mode. Each enemy image holds three frames side by side, so the width is
	 * a third of the image width and the height is the full image height.
	 */
	private int[] partWidths;
	private int[] partHeights;

	private Image enemyImage0;
	private Image enemyImage1;
	private Image enemyImage2;
	private Image enemyImage3;

	static
	{
		new Random();
	}

	/**
	 * Shared generator behind randomInRange, used for item types, enemy modes, lanes and speeds.
	 */
	private static FastRandom rng = new FastRandom();

	/**
	 * Enemy animation counter. drawEnemies steps it from 0 to 12 and back to 0, and only while
	 * screenState is 4.
	 */
	private int frameTick = 0;

	/**
	 * Amount added to progress for each leap, and for each recycled row on kind-2 lanes.
	 * computeProgressStep sets it at the end of startLevel.
	 */
	private int progressStep = 0;

	/**
	 * Running total raised by scoreStep on each sideways leap; startLevel resets it to 0.
	 */
	private int climbed = 0;

	private int scoreStep;

	private Image wallTop;
	private Image wallTile;
	private Image wallBottom;

	/**
	 * Static because the static updateSlots sizes its slots from this image's height. Loading step
	 * 3 loads it and releaseResources(4) drops it.
	 */
	public static Image hudImage;

	private Image scoreIcon;

	/**
	 * Power-up countdown animation. drawHud loads it when powerTimer equals the full powerDuration
	 * and drops it when the timer runs out; advanceCountdown steps countdownState.value through
	 * its frames.
	 */
	private SpriteSheet countdownSheet;
	private TextPanel countdownState;

	/**
	 * Amount by which the HUD art plus the score icon exceed the screen width; drawHud uses it to
	 * slide the icon left.
	 */
	private int hudOverflow = 0;
	private int hudWidth = 0;

	/**
	 * Pixel width of the health bar from the last drawHud call. respawn and the special-move key
	 * also read it as the remaining health.
	 */
	private int healthWidth;

	/**
	 * Platform rows indexed by lane. startLevel gives each of the first laneCount rows one or two
	 * StageSprite entries, and recycleRow reuses a row's sprites once they leave play.
	 */
	private StageSprite[][] stageTiles;

	/**
	 * Running serial passed to each tile as it is built or reset. startLevel advances it once per
	 * row and recycleRow once per tile.
	 */
	private short laneIndex;
	private short rowOffset;

	/**
	 * Vertical position for a recycled row: one laneStep beyond the last placed row, in the scroll
	 * direction.
	 */
	private short spawnY;

	private Animation player;

	private int currentRow;
	private int startRow;

	/**
	 * Falling frames, weighted by lane kind. A life is lost once it reaches 30 while the player is
	 * low enough on screen.
	 */
	private int fallCount;

	/**
	 * Count of leaps started, wrapped back to 0 when it reaches laneCount.
	 */
	private int moveCount;

	/**
	 * Set when transform turns kind 2 into kind 5, and cleared when the power timer turns kind 5
	 * back into kind 2. While it is set, another power pickup leaves kind 5 unchanged instead of
	 * making it kind 6.
	 */
	private boolean hitDown;

	private boolean inputLeft = false;
	private boolean inputRight = false;
	private boolean inputUp = false;
	private boolean inputDown = false;
	/**
	 * Each leap flag is set from the key press until advanceAnimation ends the matching leap.
	 * While any of them is set, new leaps, landing in drawGame and checkFall are all skipped.
	 */
	private boolean leapLeft = false;
	private boolean leapRight = false;
	private boolean leapUp = false;
	/**
	 * Whether the player stands on a tile. drawGame sets it on contact; when it is false,
	 * checkFall starts or continues a fall.
	 */
	private boolean onGround = false;

	/**
	 * Row most recently built or recycled. recycleRow stacks the next row one laneStep beyond this
	 * row's first tile.
	 */
	private int lastLane;

	/**
	 * The single collectible item; its type selects both the icon and the pickup effect in
	 * drawProjectile.
	 */
	private Projectile projectile;

	/**
	 * Flash animation played when the player kind changes. onDraw drops the sheet when the
	 * animation ends, so loadHitSheet loads it again the next time.
	 */
	private SpriteSheet hitSheet;
	private TextPanel hitState;

	private Lanes lanes;

	/**
	 * Bonus parts shown in the results table: health (bar width plus 100 per life), items (100 per
	 * hit plus bonusPoints) and clear (1000 on a level clear).
	 */
	private int healthBonus;
	private int itemBonus;
	private int clearBonus;

	/**
	 * Images for the ending screen (state 30). loadResources with state 30 loads them and
	 * releaseResources(30) drops them.
	 */
	private Image digitA;
	private Image digitB;
	private Image digitC;

	/**
	 * Animation drawn over the player after an enemy hit. onDraw steps trailState and hides the
	 * animation after its last frame.
	 */
	private SpriteSheet trailSheet;
	private TextPanel trailState;

	/**
	 * Result-screen animations drawn by drawResults: sheet A loops, and sheet B plays once and
	 * then reveals the score table.
	 */
	private SpriteSheet fxSheetA;
	private TextPanel fxStateA;

	private SpriteSheet fxSheetB;
	private TextPanel fxStateB;

	/**
	 * Frame counter that spaces out the powerTimer decrements in updatePowerTimer.
	 */
	private int timerTick;

	/**
	 * Tile the player last landed on, recorded by drawGame. respawn uses it to choose where to put
	 * the player back, then resets both to 0.
	 */
	private int hitRow;
	private int hitColumn;

	/**
	 * Counted down to 0 by drawGame on frames when the player is not in fall state 8.
	 */
	private int flashTimer = 0;

	/**
	 * Filled height of the progress meter in pixels. In game mode 0 the level is cleared once it
	 * reaches meterHeight.
	 */
	private int progress = 0;

	/**
	 * Row whose first tile carries the item. That tile's reversed flag sets the item's slide
	 * direction, and its visible flag decides whether the item is drawn.
	 */
	private int itemRow = 0;
	private int itemOffset = 0;

	private int resultFrame = 0;

	/**
	 * Cutscene art, loaded by loadCutscene per cutsceneIndex and dropped by releaseCutscene.
	 */
	private Image imgSkyA;
	private Image imgSkyB;
	private Image imgGround;
	private Image imgMid;
	private Image imgRight;
	private Image imgBanner;
	private Image imgBack;

	/**
	 * Set by scoreGameOver. The next scoreLevelClear then takes savedScore back out of the bank
	 * before adding the new round.
	 */
	private boolean gameOverScored = false;

	/**
	 * Player's foot line captured during a fall; in-play tiles below it are hidden.
	 */
	private int lastBottom;
	/**
	 * Frame counter on the ending screen, stepped up to 10 while endingStep is 2.
	 */
	private int endDelay;
	/**
	 * Loading progress as a percentage of 20 loading steps. drawEnding also checks it to decide
	 * whether to clear the screen first.
	 */
	private int loadPercent;

	/**
	 * Frame index of the loading animation, advanced on every second loading step.
	 */
	private int loadFrame = 0;

	/**
	 * Height of the progress meter: the screen height minus a trackWidth margin at the top and at
	 * the bottom.
	 */
	private int meterHeight;

	/**
	 * Six shared screen positions; updateSlots fills entries 2 to 5 on every drawGame call.
	 */
	public static int[] slotX = new int[6];
	public static int[] slotY = new int[6];

	/**
	 * Sprites loaded in loading step 5; gobsPacked holds a copyWithAlpha(255) of each one.
	 */
	private static Sprite[] gobs;
	private static Sprite[] gobsPacked;

	/**
	 * Binds to the GameCore held in BaseScreen.lock and to the canvas instance, and clears the
	 * per-game flags that startLevel reads later.
	 */
	public GameScreen()
	{
		this.core = (GameCore) BaseScreen.lock;
		this.screen.animated = true;
		this.canvas = GameCanvas.instance;
		new Rect();
		// Sideways leaps add this amount to climbed.
		this.scoreStep = Config.laneStep;
		this.core.bonusPoints = 0;
		GameCore.keepLevel = false;
		GameCore.keepKind = false;
		this.endDelay = 0;
	}

	/**
	 * Scrolls and paints the lane background, then checks for a fatal damage level and, in mode 0,
	 * for a level clear. Mode 0 kind-2 lanes scroll on every frame. Other mode 0 lanes and mode 1
	 * lanes scroll only while hitWindow is set, which happens during leap frames 3–6; mode 1
	 * additionally needs GameCore.active. Mode 2 scrolls whenever GameCore.active is set.
	 */
	private void drawBackground(Graphics g)
	{
		Lanes strip = this.lanes;
		// Phase 0 marks newly built or reset lanes. Their positions are reset once, and moving the
		// phase on keeps this from repeating on the next frame.
		if(strip.phase == 0)
		{
			strip.resetLanePositions();
			strip.phase = 1;
		}

		switch(GameCore.gameMode)
		{
			case 0:
			{
				if(GameCore.laneKind == 2)
				{
					switch(GameCore.direction)
					{
						case 0:
						{
							strip.scrollBackward();
							break;
						}
						case 1:
						{
							strip.scrollForward();
							break;
						}
					}
				}
				else
				{
					switch(GameCore.direction)
					{
						case 0:
						{
							if(GameCore.hitWindow)
							{
								strip.scrollBackward();
							}
							break;
						}
						case 1:
						{
							if(GameCore.hitWindow)
							{
								strip.scrollForward();
							}
							break;
						}
					}
				}

				// Mode 0 draws every back lane that overlaps the screen; subLevel ends as the
				// highest-indexed visible lane.
				for(int i = 0; i < strip.size; i++)
				{
					if(strip.backLanes[GameCore.levelIndex][i].y + strip.height >= 0
						&& strip.backLanes[GameCore.levelIndex][i].y <= GameCore.screenHeight)
					{
						if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
						{
							g.drawImage(strip.image, 0, strip.backLanes[GameCore.levelIndex][i].y, 20);
						}
						else
						{
							g.drawImage(strip.image, 0, strip.backLanes[GameCore.levelIndex][i].y, 20);
						}
						GameCore.subLevel = i;
					}
				}
				break;
			}
			case 1:
			{
				if(GameCore.active)
				{
					switch(GameCore.direction)
					{
						case 0:
						{
							if(GameCore.hitWindow)
							{
								strip.scrollBackward();
							}
							break;
						}
						case 1:
						{
							if(GameCore.hitWindow)
							{
								strip.scrollForward();
							}
							break;
						}
					}
				}

				// Modes 1 and 2 use two tiles that leapfrog. A tile that falls below the screen
				// moves one height above the other tile, and a tile that rises fully above the top
				// moves one height below it. Example with height 320: tile 1 at y 0 and tile 0
				// reaching y 320 sends tile 0 to 0 − 320 = −320.
				for(int i = 0; i < 2; i++)
				{
					g.drawImage(strip.image, 0, strip.backLanes[GameCore.levelIndex][i].y, 20);

					if(strip.backLanes[GameCore.levelIndex][i].y >= GameCore.screenHeight)
					{
						if(i == 0)
						{
							// Levels 8 to 11 reposition only the back lane; other levels move the
							// front lane with it.
							if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y - strip.height;
							}
							else
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y - strip.height;
								strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][1].y - strip.height;
							}
						}
						else if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y - strip.height;
						}
						else
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y - strip.height;
							strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][0].y - strip.height;
						}
					}
					else if(strip.backLanes[GameCore.levelIndex][i].y + strip.height <= 0)
					{
						if(i == 0)
						{
							if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y + strip.height;
							}
							else
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y + strip.height;
								strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][1].y + strip.height;
							}
						}
						else if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y + strip.height;
						}
						else
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y + strip.height;
							strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][0].y + strip.height;
						}
					}
				}
				break;
			}
			case 2:
			{
				if(GameCore.active)
				{
					switch(GameCore.direction)
					{
						case 0:
						{
							strip.scrollBackward();
							break;
						}
						case 1:
						{
							strip.scrollForward();
							break;
						}
					}
				}

				for(int i = 0; i < 2; i++)
				{
					g.drawImage(strip.image, 0, strip.backLanes[GameCore.levelIndex][i].y, 20);

					if(strip.backLanes[GameCore.levelIndex][i].y >= GameCore.screenHeight)
					{
						if(i == 0)
						{
							if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y - strip.height;
							}
							else
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y - strip.height;
								strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][1].y - strip.height;
							}
						}
						else if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y - strip.height;
						}
						else
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y - strip.height;
							strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][0].y - strip.height;
						}
					}
					else if(strip.backLanes[GameCore.levelIndex][i].y + strip.height <= 0)
					{
						if(i == 0)
						{
							if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y + strip.height;
							}
							else
							{
								strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][1].y + strip.height;
								strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][1].y + strip.height;
							}
						}
						else if(GameCore.levelIndex >= 8 && GameCore.levelIndex <= 11)
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y + strip.height;
						}
						else
						{
							strip.backLanes[GameCore.levelIndex][i].y = strip.backLanes[GameCore.levelIndex][0].y + strip.height;
							strip.frontLanes[GameCore.levelIndex][i].y = strip.frontLanes[GameCore.levelIndex][0].y + strip.height;
						}
					}
				}
				break;
			}
		}

		// Skipped in state 28. Otherwise, full damage forces a fall through checkFall, and in mode
		// 0 a full meter switches to the results state 11.
		if(GameCore.screenState != 28)
		{
			// Energy counts damage, so reaching maxDamage leaves no health. Clearing onGround
			// makes checkFall treat the player as falling.
			if(this.core.energy >= Config.maxDamage)
			{
				if(this.onGround)
				{
					this.onGround = false;
				}

				this.checkFall();
				return;
			}

			if(GameCore.gameMode == 0)
			{
				switch(GameCore.direction)
				{
					case 0:
					{
						// The state 11 test keeps the clear from being scored again on later
						// frames, since drawBackground still runs each frame.
						if(this.progress >= this.meterHeight && GameCore.screenState != 11)
						{
							GameCore.screenState = 11;
							this.scoreLevelClear();
							this.loadResultSprites();
							return;
						}
						break;
					}
					case 1:
					{
						if(this.progress >= this.meterHeight && GameCore.screenState != 11)
						{
							GameCore.screenState = 11;
							this.scoreLevelClear();
							this.loadResultSprites();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Puts the player back on a platform after a lost life or a game-over prompt. It clears
	 * scores, inputs and energy, shows tiles that are still in play, picks a landing tile near
	 * hitRow and places the player on it. Afterwards hitRow and hitColumn are reset to 0.
	 */
	private void respawn()
	{
		GameCore.roundScore = 0L;
		GameCore.totalScore = 0L;
		this.clearBonus = 0;
		this.healthBonus = 0;
		this.itemBonus = 0;
		this.rowOffset = 0;
		this.clearBonus = 0;
		this.inputLeft = false;
		this.inputRight = false;
		this.inputUp = false;
		this.inputDown = false;
		this.leapLeft = false;
		this.leapRight = false;
		this.leapUp = false;
		GameCore.hitWindow = false;
		GameCore.active = true;
		this.core.energy = 0;

		int nextRow = 0;
		int nextColumn = 0;

		this.player.reset();

		for(int i = 0; i < Config.laneCount; i++)
		{
			for(int j = 0; j < this.stageTiles[i].length; j++)
			{
				// Tiles hidden during the fall are shown again if they are still in play.
				if(this.stageTiles[i] != null && this.stageTiles[i][j].inPlay)
				{
					this.stageTiles[i][j].visible = true;
				}
			}
		}

		// On lanes that do not auto-scroll, a landing tile that is not state 0, or is paused,
		// leads to a search. It looks for a tile one laneStep past that tile in the scroll
		// direction, lying strictly between 3/8 and 7/8 of the screen height and fully on screen
		// horizontally; the last match wins. Example with height 320: posY must lie between 120
		// and 280.
		if(GameCore.gameMode != 2 && GameCore.laneKind != 2)
		{
			if(this.stageTiles[this.hitRow][this.hitColumn].state != 0)
			{
				for(int i = this.hitRow; i < Config.laneCount; i++)
				{
					for(int j = 0; j < this.stageTiles[i].length; j++)
					{
						switch(GameCore.direction)
						{
							case 0:
							{
								if(this.stageTiles[i][j] != null
									&& this.stageTiles[i][j].column <= Config.rowCount - 1
									&& this.stageTiles[i][j].posY > GameCore.screenHeight / 2 - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY < GameCore.screenHeight - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY == this.stageTiles[this.hitRow][this.hitColumn].posY - Config.laneStep
									&& this.stageTiles[i][j].posX > 0
									&& this.stageTiles[i][j].posX < GameCore.screenWidth - this.stageTiles[i][j].image.getWidth())
								{
									nextRow = i;
									nextColumn = j;
								}
								break;
							}
							case 1:
							{
								if(this.stageTiles[i][j] != null
									&& this.stageTiles[i][j].column <= Config.rowCount - 1
									&& this.stageTiles[i][j].posY > GameCore.screenHeight / 2 - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY < GameCore.screenHeight - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY == this.stageTiles[this.hitRow][this.hitColumn].posY + Config.laneStep
									&& this.stageTiles[i][j].posX > 0
									&& this.stageTiles[i][j].posX < GameCore.screenWidth - this.stageTiles[i][j].image.getWidth())
								{
									nextRow = i;
									nextColumn = j;
								}
								break;
							}
						}
					}
				}
			}
			else if(this.stageTiles[this.hitRow][this.hitColumn].paused)
			{
				for(int i = this.hitRow; i < Config.laneCount; i++)
				{
					for(int j = 0; j < this.stageTiles[i].length; j++)
					{
						switch(GameCore.direction)
						{
							case 0:
							{
								if(this.stageTiles[i][j] != null
									&& this.stageTiles[i][j].column <= Config.rowCount - 1
									&& this.stageTiles[i][j].posY > GameCore.screenHeight / 2 - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY < GameCore.screenHeight - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY == this.stageTiles[this.hitRow][this.hitColumn].posY - Config.laneStep
									&& this.stageTiles[i][j].posX > 0
									&& this.stageTiles[i][j].posX < GameCore.screenWidth - this.stageTiles[i][j].image.getWidth())
								{
									nextRow = i;
									nextColumn = j;
								}
								break;
							}
							case 1:
							{
								if(this.stageTiles[i][j] != null
									&& this.stageTiles[i][j].column <= Config.rowCount - 1
									&& this.stageTiles[i][j].posY > GameCore.screenHeight / 2 - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY < GameCore.screenHeight - GameCore.screenHeight / 8
									&& this.stageTiles[i][j].posY == this.stageTiles[this.hitRow][this.hitColumn].posY + Config.laneStep
									&& this.stageTiles[i][j].posX > 0
									&& this.stageTiles[i][j].posX < GameCore.screenWidth - this.stageTiles[i][j].image.getWidth())
								{
									nextRow = i;
									nextColumn = j;
								}
								break;
							}
						}
					}
				}
			}
			else
			{
				nextRow = this.hitRow;
				nextColumn = 0;
			}
		}
		else if(GameCore.gameMode == 2 || GameCore.laneKind == 2)
		{
			for(int i = 0; i < Config.laneCount; i++)
			{
				int j = 0;
				while(j < this.stageTiles[i].length)
				{
					if(this.stageTiles[i][j] == null
						|| this.stageTiles[i][j].column > Config.rowCount - 1
						|| this.stageTiles[i][j].posY <= GameCore.screenHeight / 2 - GameCore.screenHeight / 8
						|| this.stageTiles[i][j].posY >= GameCore.screenHeight - 2 * GameCore.screenHeight / 8)
					{
						j++;
						continue;
					}

					if(this.stageTiles[i][j].visible
						&& this.stageTiles[i][j].posX > 0
						&& this.stageTiles[i][j].posX < GameCore.screenWidth - this.stageTiles[i][j].image.getWidth())
					{
						nextRow = i;
						nextColumn = j;
					}
					break;
				}
			}
		}

		// Kinds 1 to 3 carry dir in the state (0 or 1) and clear the visible flag. Other kinds
		// stay in state 0 and carry dir in the visible flag.
		if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
		{
			switch(this.player.dir)
			{
				case 0:
				{
					this.player.visible = false;
					this.player.state = 0;
					break;
				}
				case 1:
				{
					this.player.visible = true;
					this.player.state = 0;
					break;
				}
			}
		}
		else
		{
			switch(this.player.dir)
			{
				case 0:
				{
					this.player.state = 0;
					break;
				}
				case 1:
				{
					this.player.state = 1;
					break;
				}
			}

			this.player.visible = false;
		}

		this.currentRow = nextRow;

		// With no health left, the player returns to the tile last landed on instead of the one
		// found by the search.
		if(this.healthWidth <= 0)
		{
			this.currentRow = this.hitRow;
			nextColumn = this.hitColumn;
		}
		else
		{
			this.currentRow = nextRow;
		}

		// On a state-0 tile the player is centred and the tile is paused. On a stationary tile the
		// player's left edge goes to the tile's centre. On any other tile the player is centred.
		if(this.stageTiles[this.currentRow][nextColumn].state == 0)
		{
			this.player.offset.x = this.stageTiles[this.currentRow][nextColumn].getCenterX()
				- (this.player.sheet.sections[this.player.state].width >> 1);
			this.stageTiles[this.currentRow][nextColumn].paused = true;
			this.onGround = true;
		}
		else if(this.stageTiles[this.currentRow][nextColumn].stationary)
		{
			this.player.offset.x = this.stageTiles[this.currentRow][nextColumn].posX
				+ (this.stageTiles[this.currentRow][nextColumn].image.getWidth() >> 1);
		}
		else
		{
			this.player.offset.x = this.stageTiles[this.currentRow][nextColumn].getCenterX()
				- (this.player.sheet.sections[this.player.state].width >> 1);
		}

		// Feet go on the tile top: posY minus the frame height, plus groundOffset.
		this.player.offset.y = this.stageTiles[this.currentRow][nextColumn].posY
			- this.player.sheet.sections[this.player.state].height
			+ Config.groundOffset;
		this.player.pos = this.player.sheet.getFrameBounds(
			this.player.state,
			this.player.frame,
			Config.frameBase,
			this.player.visible);
		this.player.pos.x += this.player.offset.x;
		this.player.pos.y += this.player.offset.y;

		// Pauses the tiles of the old hitRow that are in state 0, or all of them when the landing
		// tile itself is in state 0.
		for(int i = 0; i < this.stageTiles[this.hitRow].length; i++)
		{
			if(this.stageTiles[this.hitRow][i].state == 0
				|| this.stageTiles[this.currentRow][nextColumn].state == 0)
			{
				this.stageTiles[this.hitRow][i].paused = true;
			}
		}

		this.updateBounds();
		this.hitRow = 0;
		this.hitColumn = 0;
	}

	/**
	 * Builds a level from the GameCore settings. It resets lives, scores and inputs, picks the
	 * scroll direction and lane kind, then creates the platform rows, player, lanes, enemies and
	 * first item and sizes the progress meter. computeProgressStep runs last because it needs both
	 * lanes and meterHeight.
	 */
	private void startLevel()
	{
		// Lives fall back to startLives when they are used up or when no save exists. Modes 1 and
		// 2 also restart combo and level.
		if(GameCore.lives == 0)
		{
			GameCore.lives = Config.startLives;
		}

		if(!GameCore.config.hasSaved())
		{
			GameCore.lives = Config.startLives;
			GameCore.comboCount = 0;
		}

		if(GameCore.gameMode != 0)
		{
			GameCore.comboCount = 0;
			GameCore.levelIndex = 0;
			GameCore.lives = Config.startLives;
		}

		GameCore.subLevel = 0;
		GameCore.hits = 0;
		GameCore.hitWindow = false;
		GameCore.active = true;
		GameCore.roundScore = 0L;
		GameCore.totalScore = 0L;
		this.clearBonus = 0;
		this.healthBonus = 0;
		this.itemBonus = 0;
		this.rowOffset = 0;
		this.clearBonus = 0;
		this.core.bonusPoints = 0;
		this.laneIndex = 0;
		this.onGround = true;
		this.inputLeft = false;
		this.inputRight = false;
		this.inputUp = false;
		this.inputDown = false;
		this.leapLeft = false;
		this.leapRight = false;
		this.leapUp = false;
		GameCore.hitWindow = false;
		this.core.powerTimer = 0;
		this.hitState.visible = false;

		// The first start in mode 1 or 2 sets both keep flags, so a direction is drawn, stored in
		// savedDir, and keepKind is then cleared. Later starts in that mode reuse savedDir. Mode 0
		// clears both flags and draws a direction every time.
		if((GameCore.gameMode == 1 || GameCore.gameMode == 2) && !GameCore.keepLevel)
		{
			GameCore.keepLevel = true;
			GameCore.keepKind = true;
		}
		else if(GameCore.gameMode == 0)
		{
			GameCore.keepLevel = false;
			GameCore.keepKind = false;
		}

		if(GameCore.keepLevel && GameCore.keepKind)
		{
			GameCore.savedDir = GameCore.direction = randomDirection();
			GameCore.keepKind = false;
			// The lane kind chosen inside randomDirection is overwritten with 0 on this path.
			GameCore.levelIndex = 0;
			GameCore.laneKind = 0;
		}
		else if(GameCore.keepLevel && !GameCore.keepKind)
		{
			GameCore.direction = GameCore.savedDir;
		}
		else
		{
			GameCore.direction = randomDirection();
		}

		this.core.jumpCount = 0;

		// Rows 0 to laneCount − 1 are replaced below with arrays of one or two tiles. laneIndex
		// and jumpCount advance once per row, not per tile.
		this.stageTiles = new StageSprite[10][4];
		this.moveCount = 2;
		for(int i = 0; i < Config.laneCount; i++)
		{
			switch(i)
			{
				case 0:
				{
					this.stageTiles[i] = new StageSprite[1];
					this.stageTiles[i][0] = new StageSprite((short) 0, this.laneIndex, (short) 1, (short) 0, false, false);
					break;
				}
				case 1:
				{
					this.stageTiles[i] = new StageSprite[1];
					this.stageTiles[i][0] = new StageSprite((short) 1, this.laneIndex, (short) 1, (short) 0, false, false);
					this.stageTiles[i][0] = new StageSprite((short) 2, this.laneIndex, (short) 1, (short) 0, false, false);
					break;
				}
				case 2:
				{
					this.stageTiles[i] = new StageSprite[1];

					// The column slot depends on rowCount: 3 when there are at least four columns,
					// 1 when there are exactly three. With fewer columns the element is left null.
					if(Config.rowCount >= 4)
					{
						this.stageTiles[i][0] = new StageSprite((short) 3, this.laneIndex, (short) 1, (short) 0, false, true);
						break;
					}

					if(Config.rowCount == 3)
					{
						this.stageTiles[i][0] = new StageSprite((short) 1, this.laneIndex, (short) 1, (short) 0, false, true);
					}
					break;
				}
				case 3:
				{
					this.stageTiles[i] = new StageSprite[1];
					this.stageTiles[i][0] = new StageSprite((short) 2, this.laneIndex, (short) 1, (short) 0, false, true);
					break;
				}
				case 4:
				case 5:
				{
					this.stageTiles[i] = new StageSprite[2];
					this.stageTiles[i][0] = new StageSprite((short) 2, this.laneIndex, (short) 1, (short) 0, false, true);

					if(Config.rowCount >= 4)
					{
						this.stageTiles[i][1] = new StageSprite((short) 3, this.laneIndex, (short) 1, (short) 0, false, true);
						break;
					}

					if(Config.rowCount == 3)
					{
						this.stageTiles[i][1] = new StageSprite((short) 1, this.laneIndex, (short) 1, (short) 0, false, true);
					}
					break;
				}
			}

			this.laneIndex++;
			this.core.jumpCount++;
		}

		// laneIndex now equals laneCount, so lastLane is the last row built.
		this.lastLane = this.laneIndex - 1;

		// A fresh Animation of the same kind. offset.x is the start tile's centre minus the first
		// computed pos.x, and offset.y puts the feet on the tile top; pos is then recomputed from
		// that offset.
		this.player = new Animation(this.player.kind);
		this.startRow = Config.startLane;
		this.currentRow = this.startRow;
		this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
		this.player.pos.x += this.player.offset.x;
		this.player.pos.y += this.player.offset.y;
		this.player.offset.x = this.stageTiles[this.currentRow][0].getCenterX() - this.player.pos.x;
		this.player.offset.y = this.stageTiles[this.currentRow][0].posY - this.player.sheet.sections[this.player.state].height + Config.groundOffset;
		this.player.offset.width = this.player.sheet.sections[this.player.state].width;
		this.player.offset.height = this.player.sheet.sections[this.player.state].height;
		this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
		this.player.pos.x += this.player.offset.x;
		this.player.pos.y += this.player.offset.y;
		this.updateBounds();

		// Lane count for each mode-0 level, indexed by levelIndex 0–19. Modes 1 and 2 use the
		// Lanes default.
		int[] laneCounts = new int[]{8, 8, 9, 9, 10, 11, 10, 11, 11, 12, 13, 14, 15, 16, 16, 16, 16, 16, 16, 16};
		switch(GameCore.gameMode)
		{
			case 0:
			{
				this.lanes = new Lanes((short) laneCounts[GameCore.levelIndex]);
				break;
			}
			case 1:
			case 2:
			{
				this.lanes = new Lanes();
				break;
			}
		}

		this.partWidths = new int[4];
		this.partHeights = new int[4];

		// Enemy images are kept between levels unless releaseEnemySprites has cleared them.
		if(this.enemyImage0 == null)
		{
			this.enemyImage0 = Resources.getImage(43008);
		}

		this.partWidths[0] = this.enemyImage0.getWidth() / 3;
		this.partHeights[0] = this.enemyImage0.getHeight();

		if(this.enemyImage1 == null)
		{
			this.enemyImage1 = Resources.getImage(41984);
		}

		this.partWidths[1] = this.enemyImage1.getWidth() / 3;
		this.partHeights[1] = this.enemyImage1.getHeight();

		if(this.enemyImage2 == null)
		{
			this.enemyImage2 = Resources.getImage(45056);
		}

		this.partWidths[2] = this.enemyImage2.getWidth() / 3;
		this.partHeights[2] = this.enemyImage2.getHeight();

		if(this.enemyImage3 == null)
		{
			this.enemyImage3 = Resources.getImage(44032);
		}

		this.partWidths[3] = this.enemyImage3.getWidth() / 3;
		this.partHeights[3] = this.enemyImage3.getHeight();
		this.fallCount = 0;

		if(GameCore.levelIndex >= 0 && GameCore.levelIndex < 8)
		{
			this.spriteLimit = Config.enemyLimitLow;
		}
		else if(GameCore.levelIndex >= 8 && GameCore.levelIndex < 16)
		{
			this.spriteLimit = Config.enemyLimitMid;
		}
		else if(GameCore.levelIndex >= 16 && GameCore.levelIndex <= 20)
		{
			this.spriteLimit = Config.enemyLimitHigh;
		}

		this.climbed = 0;
		// Free lanes 1 to 4 for lane-based enemy modes 1 and 3. spawnEnemies removes lanes, and
		// they are returned when an enemy leaves the screen or is hit.
		this.buffer = new ByteBuffer(4);
		this.buffer.append((byte) 1);
		this.buffer.append((byte) 2);
		this.buffer.append((byte) 3);
		this.buffer.append((byte) 4);
		// Every slot gets an Enemy object, and spawnEnemies then brings each dead one to life.
		this.enemies = new Enemy[this.spriteLimit];
		for(int i = 0; i < this.spriteLimit; i++)
		{
			this.enemies[i] = new Enemy();
		}

		this.area = new Rect();
		this.area.x = 0;
		this.area.y = 0;
		this.area.width = GameCore.screenWidth / Config.rowCount;
		this.area.height = GameCore.screenHeight;
		this.spawnEnemies();
		this.core.energy = 0;

		// Type 0 appears twice in the table, so it is picked with chance 2/5 and types 1–3 with
		// 1/5 each.
		int[] itemTypes = new int[]{0, 0, 1, 2, 3};
		int itemType = itemTypes[randomInRange(0, itemTypes.length - 1)];
		this.projectile.activate(true);
		this.projectile.setMoving((short) itemType, this.stageTiles[4][0].stationary);
		loadItemImages();
		switch(itemType)
		{
			case 0:
			{
				this.projectile.image = GameCore.icon0;
				break;
			}
			case 1:
			{
				this.projectile.image = GameCore.icon1;
				break;
			}
			case 2:
			{
				this.projectile.image = GameCore.icon2;
				break;
			}
			case 3:
			{
				this.projectile.image = GameCore.icon3;
				break;
			}
		}

		// Centres one item frame (image width / frameCount) on row 4's first tile and rests it on
		// the tile top. Example: tile at x 100 and 48 wide, item strip 96 wide with 3 frames: x =
		// 100 + 24 − 16 = 108.
		if(this.projectile.image != null)
		{
			this.projectile.setPosition(
				(short) (this.stageTiles[4][0].posX
					+ ((this.stageTiles[4][0].image.getWidth() >> 1)
					- (this.projectile.image.getWidth() / this.projectile.frameCount >> 1))),
				(short) (this.stageTiles[4][0].posY - this.projectile.image.getHeight()));
		}

		this.itemRow = 4;
		this.itemOffset = 0;
		// Example: screen 320 high with trackWidth 20 gives a 280-pixel meter.
		this.meterHeight = GameCore.screenHeight - (Config.trackWidth << 1);
		this.progress = 0;
		this.computeProgressStep();
	}

	/**
	 * Chooses scroll direction and lane kind from mode and level. In mode 0, levels 0–7 use
	 * direction 0 and higher levels direction 1. Levels 2, 6, 10, 14 and 18 get lane kind 1,
	 * levels 3, 7, 11, 15 and 19 get lane kind 2, and the rest kind 0. Mode 1 resets the level and
	 * clears active; mode 2 sets lane kind 3. Both take the direction from GameCore.randomBit.
	 */
	private static int randomDirection()
	{
		int direction = 0;
		switch(GameCore.gameMode)
		{
			case 0:
			{
				if(GameCore.levelIndex <= 7)
				{
					if(GameCore.levelIndex != 2 && GameCore.levelIndex != 6)
					{
						if(GameCore.levelIndex != 3 && GameCore.levelIndex != 7)
						{
							GameCore.laneKind = 0;
						}
						else
						{
							GameCore.laneKind = 2;
						}
					}
					else
					{
						GameCore.laneKind = 1;
					}
					direction = 0;
					break;
				}

				if(GameCore.levelIndex != 10 && GameCore.levelIndex != 14 && GameCore.levelIndex != 18)
				{
					if(GameCore.levelIndex != 11 && GameCore.levelIndex != 15 && GameCore.levelIndex != 19)
					{
						GameCore.laneKind = 0;
					}
					else
					{
						GameCore.laneKind = 2;
					}
				}
				else
				{
					GameCore.laneKind = 1;
				}
				direction = 1;
				break;
			}
			case 1:
			{
				GameCore.levelIndex = 0;
				GameCore.active = false;
				direction = GameCore.randomBit(1, 0);
				break;
			}
			case 2:
			{
				GameCore.levelIndex = 0;
				GameCore.laneKind = 3;
				direction = GameCore.randomBit(1, 0);
				break;
			}
		}
		return direction;
	}

	/**
	 * Moves, animates, draws and collects the item. A sliding item moves 4 pixels per frame, left
	 * when its row's first tile is reversed. Vertical motion uses the same conditions as the
	 * background, so the item keeps pace with its tile. Frames advance only in state 4, and pickup
	 * is tested against the player region that drawGame stored on the previous frame.
	 */
	private void drawProjectile(Graphics g)
	{
		if(this.projectile.moving)
		{
			if(this.stageTiles[this.itemRow][0].reversed)
			{
				this.projectile.x -= 4;
			}
			else if(!this.stageTiles[this.itemRow][0].reversed)
			{
				this.projectile.x += 4;
			}
		}

		// While the carrying tile is hidden the item is neither scrolled nor drawn, though the
		// horizontal slide above still applies.
		if(this.stageTiles[this.itemRow][0].visible)
		{
			Projectile item = this.projectile;
			// No vertical motion in states 32, 27, 2 and 29, the same states in which drawGame
			// skips tile collisions.
			if(GameCore.screenState != 32
				&& GameCore.screenState != 27
				&& GameCore.screenState != 2
				&& GameCore.screenState != 29)
			{
				switch(GameCore.gameMode)
				{
					case 0:
					case 1:
					{
						if(GameCore.laneKind == 2 && GameCore.active)
						{
							switch(GameCore.direction)
							{
								case 0:
								{
									item.moveDown();
									break;
								}
								case 1:
								{
									item.moveUp();
									break;
								}
							}
							break;
						}

						if(GameCore.hitWindow)
						{
							switch(GameCore.direction)
							{
								case 0:
								{
									item.moveDown();
									break;
								}
								case 1:
								{
									item.moveUp();
									break;
								}
							}
						}
						break;
					}
					case 2:
					{
						switch(GameCore.direction)
						{
							case 0:
							{
								if(GameCore.active)
								{
									item.moveDown();
								}
								break;
							}
							case 1:
							{
								if(GameCore.active)
								{
									item.moveUp();
								}
								break;
							}
						}
						break;
					}
				}
			}

			short type = item.type;
			if(item.alive)
			{
				// frame cycles from 0 to 12, and each 13-frame loop maps onto the three frames of
				// the strip.
				if(GameCore.screenState == 4)
				{
					if(item.frame >= 12)
					{
						item.frame = 0;
					}
					else
					{
						item.frame++;
					}
				}

				// The strip holds frameCount frames side by side; clipping to one frame and
				// shifting the image left by k frame widths shows frame k. Type 0 shows frame 0
				// for ticks 0–4, frame 1 for 5–8 and frame 2 for 9–12. The other types run frames
				// 0, 1, 2 twice per loop.
				switch(type)
				{
					case 0:
					{
						switch(item.frame)
						{
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 5:
							case 6:
							case 7:
							case 8:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - item.image.getWidth() / item.frameCount, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 9:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - (item.image.getWidth() / item.frameCount << 1), item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 1:
					{
						switch(item.frame)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - item.image.getWidth() / item.frameCount, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - (item.image.getWidth() / item.frameCount << 1), item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 2:
					{
						switch(item.frame)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - item.image.getWidth() / item.frameCount, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - (item.image.getWidth() / item.frameCount << 1), item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 3:
					{
						switch(item.frame)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - item.image.getWidth() / item.frameCount, item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(item.x, item.y, item.image.getWidth() / item.frameCount, item.image.getHeight());
								g.drawImage(item.image, item.x - (item.image.getWidth() / item.frameCount << 1), item.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
				}
			}
		}

		if(this.projectile.alive && GameCore.lives > 0)
		{
			Rect region = this.core.getRegion();
			Projectile item = this.projectile;
			// Type 0 items get a margin of 3; the other types get 2.
			if(item.type == 0)
			{
				item.margin = 3;
			}
			else
			{
				item.margin = 2;
			}

			// Padded pickup box: 2·margin extra on each side horizontally and margin above and
			// below. Example with margin 3 and a 16×16 frame: x − 6, y − 3, 28 wide and 22 high.
			Rect itemBounds = new Rect();
			itemBounds.x = item.x - (item.margin << 1);
			itemBounds.y = item.y - item.margin;
			itemBounds.width = item.image.getWidth() / item.frameCount + (item.margin << 2);
			itemBounds.height = item.image.getHeight() + (item.margin << 1);
			if(GameCore.intersects(region, itemBounds))
			{
				switch(this.projectile.type)
				{
					case 0:
					{
						GameCore.hits++;
						GameCore.comboCount++;
						// Every few pickups grant an extra life
						if(GameCore.comboCount % Tuning.lifeEvery == 0)
						{
							GameCore.lives++;
							this.canvas.playSound((byte) 2);
						}
						this.projectile.alive = false;
						break;
					}
					case 1:
					{
						// Type 1 starts the power timer. The transform runs only for kinds 1, 2, 3
						// and 5 when no leap is in progress, and the item stays alive until
						// drawPickupEffect finishes.
						this.core.powerTimer = Config.powerDuration;
						GameCore.timerRunning = true;
						if(this.player.kind != 3 && this.player.kind != 2 && this.player.kind != 1 && this.player.kind != 5
							|| this.leapLeft
							|| this.leapUp
							|| this.leapRight)
						{
							break;
						}

						// storeFrameSize has to run before transform swaps the sheet, so that
						// refreshFrame can compare the old and new frame heights.
						GameCore.flagTrigger = true;
						this.storeFrameSize();
						this.transform();
						this.refreshFrame();
						break;
					}
					case 2:
					{
						this.core.bonusPoints += Tuning.bonusValue;
						this.projectile.alive = false;
						break;
					}
					case 3:
					{
						// Type 3 clears all accumulated damage.
						this.core.energy = 0;
						this.projectile.alive = false;
						break;
					}
				}

				// Starts the pickup effect, which drawGame draws through drawPickupEffect.
				GameCore.effectActive = true;
			}
		}
	}

	/**
	 * Re-places a row that has left play one laneStep beyond the last placed row. Each tile's
	 * column slot comes from a table keyed by the last row's first column and by the tile count.
	 * While hitWindow is set the method changes nothing except the phase passed to core.setPhase.
	 */
	private void recycleRow(int row)
	{
		short[] order = new short[8];
		this.core.setPhase(row);
		if(!GameCore.hitWindow)
		{
			short count;
			boolean shifted;
			// Lane kind 1 marks the row as shifted when jumpCount has passed getJumpInterval and
			// the row is row 3, then restarts the count. jumpCount grows by one for each recycled
			// row.
			if(GameCore.laneKind == 1)
			{
				count = (short) this.stageTiles[row].length;
				if(this.core.jumpCount > this.core.getJumpInterval() && row == 3)
				{
					shifted = true;
					this.core.jumpCount = 0;
				}
				else
				{
					shifted = false;
				}
				this.core.jumpCount++;
			}
			else
			{
				shifted = false;
				count = (short) this.stageTiles[row].length;
			}

			short column = this.stageTiles[this.lastLane][0].column;
			// On kind-2 lanes, progress grows for each recycled row rather than for each leap.
			if(GameCore.laneKind == 2 && GameCore.active)
			{
				this.progress += this.progressStep;
			}

			// order[i] is the column slot given to tile i. Example: when the last row's first tile
			// is in column 2, a two-tile row gets slots 3 and 1.
			switch(column)
			{
				case 0:
				{
					if(count == 1)
					{
						order[0] = 1;
					}
					else if(count == 2)
					{
						order[0] = 1;
						order[1] = 2;
					}
					else if(count == 3)
					{
						order[0] = 0;
						order[1] = 1;
						order[2] = 3;
					}
					else if(count == 4)
					{
						order[0] = 0;
						order[1] = 1;
						order[2] = 3;
						order[3] = 4;
					}
					break;
				}
				case 1:
				{
					if(count == 1)
					{
						order[0] = 2;
					}
					else if(count == 2)
					{
						order[0] = 0;
						order[1] = 2;
					}
					else if(count == 3)
					{
						order[0] = 1;
						order[1] = 2;
						order[2] = 0;
					}
					else if(count == 4)
					{
						order[0] = 0;
						order[1] = 2;
						order[2] = 3;
						order[3] = 4;
					}
					break;
				}
				case 2:
				{
					if(count == 1)
					{
						order[0] = 1;
					}
					else if(count == 2)
					{
						order[0] = 3;
						order[1] = 1;
					}
					else if(count == 3)
					{
						order[0] = 1;
						order[1] = 0;
						order[2] = 3;
					}
					else if(count == 4)
					{
						order[0] = 0;
						order[1] = 1;
						order[2] = 4;
						order[3] = 3;
					}
					break;
				}
				case 3:
				{
					if(count == 1)
					{
						order[0] = 2;
					}
					else if(count == 2)
					{
						order[0] = 1;
						order[1] = 2;
					}
					else if(count == 3)
					{
						order[0] = 1;
						order[1] = 2;
						order[2] = 3;
					}
					else if(count == 4)
					{
						order[0] = 4;
						order[1] = 3;
						order[2] = 2;
						order[3] = 0;
					}
					break;
				}
				case 4:
				{
					if(count == 1)
					{
						order[0] = 3;
					}
					else if(count == 2)
					{
						order[0] = 4;
						order[1] = 3;
					}
					else if(count == 3)
					{
						order[0] = 4;
						order[1] = 3;
						order[2] = 1;
					}
					else if(count == 4)
					{
						order[0] = 4;
						order[1] = 3;
						order[2] = 2;
						order[3] = 0;
					}
					break;
				}
			}

			// spawnY is taken from the last row's first tile once, at i == 0, and every tile of
			// the row uses it. Example: that tile at y 40 with laneStep 48 and direction 0 gives
			// −8.
			for(int i = 0; i < count; i++)
			{
				switch(GameCore.direction)
				{
					case 0:
					{
						if(i == 0)
						{
							this.spawnY = (short) (this.stageTiles[this.lastLane][i].posY - Config.laneStep);
						}
						break;
					}
					case 1:
					{
						if(i == 0)
						{
							this.spawnY = (short) (this.stageTiles[this.lastLane][i].posY + Config.laneStep);
						}
						break;
					}
				}

				this.stageTiles[row][i].reset(order[i], this.laneIndex, count, this.spawnY, shifted, true);
				this.laneIndex++;
			}

			// This row becomes the reference point for the next recycle.
			this.lastLane = row;
			// A new item is offered on row − 1 when the old item is dead, has left the screen in
			// the scroll direction, and that row's tile is not in state 0. Types come from {0, 0,
			// 2, 3}, so this path never produces type 1.
			if(row != 0 && this.stageTiles[row].length == 1)
			{
				if((this.projectile.y > GameCore.screenHeight && !this.projectile.alive && GameCore.direction == 0
						|| this.projectile.y < 0 && !this.projectile.alive && GameCore.direction == 1)
					&& this.stageTiles[row - 1][0].state != 0)
				{
					int[] itemTypes = new int[]{0, 0, 2, 3};
					int itemType = itemTypes[randomInRange(0, itemTypes.length - 1)];
					switch(itemType)
					{
						case 0:
						{
							this.projectile.image = GameCore.icon0;
							break;
						}
						case 1:
						{
							this.projectile.image = GameCore.icon1;
							break;
						}
						case 2:
						{
							this.projectile.image = GameCore.icon2;
							break;
						}
						case 3:
						{
							this.projectile.image = GameCore.icon3;
							break;
						}
					}

					this.projectile.activate(true);
					this.projectile.setMoving((short) itemType, this.stageTiles[row - 1][0].stationary);
					this.projectile.setPosition(
						(short) (this.stageTiles[row - 1][0].posX
							+ ((this.stageTiles[row - 1][0].image.getWidth() >> 1)
							- (this.projectile.image.getWidth() / this.projectile.frameCount >> 1))),
						(short) (this.stageTiles[row - 1][0].posY - this.projectile.image.getHeight()));
					this.itemRow = row - 1;
					this.itemOffset = 0;
				}
			}
		}
	}

	/**
	 * Rebuilds the hit box from the current frame rectangle at base 0. Each += here amounts to a
	 * plain assignment. bounds.x becomes offset.x plus frameBounds.x when the visible flag is
	 * false, or just offset.x when it is true. bounds.y is offset.y plus frameBounds.y in both
	 * cases.
	 */
	private void updateBounds()
	{
		this.player.frameBounds = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, 0, this.player.visible);

		if(!this.player.visible)
		{
			this.player.bounds.x += this.player.offset.x + this.player.frameBounds.x - this.player.bounds.x;
			this.player.bounds.y += this.player.offset.y + this.player.frameBounds.y - this.player.bounds.y;
			this.player.bounds.width = this.player.frameBounds.width;
			this.player.bounds.height = this.player.frameBounds.height;
			return;
		}

		this.player.bounds.x += this.player.offset.x - this.player.bounds.x;
		this.player.bounds.y += this.player.offset.y + this.player.frameBounds.y - this.player.bounds.y;
		this.player.bounds.width = this.player.frameBounds.width;
		this.player.bounds.height = this.player.frameBounds.height;
	}

	/**
	 * Steps the player's frame for the current state. Kinds 1–3 stand in states 0/1, leap in 2–7,
	 * 9 and 10, and fall in 8; kinds 4–6 stand in 0, leap in 1–4 and fall in 5. During a leap,
	 * frames 3 to 6 set GameCore.hitWindow, which drives the scrolling elsewhere. A leap ends two
	 * frames before its last page, returning to standing through realignFrame. Example: with 10
	 * pages it ends when the frame reaches 8.
	 */
	private void advanceAnimation()
	{
		if(this.player.kind == 1 || this.player.kind == 3 || this.player.kind == 2)
		{
			switch(this.player.state)
			{
				case 0:
				{
					this.player.frame++;
					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount)
					{
						this.player.frame = 0;
						this.player.state = 0;
					}
					break;
				}
				case 1:
				{
					this.player.frame++;
					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount)
					{
						this.player.frame = 0;
						this.player.state = 1;
					}
					break;
				}
				case 2:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					// lastPos keeps the leap's final rectangle, so realignFrame can hold the
					// landing spot when the standing frame replaces it.
					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.state = 0;
						this.player.frame = 0;
						this.leapLeft = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 3:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.state = 1;
						this.player.frame = 0;
						this.leapRight = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 4:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.state = 0;
						this.player.frame = 0;
						this.leapLeft = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 5:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.frame = 0;
						this.player.state = 1;
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.leapRight = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 6:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 0;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 7:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 1;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				// Falling holds frame 0 and drops the player 9 pixels per frame; checkFall decides
				// when the fall ends.
				case 8:
				{
					this.player.frame = 0;
					this.player.offset.y += 9;
					break;
				}
				case 9:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 0;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
				case 10:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 1;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.realignFrame();
					}
					break;
				}
			}
		}

		if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
		{
			switch(this.player.state)
			{
				case 0:
				{
					this.player.frame++;
					if(this.player.frame > 0)
					{
						this.player.frame = 0;
						this.player.state = 0;
						return;
					}
					break;
				}
				case 1:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 0;
						this.leapLeft = false;
						this.leapRight = false;
						GameCore.azimuth = false;
						this.realignFrame();
						return;
					}
					break;
				}
				case 2:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.frame = 0;
						this.player.state = 0;
						this.leapLeft = false;
						this.leapRight = false;
						GameCore.azimuth = false;
						this.realignFrame();
						return;
					}
					break;
				}
				case 3:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.leapUp = false;
						this.player.frame = 0;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.player.state = 0;
						this.realignFrame();
						return;
					}
					break;
				}
				case 4:
				{
					this.player.frame++;
					if(this.player.frame == 3 || this.player.frame == 4 || this.player.frame == 5 || this.player.frame == 6)
					{
						GameCore.hitWindow = true;
					}
					else
					{
						GameCore.hitWindow = false;
					}

					if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 2)
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.leapUp = false;
						GameCore.azimuth = false;
						this.player.frame = 0;
						this.player.state = 0;
						this.realignFrame();
						return;
					}
					break;
				}
				case 5:
				{
					// Falling for kinds 4–6 holds frame 2 and drops the player 9 pixels per frame.
					this.player.frame = 2;
					this.player.offset.y += 9;
					break;
				}
			}
		}
	}

	/**
	 * After a state change, shifts offset.x so the new frame's pos.x matches the saved lastPos.x
	 * and restores pos from lastPos. Bounds are resized about their horizontal centre while their
	 * bottom edge stays put. Example: bounds of 20×40 becoming 30×50 move left by 5 and up by 10.
	 */
	private void realignFrame()
	{
		this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
		this.player.pos.x += this.player.offset.x;
		this.player.pos.y += this.player.offset.y;
		this.player.offset.x += this.player.lastPos.x - this.player.pos.x;
		this.player.pos.x = this.player.lastPos.x;
		this.player.pos.y = this.player.lastPos.y;
		this.player.pos.width = this.player.lastPos.width;
		this.player.pos.height = this.player.lastPos.height;
		this.player.frameBounds = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, 0, this.player.visible);
		this.player.bounds.x -= (this.player.frameBounds.width - this.player.bounds.width) / 2;
		this.player.bounds.y -= this.player.frameBounds.height - this.player.bounds.height;
		this.player.bounds.width = this.player.frameBounds.width;
		this.player.bounds.height = this.player.frameBounds.height;
	}

	/**
	 * Re-anchors the player after a kind change. offset.y drops by the growth in section height so
	 * the feet stay where they were, then pos and bounds follow the new frame. It needs
	 * lastPos.height from storeFrameSize, taken before the sheet changed. Example: a height of 40
	 * becoming 48 decreases offset.y by 8.
	 */
	private void refreshFrame()
	{
		new Rect();
		this.player.size.width = this.player.sheet.sections[this.player.state].width;
		this.player.size.height = this.player.sheet.sections[this.player.state].height;
		this.player.offset.y -= this.player.size.height - this.player.lastPos.height;
		this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
		this.player.pos.x += this.player.offset.x;
		this.player.pos.y += this.player.offset.y;
		Rect frameBox = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, 0, this.player.visible);
		this.player.bounds.x -= frameBox.width - this.player.bounds.width >> 1;
		this.player.bounds.y -= frameBox.height - this.player.bounds.height;
		this.player.bounds.width = frameBox.width;
		this.player.bounds.height = frameBox.height;
		// lastPos x and y are refreshed so the next realignment starts from this position.
		this.player.lastPos.x = this.player.pos.x;
		this.player.lastPos.y = this.player.pos.y;
	}

	/**
	 * Records the current section size in lastPos, ready for refreshFrame to compare against after
	 * a kind change.
	 */
	private void storeFrameSize()
	{
		this.player.lastPos.width = this.player.sheet.sections[this.player.state].width;
		this.player.lastPos.height = this.player.sheet.sections[this.player.state].height;
	}

	/**
	 * Draws the kind-change flash next to the player while hitState is visible. In simplified
	 * form, x is offset.x + 2·playerWidth − flashWidth, plus 20 for kinds 1–3, and y is offset.y +
	 * 1.5·playerHeight − flashHeight.
	 */
	private void drawTransformEffect(Graphics graphics)
	{
		int xOffset = 0;

		if(this.hitState.visible)
		{
			if(this.player.kind == 1 || this.player.kind == 3 || this.player.kind == 2)
			{
				xOffset = 20;
			}

			int x = this.player.offset.x
				- (this.hitSheet.sections[0].width - this.player.sheet.sections[this.player.state].width)
				+ this.player.sheet.sections[this.player.state].width
				+ xOffset;

			int y = this.player.offset.y
				- (this.hitSheet.sections[0].height - this.player.sheet.sections[this.player.state].height)
				+ this.player.sheet.sections[this.player.state].height / 2;

			this.hitSheet.draw(graphics, GameCore.drawer, false, 0, this.hitState.value, x, y, 0);
		}
	}

	/**
	 * Draws the level-clear screen. Sheet A loops as a backdrop at the origin. Sheet B plays once
	 * under it, starting at resultTop plus A's height. The score table appears only after B has
	 * reached its last frame, and B stays on that frame from then on.
	 */
	private void drawResults(Graphics g)
	{
		this.resultFrame = 0;
		this.fxSheetA.draw(g, GameCore.drawer, false, 0, this.fxStateA.value, 0, 0, 0);
		if(this.imgBanner != null)
		{
			g.drawImage(this.imgBanner, GameCore.halfWidth - (this.imgBanner.getWidth() >> 1), 0, 20);
		}

		int x = GameCore.halfWidth - 100;
		this.fxSheetB.draw(g, GameCore.drawer, false, 0, this.fxStateB.value, x, Config.resultTop + this.fxSheetA.getHeight(0), 0);

		if(this.fxStateB.value < this.fxSheetB.sections[0].pageCount - 1)
		{
			this.fxStateB.value++;
		}
		else
		{
			this.drawScoreTable(g);
		}

		if(this.fxStateA.value >= this.fxSheetA.sections[0].pageCount - 1)
		{
			this.fxStateA.value = 0;
			return;
		}

		this.fxStateA.value++;
	}

	/**
	 * Steps the countdown animation and wraps it to frame 0 after its last page.
	 */
	private void advanceCountdown()
	{
		if(this.countdownState.visible)
		{
			this.countdownState.value++;
			if(this.countdownState.value >= this.countdownSheet.sections[0].pageCount)
			{
				this.countdownState.value = 0;
				this.countdownState.type = 0;
			}
		}
	}

	/**
	 * Steps result animation A while it is visible and wraps it after its last page.
	 */
	private void advanceResultAnim()
	{
		if(this.fxStateA.visible)
		{
			this.fxStateA.value++;
			if(this.fxStateA.value >= this.fxSheetA.sections[0].pageCount)
			{
				this.fxStateA.value = 0;
				this.fxStateA.type = 0;
			}
		}
	}

	private void releasePlayerSheet()
	{
		if(this.player.sheet != null)
		{
			this.player.sheet.release();
		}
	}

	/**
	 * Brings every dead Enemy slot back to life with a mode chosen by level band, a start position
	 * and a motion. Nothing spawns when buffer has no free lane left, even for modes that do not
	 * use a lane. position is the fall speed per frame. drift 1 or 2 moves the enemy sideways by
	 * length pixels per frame, and drift 3 falls straight down.
	 */
	private void spawnEnemies()
	{
		if(this.buffer.size != 0)
		{
			for(int i = 0; i < this.enemies.length; i++)
			{
				if(!this.enemies[i].alive)
				{
					this.enemies[i].alive = true;
					this.enemies[i].hitState = 0;
					byte[] enemyTypes;
					// Levels above 18 match no case here, so no mode is assigned.
					switch(GameCore.levelIndex)
					{
						case 0:
						case 1:
						case 2:
						case 3:
						{
							enemyTypes = new byte[]{0, 2};
							this.enemies[i].mode = enemyTypes[randomInRange(0, enemyTypes.length - 1)];
							break;
						}
						case 4:
						case 5:
						case 6:
						case 7:
						{
							enemyTypes = new byte[]{1, 3};
							this.enemies[i].mode = enemyTypes[randomInRange(0, enemyTypes.length - 1)];
							break;
						}
						case 8:
						case 9:
						case 10:
						case 11:
						{
							enemyTypes = new byte[]{0, 1, 2};
							this.enemies[i].mode = enemyTypes[randomInRange(0, enemyTypes.length - 1)];
							break;
						}
						case 12:
						case 13:
						case 14:
						case 15:
						{
							enemyTypes = new byte[]{0, 2, 3};
							this.enemies[i].mode = enemyTypes[randomInRange(0, enemyTypes.length - 1)];
							break;
						}
						case 16:
						case 17:
						case 18:
						{
							enemyTypes = new byte[]{0, 1, 2, 3};
							this.enemies[i].mode = enemyTypes[randomInRange(0, enemyTypes.length - 1)];
							break;
						}
					}

					// Mode 2 starts near the left edge, an eighth of the screen down; mode 0 below
					// starts at the top right edge.
					if(this.enemies[i].mode == 2)
					{
						this.enemies[i].lane = 0;
						this.enemies[i].buffer.x = 10;
						this.enemies[i].buffer.y = GameCore.screenHeight >> 3;
						this.enemies[i].buffer.width = this.partWidths[this.enemies[i].mode];
						this.enemies[i].buffer.height = this.partHeights[this.enemies[i].mode];
					}

					if(this.enemies[i].mode == 3)
					{
						// Swap-remove: takes data[r], moves the last lane into slot r and shrinks
						// size by one.
						int r = randomInRange(0, this.buffer.size - 1);
						this.enemies[i].lane = this.buffer.data[r];
						this.buffer.data[r] = this.buffer.data[--this.buffer.size];
						// Centred in column lane − 1 and stacked above the screen by half a screen
						// per slot index. Example: column width 60, enemy 20 wide, lane 3 gives x
						// = 120 + 30 − 10 = 140; slot 2 on a 320-high screen starts at y −640.
						this.enemies[i].buffer.x = this.area.x
							+ (this.enemies[i].lane - 1) * this.area.width
							+ ((this.area.width >> 1) - (this.partWidths[this.enemies[i].mode] >> 1));
						this.enemies[i].buffer.y = -(GameCore.screenHeight + i * (GameCore.screenHeight >> 1));
						this.enemies[i].buffer.width = this.partWidths[this.enemies[i].mode];
						this.enemies[i].buffer.height = this.partHeights[this.enemies[i].mode];
					}

					if(this.enemies[i].mode == 0)
					{
						this.enemies[i].lane = 3;
						this.enemies[i].buffer.x = GameCore.screenWidth - this.partWidths[0];
						this.enemies[i].buffer.y = 0;
						this.enemies[i].buffer.width = this.partWidths[this.enemies[i].mode];
						this.enemies[i].buffer.height = this.partHeights[this.enemies[i].mode];
					}

					if(this.enemies[i].mode == 1)
					{
						int r = randomInRange(0, this.buffer.size - 1);
						this.enemies[i].lane = this.buffer.data[r];
						this.buffer.data[r] = this.buffer.data[--this.buffer.size];
						this.enemies[i].buffer.x = this.area.x
							+ (this.enemies[i].lane - 1) * this.area.width
							+ ((this.area.width >> 1) - (this.partWidths[this.enemies[i].mode] >> 1));
						this.enemies[i].buffer.y = -(GameCore.screenHeight + i * (GameCore.screenHeight >> 1));
						this.enemies[i].buffer.width = this.partWidths[this.enemies[i].mode];
						this.enemies[i].buffer.height = this.partHeights[this.enemies[i].mode];
					}

					// Higher level bands fall faster: speeds of 2–3 in the first band rise to 6–8
					// in the last.
					switch(GameCore.levelIndex)
					{
						case 0:
						case 1:
						case 2:
						case 3:
						{
							switch(this.enemies[i].mode)
							{
								case 0:
								{
									this.enemies[i].drift = 1;
									this.enemies[i].position = randomInRange(2, 3);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 2:
								{
									this.enemies[i].drift = 2;
									this.enemies[i].position = randomInRange(2, 3);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
							}
							break;
						}
						case 4:
						case 5:
						case 6:
						case 7:
						{
							switch(this.enemies[i].mode)
							{
								case 1:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(2, 5);
									this.enemies[i].length = 0;
									break;
								}
								case 3:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(2, 5);
									this.enemies[i].length = 0;
									break;
								}
							}
							break;
						}
						case 8:
						case 9:
						case 10:
						case 11:
						{
							switch(this.enemies[i].mode)
							{
								case 0:
								{
									this.enemies[i].drift = 1;
									this.enemies[i].position = randomInRange(3, 8);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 1:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(4, 8);
									this.enemies[i].length = 0;
									break;
								}
								case 2:
								{
									this.enemies[i].drift = 2;
									this.enemies[i].position = randomInRange(3, 8);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
							}
							break;
						}
						case 12:
						case 13:
						case 14:
						case 15:
						{
							switch(this.enemies[i].mode)
							{
								case 0:
								{
									this.enemies[i].drift = 1;
									this.enemies[i].position = randomInRange(4, 6);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 2:
								{
									this.enemies[i].drift = 2;
									this.enemies[i].position = randomInRange(4, 6);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 3:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(6, 8);
									this.enemies[i].length = 0;
									break;
								}
							}
							break;
						}
						case 16:
						case 17:
						case 18:
						{
							switch(this.enemies[i].mode)
							{
								case 0:
								{
									this.enemies[i].drift = 1;
									this.enemies[i].position = randomInRange(6, 8);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 1:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(6, 8);
									this.enemies[i].length = 0;
									break;
								}
								case 2:
								{
									this.enemies[i].drift = 2;
									this.enemies[i].position = randomInRange(6, 8);
									this.enemies[i].length = Config.enemyDrift;
									break;
								}
								case 3:
								{
									this.enemies[i].drift = 3;
									this.enemies[i].position = randomInRange(6, 8);
									this.enemies[i].length = 0;
									break;
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a value from min to max inclusive. range is max − min + 1, and % range followed by
	 * Math.abs keeps the offset within 0 to range − 1. Example (2, 5): range 4 gives results from
	 * 2 to 5. When max is min − 1 the range would be 0, so the first branch uses 1 and returns
	 * min.
	 */
	private static int randomInRange(int min, int max)
	{
		int range;
		if(max + 1 - min == 0)
		{
			range = Math.abs(max + 1 - min + 1);
		}
		else
		{
			range = Math.abs(max + 1 - min);
		}
		return Math.abs(rng.nextInt() % range) + min;
	}

	/**
	 * Loads the four item icons and the pickup-effect sheet into GameCore statics, keeping any
	 * that are already loaded.
	 */
	private static void loadItemImages()
	{
		if(GameCore.icon0 == null)
		{
			GameCore.icon0 = Resources.getImage(53248);
		}

		if(GameCore.icon1 == null)
		{
			GameCore.icon1 = Resources.getImage(53249);
		}

		if(GameCore.icon2 == null)
		{
			GameCore.icon2 = Resources.getImage(53250);
		}

		if(GameCore.icon3 == null)
		{
			GameCore.icon3 = Resources.getImage(53251);
		}

		if(GameCore.countdownAnim == null)
		{
			GameCore.countdownAnim = new SpriteSheet();
			GameCore.countdownAnim.load(52224);
			GameCore.countdownAnim.loadImage(52226);
		}
	}

	/**
	 * State 2 reloads the menu. State 4 loads game resources in stages keyed by step, which is the
	 * current loadCounter, so steps 1, 3 and 5 each run on one loading frame. State 30 loads the
	 * ending images.
	 */
	private void loadResources(int step, int state)
	{
		switch(state)
		{
			case 2:
			{
				menu.unload();
				menu.load();
				return;
			}
			case 4:
			{
				switch(step)
				{
					case 1:
					{
						MenuScreen screen = menu;
						// Menu art is released before the game art is loaded, so both sets are not
						// held at once.
						if(screen.backgroundImage != null) screen.backgroundImage = null;
						if(screen.logoImage != null) screen.logoImage = null;
						if(screen.titleImage != null) screen.titleImage = null;
						if(screen.frameImage != null) screen.frameImage = null;
						if(screen.arrowUpImage != null) screen.arrowUpImage = null;
						if(screen.arrowDownImage != null) screen.arrowDownImage = null;
						if(GameCanvas.menuFont != null) GameCanvas.menuFont = null;

						loadItemImages();
						if(GameCore.overlayImage == null)
						{
							GameCore.overlayImage = Resources.getImage(52245);
						}

						if(GameCore.panelImage == null)
						{
							GameCore.panelImage = Resources.getImage(52227);
						}

						if(this.core.bgSheet == null)
						{
							this.core.bgSheet = new SpriteSheet();
							this.core.bgSheet.load(52225);
							this.core.bgSheet.loadImage(52244);
						}
						return;
					}
					case 3:
					{
						if(hudImage == null)
						{
							hudImage = Resources.getImage(28675);
						}

						if(this.scoreIcon == null)
						{
							this.scoreIcon = Resources.getImage(28676);
						}

						if(this.wallTop == null)
						{
							this.wallTop = Resources.getImage(28678);
						}

						if(this.wallTile == null)
						{
							this.wallTile = Resources.getImage(28679);
						}

						if(this.wallBottom == null)
						{
							this.wallBottom = Resources.getImage(28680);
						}

						// The trail sheet is created anew on every pass through step 3.
						this.trailSheet = new SpriteSheet();
						this.trailSheet.load(46080);
						this.trailSheet.loadImage(46081);
						return;
					}
					case 5:
					{
						// Loaded only on the first pass; later passes keep the existing set.
						if(gobs == null)
						{
							gobs = Resources.loadGobs(28673);
							gobsPacked = new Sprite[gobs.length];
							for(int i = 0; i < gobs.length; i++)
							{
								gobsPacked[i] = gobs[i].copyWithAlpha(255);
							}
							break;
						}
						return;
					}
				}
				return;
			}
			case 30:
			{
				if(this.digitC == null)
				{
					this.digitC = Resources.getImage(47104);
				}

				if(this.digitA == null)
				{
					this.digitA = Resources.getImage(49152);
				}

				if(this.digitB == null)
				{
					this.digitB = Resources.getImage(47105);
				}
				break;
			}
		}
	}

	/**
	 * Creates the result-screen panels, both animations and the banner, reusing any that already
	 * exist.
	 */
	private void loadResultSprites()
	{
		if(this.fxStateA == null)
		{
			this.fxStateA = new TextPanel();
		}

		if(this.fxStateB == null)
		{
			this.fxStateB = new TextPanel();
		}

		if(this.fxSheetA == null)
		{
			this.fxSheetA = new SpriteSheet();
			this.fxSheetA.load(40960);
			this.fxSheetA.loadImage(40961);
		}

		if(this.fxSheetB == null)
		{
			this.fxSheetB = new SpriteSheet();
			this.fxSheetB.load(39936);
			this.fxSheetB.loadImage(39937);
		}

		if(this.imgBanner == null)
		{
			this.imgBanner = Resources.getImage(63488);
		}
	}

	/**
	 * Drops the result-screen objects; loadResultSprites recreates them at the next level clear.
	 */
	private void releaseResultSprites()
	{
		this.fxStateA = null;
		this.fxStateB = null;
		this.fxSheetA = null;
		this.fxSheetB = null;
		this.imgBanner = null;
	}

	/**
	 * Creates a new countdown sheet on every call; drawHud calls it once the power timer is full.
	 */
	private void loadCountdownSheet()
	{
		this.countdownSheet = new SpriteSheet();
		this.countdownSheet.load(28672);
		this.countdownSheet.loadImage(28677);
	}

	/**
	 * Loads the flash sheet only when none is held; onDraw drops it after the flash finishes.
	 */
	private void loadHitSheet()
	{
		if(this.hitSheet == null)
		{
			this.hitSheet = new SpriteSheet();
			this.hitSheet.load(34816);
			this.hitSheet.loadImage(34817);
		}
	}

	/**
	 * Drops references for the given state. State 2 unloads the menu. State 4 drops the play
	 * session's lanes, player, tiles, enemy, HUD, cutscene, item and effect art. State 30 drops
	 * the ending images.
	 */
	private void releaseResources(int state)
	{
		switch(state)
		{
			case 2:
			{
				menu.unload();
				return;
			}
			case 4:
			{
				if(this.lanes != null)
				{
					this.lanes = null;
				}

				if(this.player != null)
				{
					this.player = null;
				}

				GameCore.overlayImage = null;
				GameCore.panelImage = null;
				this.core.bgSheet = null;

				for(int i = 0; i < Config.laneCount; i++)
				{
					for(int j = 0; j < this.stageTiles[i].length; j++)
					{
						if(this.stageTiles[i][j] != null)
						{
							this.stageTiles[i][j] = null;
						}
					}
				}

				this.stageTiles = null;
				this.releaseEnemySprites();
				hudImage = null;
				this.scoreIcon = null;

				if(this.wallTop != null)
				{
					this.wallTop = null;
				}

				if(this.wallTile != null)
				{
					this.wallTile = null;
				}

				if(this.wallBottom != null)
				{
					this.wallBottom = null;
				}

				this.releaseCutscene();
				this.projectile.image = null;
				GameCore.icon0 = null;
				GameCore.icon1 = null;
				GameCore.icon2 = null;
				GameCore.icon3 = null;
				GameCore.countdownAnim = null;

				if(this.trailSheet != null)
				{
					this.trailSheet = null;
				}

				if(this.fxSheetA != null)
				{
					this.fxSheetA = null;
				}

				if(gobs != null)
				{
					gobs = null;
					return;
				}
				break;
			}
			case 30:
			{
				if(this.digitA != null)
				{
					this.digitA = null;
				}

				if(this.digitC != null)
				{
					this.digitC = null;
				}

				if(this.digitB != null)
				{
					this.digitB = null;
				}
				break;
			}
		}
	}

	/**
	 * Per-frame entry point. When not loading, it ticks the timer, runs updates for the active
	 * state and then calls drawState.
	 */
	public final void onDraw(Graphics graphics)
	{
		if(!GameCore.loading)
		{
			GameCore.timer.tick();
			// Updates are skipped in states 32, 27, 2 and 29, so play stands still behind those
			// prompts and the menu while drawing continues.
			if(GameCore.screenState != 32
				&& GameCore.screenState != 27
				&& GameCore.screenState != 2
				&& GameCore.screenState != 29)
			{
				switch(GameCore.screenState)
				{
					case 4:
					{
						// During a leap on auto-scrolling lanes, the player rides the scroll while
						// hitWindow is set, moving up for direction 0 and down for direction 1.
						// pos and bounds are then rebuilt from the current frame.
						if(this.leapLeft || this.leapUp || this.leapRight)
						{
							if((GameCore.gameMode == 2 || GameCore.laneKind == 2) && GameCore.active && GameCore.hitWindow && GameCore.active)
							{
								switch(GameCore.direction)
								{
									case 0:
									{
										this.player.offset.y -= Config.scrollSpeed;
										break;
									}
									case 1:
									{
										this.player.offset.y += Config.scrollSpeed;
										break;
									}
								}
							}

							this.player.lastPos.x = this.player.pos.x;
							this.player.lastPos.y = this.player.pos.y;
							this.player.lastPos.width = this.player.pos.width;
							this.player.lastPos.height = this.player.pos.height;
							this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
							this.player.pos.x += this.player.offset.x;
							this.player.pos.y += this.player.offset.y;
							this.player.frameBounds = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, 0, this.player.visible);
							if(!this.player.visible)
							{
								this.player.bounds.x += this.player.offset.x + this.player.frameBounds.x - this.player.bounds.x;
								this.player.bounds.y += this.player.offset.y + this.player.frameBounds.y - this.player.bounds.y;
								this.player.bounds.width = this.player.frameBounds.width;
								this.player.bounds.height = this.player.frameBounds.height;
							}
							else
							{
								this.player.bounds.x += this.player.offset.x - this.player.bounds.x;
								this.player.bounds.y += this.player.offset.y + this.player.frameBounds.y - this.player.bounds.y;
								this.player.bounds.width = this.player.frameBounds.width;
								this.player.bounds.height = this.player.frameBounds.height;
							}

							// On the first frame of a leap, offset is corrected by the change
							// between the old and new frame rectangles. The sign depends on kind,
							// state and the visible flag, so the sprite does not jump when the
							// leap frames begin.
							if(this.player.frame == 0)
							{
								if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
								{
									if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
									{
										if(this.player.state == 0 && this.player.state == 5 || this.player.visible)
										{
											if((this.player.state != 0 || this.player.state != 5) && this.player.visible)
											{
												this.player.offset.x += this.player.lastPos.x - this.player.pos.x;
												this.player.offset.y += this.player.pos.y - this.player.lastPos.y;
											}
										}
										else
										{
											this.player.offset.x += this.player.pos.x - this.player.lastPos.x;
											this.player.offset.y += this.player.pos.y - this.player.lastPos.y;
										}
									}
								}
								else if(this.player.state != 2 && this.player.state != 4)
								{
									if(this.player.state == 3 || this.player.state == 5)
									{
										this.player.offset.x += this.player.lastPos.x - this.player.pos.x;
										this.player.offset.y += this.player.lastPos.y - this.player.pos.y;
									}
								}
								else
								{
									this.player.offset.x += this.player.pos.x - this.player.lastPos.x;
									this.player.offset.y += this.player.pos.y - this.player.lastPos.y;
								}
							}
						}

						this.advanceAnimation();

						for(int i = this.enemies.length - 1; i >= 0; i--)
						{
							if(this.enemies[i].alive && this.enemies[i].hitState != 2)
							{
								if(GameCore.gameMode != 2 && GameCore.laneKind != 2)
								{
									// On lanes that scroll only during hitWindow, direction 0 adds
									// scrollSpeed to the enemy's fall so it moves with the
									// background.
									if(GameCore.hitWindow)
									{
										switch(GameCore.direction)
										{
											case 0:
											{
												this.enemies[i].buffer.y += this.enemies[i].position + Config.scrollSpeed;
												break;
											}
											case 1:
											{
												this.enemies[i].buffer.y += this.enemies[i].position;
												break;
											}
										}
									}
									else
									{
										this.enemies[i].buffer.y += this.enemies[i].position;
									}
								}
								else
								{
									this.enemies[i].buffer.y += this.enemies[i].position;
								}

								// Sideways drift reverses at the screen edges: drift 1 turns into
								// 2 at x 0, and drift 2 turns into 1 when the right edge passes
								// screenWidth.
								if(this.enemies[i].drift == 1)
								{
									this.enemies[i].buffer.x -= this.enemies[i].length;
									if(this.enemies[i].buffer.x < 0)
									{
										this.enemies[i].buffer.x = 0;
										this.enemies[i].drift = 2;
									}
								}
								else if(this.enemies[i].drift == 2)
								{
									this.enemies[i].buffer.x += this.enemies[i].length;
									if(this.enemies[i].buffer.x + this.enemies[i].buffer.width > GameCore.screenWidth)
									{
										this.enemies[i].buffer.x = GameCore.screenWidth - this.enemies[i].buffer.width;
										this.enemies[i].drift = 1;
									}
								}

								// Enemies more than twice the screen height down are recycled.
								// Lane modes return their lane first so spawnEnemies can reuse it.
								if(this.enemies[i].buffer.y >= GameCore.screenHeight << 1)
								{
									if(this.enemies[i].mode == 1 || this.enemies[i].mode == 3)
									{
										this.buffer.append(this.enemies[i].lane);
									}
									this.enemies[i].reset();
									this.spawnEnemies();
								}
							}

							// The i == 0 test makes the trail advance once per frame, on the last
							// pass of the loop.
							if(this.trailState.visible && i == 0)
							{
								this.trailState.value++;
								if(this.trailState.value >= this.trailSheet.sections[0].pageCount)
								{
									this.trailState.value = 0;
									this.trailState.visible = false;
									// When the trail ends, kinds 1, 2, 3 and 5 start the hurt
									// blink.
									if(this.player.kind == 5 || this.player.kind == 3 || this.player.kind == 2 || this.player.kind == 1)
									{
										GameCore.hitFlag = true;
									}
								}
							}
						}

						// The flash advances only while the player stands in state 0 or 1; at its
						// end the sheet is dropped.
						if(this.hitState.visible && (this.player.state == 1 || this.player.state == 0))
						{
							this.hitState.value++;
							if(this.hitState.value >= this.hitSheet.sections[0].pageCount)
							{
								this.hitState.value = 0;
								this.hitState.type = 0;
								this.hitState.visible = false;
								this.hitSheet = null;
							}
						}

						if(GameCore.timerRunning)
						{
							this.updatePowerTimer();
							this.advanceCountdown();
						}
						break;
					}
					case 28:
					{
						this.advanceResultAnim();
						break;
					}
				}
			}

			this.drawState(graphics);
			return;
		}

		// While loading, the progress screen is drawn and then the resources for the current
		// loadCounter step are loaded.
		this.drawLoading(graphics);
		this.loadResources(GameCore.loadCounter, 4);
	}

	/**
	 * Draws the loading screen and advances the step counter. loadPercent is loadCounter × 5
	 * capped at 100, so loading takes 20 calls; a counter of 10 gives 50.
	 */
	private void drawLoading(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		this.loadPercent = GameCore.loadCounter * 100 / 20;
		if(this.loadPercent >= 100)
		{
			this.loadPercent = 100;
		}

		graphics.setColor(16777215);
		if(this.core.loadingAnim == null)
		{
			this.core.loadingAnim = new SpriteSheet();
			this.core.loadingAnim.loadImage(2049);
			this.core.loadingAnim.load(2048);
		}

		// The animation frame advances on every second call. Past its last frame, the last frame
		// is drawn and the index restarts at 0.
		if(this.loadPercent < 100)
		{
			if(this.loadFrame < this.core.loadingAnim.sections[0].pageCount)
			{
				this.core.loadingAnim.draw(graphics, GameCore.drawer, false, 0, this.loadFrame,
					GameCore.screenWidth - this.core.loadingAnim.getWidth(0) >> 1,
					GameCore.screenHeight - this.core.loadingAnim.getHeight(0) >> 1, 1);
			}
			else
			{
				this.core.loadingAnim.draw(graphics, GameCore.drawer, false, 0, this.core.loadingAnim.sections[0].pageCount - 1,
					GameCore.screenWidth - this.core.loadingAnim.getWidth(0) >> 1,
					GameCore.screenHeight - this.core.loadingAnim.getHeight(0) >> 1, 1);
				this.loadFrame = 0;
			}

			if(++GameCore.loadCounter % 2 == 0)
			{
				this.loadFrame++;
			}
		}
		else
		{
			// At 100 percent play starts in state 4, the counter is reset and the loading
			// animation is released.
			GameCore.screenState = 4;
			GameCore.loading = false;
			GameCore.loadCounter = 0;
			if(this.core.loadingAnim != null)
			{
				this.core.loadingAnim.release();
				this.core.loadingAnim = null;
			}
		}
	}

	/**
	 * A fresh entry (resumed false) builds the menu, item, effect panels and player, then starts
	 * the game for the current mode. A resume during play opens the pause menu instead.
	 */
	public final void onFocus(boolean resumed)
	{
		if(!resumed)
		{
			(menu = new MenuScreen(this.core)).setSizes(8, 4);
			this.openMenu(0, true);
			GameCore.menuIcon = null;
			GameCore.loadCounter = 0;
			this.projectile = new Projectile(this.core);
			this.hitState = new TextPanel();
			this.trailState = new TextPanel();
			this.player = new Animation();
			this.countdownState = new TextPanel();
			this.canvas.stopSound();
			GameCore.bank = 0L;
			this.gameOverScored = false;
			switch(GameCore.gameMode)
			{
				case 0:
				{
					GameCore.active = true;
					// Entering while already in state 4 goes to the pause menu; state 12 starts
					// the level directly.
					if(GameCore.screenState == 4)
					{
						GameCore.screenState = 2;
						return;
					}

					if(GameCore.screenState == 12)
					{
						GameCore.screenState = 4;
						this.startLevel();
						return;
					}

					// Otherwise the saved level decides. Above 0, the level is built and state 32
					// asks whether to restore the save; level 0 starts the intro cutscene in state
					// 7.
					GameCore.levelIndex = GameCore.savedLevel;
					if(GameCore.levelIndex > 0)
					{
						this.startLevel();
						GameCore.screenState = 32;
						return;
					}

					GameCore.levelIndex = 0;
					this.startLevel();
					GameCore.cutsceneIndex = 0;
					GameCore.screenState = 7;
					this.loadCutscene();
					this.layoutCutsceneText();
					return;
				}
				case 1:
				{
					// Modes 1 and 2 start at level 0 behind the loading screen with full lives.
					GameCore.loading = true;
					GameCore.levelIndex = 0;
					this.startLevel();
					GameCore.lives = Config.startLives;
					GameCore.screenState = 4;
					this.gameOverScored = false;
					return;
				}
				case 2:
				{
					GameCore.loading = true;
					GameCore.levelIndex = 0;
					this.startLevel();
					GameCore.lives = Config.startLives;
					GameCore.screenState = 4;
					GameCore.active = true;
					this.gameOverScored = false;
					break;
				}
			}
			return;
		}

		if(GameCore.screenState == 4)
		{
			menu.unload();
			menu.load();
			GameCore.screenState = 2;
		}
	}

	/**
	 * Loads the cutscene art for GameCore.cutsceneIndex 0 to 8. imgBack is set for every index
	 * because drawCutscene and layoutCutsceneText size the text box from it, so this must run
	 * before either of them.
	 */
	private void loadCutscene()
	{
		switch(GameCore.cutsceneIndex)
		{
			case 0:
			case 1:
			{
				this.imgBack = Resources.getImage(27650);
				this.imgSkyA = Resources.getImage(25601);
				this.imgSkyB = Resources.getImage(25602);
				this.imgGround = Resources.getImage(25600);
				return;
			}
			case 2:
			{
				this.imgBack = Resources.getImage(63489);
				this.imgGround = Resources.getImage(26624);
				return;
			}
			case 3:
			{
				this.imgBack = Resources.getImage(63489);
				this.imgGround = Resources.getImage(27648);
				return;
			}
			case 4:
			{
				this.imgBack = Resources.getImage(27650);
				this.imgGround = Resources.getImage(25600);
				this.imgSkyA = Resources.getImage(25601);
				return;
			}
			case 5:
			{
				this.imgBack = Resources.getImage(27650);
				this.imgMid = Resources.getImage(50176);
				this.imgGround = Resources.getImage(27649);
				return;
			}
			case 6:
			{
				this.imgBack = Resources.getImage(27650);
				this.imgMid = Resources.getImage(50176);
				this.imgGround = Resources.getImage(63488);
				return;
			}
			case 7:
			{
				this.imgBack = Resources.getImage(63489);
				this.imgRight = Resources.getImage(51200);
				return;
			}
			case 8:
			{
				this.imgBack = Resources.getImage(63489);
				this.imgRight = Resources.getImage(51200);
				this.imgGround = Resources.getImage(27649);
				break;
			}
		}
	}

	/**
	 * Drops the shared menu when paused is false; onFocus creates a new one.
	 */
	public final void onVisibility(boolean paused)
	{
		if(!paused && menu != null)
		{
			menu = null;
		}
	}

	/**
	 * Shows menu page page, with −1 meaning page 0 with a reset. Page 0 lists four items (texts
	 * 21, the current sound icon, 16 and 75) with actions −1, 0, 2 and 3. Page 2 fills the
	 * scroller with text 51, and page 3 wraps text 45 into a centred box.
	 */
	private void openMenu(int page, boolean reset)
	{
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		if(page == -1)
		{
			page = 0;
			screenId = 0;
			reset = true;
		}

		screenId = page;
		menu.layout = 4;
		menu.offset = 0;
		if(reset)
		{
			menu.pages[page].reset();
		}

		menu.setItemCount(5);
		switch(page)
		{
			case 0:
			{
				int[] items = new int[]{21, GameCore.soundIcon, 16, 75};
				int[] actions = new int[]{-1, 0, 2, 3};
				int length = items.length;
				menu.build(page, items, actions, -1, -1, length, -1, -1, -1, -1);
				menu.setItems(page, items, length);
				return;
			}
			case 2:
			{
				// Example: a 320-high screen with fontHeight 16 gives 290 / 20 = 14 lines.
				int lines = (GameCore.screenHeight - 30) / (GameCore.fontHeight + (GameCore.fontHeight >> 2));
				String text = GameCanvas.texts.get(51);
				this.canvas.scroller.setText(text, lines, false);
				menu.build(page, null, null, 16, -1, 0, -1, 0, -1, 1);
				break;
			}
			case 3:
			{
				GameCanvas.textBox.wrap(GameCanvas.tileset, GameCanvas.texts.get(45), GameCore.screenWidth - (MenuScreen.margin << 2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				// Box height is twice the text height plus a margin above and below; the box is
				// then centred vertically.
				MenuScreen.boxHeight = (GameCanvas.tileset.stringHeight("A") * GameCanvas.textBox.lineCount() << 1) + (MenuScreen.margin << 1);
				MenuScreen.boxY = GameCore.screenHeight - MenuScreen.boxHeight >> 1;
				menu.build(page, null, null, -1, -1, 0, -1, 0, 2, 3);
				return;
			}
		}
	}

	/**
	 * Turns a key into a move. Keys are ignored while the kind-change flash shows or while a power
	 * transform is pending (flagTrigger). Leaps start only from standing states 0 or 1 with no
	 * leap in progress; each adds progressStep to progress and increments moveCount. Forward keys
	 * 1/18 work only in direction 0 and 6/24 only in direction 1, while 8/21 work in both.
	 */
	private void handleGameKey(int key)
	{
		if(!this.hitState.visible && !GameCore.flagTrigger)
		{
			this.inputLeft = false;
			this.inputRight = false;
			this.inputUp = false;
			this.inputDown = false;
			switch(key)
			{
				case 1:
				case 18:
				{
					if(GameCore.direction == 0)
					{
						this.leapForward();
					}
					break;
				}
				// Keys 2/20 start the leapRight move with dir 1. Kinds 1–3 use state 3 with the
				// visible flag cleared. Kinds 4–6 use state 1 in direction 0 or state 2 in
				// direction 1, with the flag set.
				case 2:
				case 20:
				{
					if(!this.leapRight && !this.leapUp && !this.leapLeft
						&& (this.player.state == 0 || this.player.state == 1 || this.player.state == 0))
					{
						this.player.lastPos.x = this.player.pos.x;
						this.player.lastPos.y = this.player.pos.y;
						this.player.lastPos.width = this.player.pos.width;
						this.player.lastPos.height = this.player.pos.height;
						this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
						this.player.pos.x += this.player.offset.x;
						this.player.pos.y += this.player.offset.y;
						this.leapRight = true;
						this.progress += this.progressStep;
						this.player.dir = 1;
						this.onGround = false;
						this.moveCount++;
						if(GameCore.direction == 0)
						{
							if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
							{
								if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
								{
									this.player.visible = true;
									this.player.state = 1;
								}
							}
							else
							{
								this.player.visible = false;
								this.player.state = 3;
							}
						}
						else if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
						{
							if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
							{
								this.player.visible = true;
								this.player.state = 2;
							}
						}
						else
						{
							this.player.visible = false;
							this.player.state = 3;
						}

						this.climbed += this.scoreStep;
					}

					// hitWindow and the frame are reset even when no leap started.
					GameCore.hitWindow = false;
					this.player.frame = 0;
					break;
				}
				// Keys 5/22 start the leapLeft move with dir 0. Kinds 1–3 use state 2 in direction
				// 0 and state 4 in direction 1. Kinds 4–6 use state 1 or 2, and every branch
				// clears the visible flag.
				case 5:
				case 22:
				{
					if(!this.leapRight && !this.leapUp && !this.leapLeft
						&& (this.player.state == 0 || this.player.state == 1 || this.player.state == 0))
					{
						this.leapLeft = true;
						this.progress += this.progressStep;
						this.player.dir = 0;
						this.onGround = false;
						this.moveCount++;
						if(GameCore.direction == 0)
						{
							if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
							{
								if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
								{
									this.player.visible = false;
									this.player.state = 1;
								}
							}
							else
							{
								this.player.visible = false;
								this.player.state = 2;
							}
						}
						else if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
						{
							if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
							{
								this.player.visible = false;
								this.player.state = 2;
							}
						}
						else
						{
							this.player.visible = false;
							this.player.state = 4;
						}

						this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
						this.player.pos.x += this.player.offset.x;
						this.player.pos.y += this.player.offset.y;
						GameCore.hitWindow = false;
						this.player.frame = 0;
						this.climbed += this.scoreStep;
					}
					break;
				}
				case 6:
				case 24:
				{
					if(GameCore.direction == 1)
					{
						this.leapForward();
					}
					break;
				}
				case 8:
				case 21:
				{
					this.leapForward();
					break;
				}
				// Key 19 swaps kinds 1 and 5 when the player is at frame 0, not in fall state 8,
				// and the health bar is wider than specialCost. The flash plays, the sheet is
				// rebuilt for the new kind, and the frame is re-anchored.
				case 19:
				{
					if(this.player.frame == 0 && this.player.state != 8 && this.healthWidth > Config.specialCost
						&& (this.player.kind == 1 || this.player.kind == 5))
					{
						this.loadHitSheet();
						this.hitState.visible = true;
						this.storeFrameSize();
						GameCore.specialFlag = false;
						if(this.hitState.visible)
						{
							this.releasePlayerSheet();
							switch(this.player.kind)
							{
								case 1:
								{
									this.player.kind = 5;
									if(this.player.dir == 0)
									{
										this.player.visible = false;
										this.player.state = 0;
										break;
									}
									this.player.visible = true;
									this.player.state = 0;
									break;
								}
								case 5:
								{
									this.player.kind = 1;
									if(this.player.dir == 0)
									{
										this.player.visible = false;
										this.player.state = 0;
										break;
									}
									this.player.visible = false;
									this.player.state = 1;
									break;
								}
							}

							this.player.lastPos.x = this.player.pos.x;
							this.player.lastPos.y = this.player.pos.y;
							this.player.frame = 0;
							this.player.buildFrames();
						}

						this.player.frameBounds = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, 0, this.player.visible);
						this.player.bounds.x -= (this.player.frameBounds.width - this.player.bounds.width) / 2;
						this.player.bounds.y -= this.player.frameBounds.height - this.player.bounds.height;
						this.player.bounds.width = this.player.frameBounds.width;
						this.player.bounds.height = this.player.frameBounds.height;
						this.player.offset.width = this.player.sheet.sections[this.player.state].width;
						this.player.offset.height = this.player.sheet.sections[this.player.state].height;
						this.refreshFrame();
					}
					break;
				}
			}

			// moveCount stays below laneCount.
			if(this.moveCount >= Config.laneCount)
			{
				this.moveCount = 0;
			}
		}
	}

	/**
	 * Starts the leapUp move. Kinds 1–3 use state 6 or 7 in direction 0 and state 9 or 10 in
	 * direction 1, chosen by dir. Kinds 4–6 use state 3 or 4, with the visible flag following dir.
	 */
	private void leapForward()
	{
		if(!this.leapRight && !this.leapUp && !this.leapLeft
			&& (this.player.state == 0 || this.player.state == 1 || this.player.state == 0))
		{
			this.leapUp = true;
			this.progress += this.progressStep;
			this.onGround = false;
			this.moveCount++;
			if(GameCore.direction == 0)
			{
				if(this.player.kind == 1 || this.player.kind == 3 || this.player.kind == 2)
				{
					this.player.visible = false;
					if(this.player.dir == 0)
					{
						this.player.state = 6;
						return;
					}
					this.player.state = 7;
					return;
				}

				if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
				{
					if(this.player.dir == 0)
					{
						this.player.visible = false;
						this.player.state = 3;
						return;
					}
					this.player.visible = true;
					this.player.state = 3;
					return;
				}
			}
			else
			{
				if(this.player.kind == 1 || this.player.kind == 3 || this.player.kind == 2)
				{
					this.player.visible = false;
					if(this.player.dir == 0)
					{
						this.player.state = 9;
						return;
					}
					this.player.state = 10;
					return;
				}

				if(this.player.kind == 5 || this.player.kind == 4 || this.player.kind == 6)
				{
					if(this.player.dir == 0)
					{
						this.player.visible = false;
						this.player.state = 4;
						return;
					}
					this.player.visible = true;
					this.player.state = 4;
				}
			}
		}
	}

	/**
	 * Drops the level's lanes, tiles, enemy images and cutscene art before the next level or
	 * screen is set up.
	 */
	private void releaseLevel()
	{
		if(this.lanes != null)
		{
			this.lanes = null;
		}

		this.stageTiles = null;
		this.releaseEnemySprites();
		this.releaseCutscene();
	}

	/**
	 * Cleared images make startLevel load them again.
	 */
	private void releaseEnemySprites()
	{
		this.enemyImage3 = null;
		this.enemyImage2 = null;
		this.enemyImage1 = null;
		this.enemyImage0 = null;
	}

	/**
	 * Copies score, lives, combo, level, bank and cutscene checkpoint into GameCore's saved fields
	 * and writes them through config.save. It runs whenever a cutscene or result screen moves on
	 * to a new level.
	 */
	private static void saveProgress()
	{
		GameCore.savedScore = GameCore.totalScore;
		GameCore.savedLives = GameCore.lives;
		GameCore.savedCombo = GameCore.comboCount;
		GameCore.savedLevel = GameCore.levelIndex;
		GameCore.savedBonus = GameCore.bank;
		GameCore.savedCheckpoint = GameCore.cutsceneIndex;
		GameCore.config.save();
	}

	private void releaseCutscene()
	{
		if(this.imgBack != null)
		{
			this.imgBack = null;
		}

		if(this.imgSkyA != null)
		{
			this.imgSkyA = null;
		}

		if(this.imgSkyB != null)
		{
			this.imgSkyB = null;
		}

		if(this.imgGround != null)
		{
			this.imgGround = null;
		}

		if(this.imgBack != null)
		{
			this.imgBack = null;
		}

		if(this.imgMid != null)
		{
			this.imgMid = null;
		}

		if(this.imgRight != null)
		{
			this.imgRight = null;
		}
	}

	/**
	 * Dispatches a key by screenState and ignores keys during loading. State 2 drives the pause
	 * menu. Every other state first handles name entry (18) and play (4), then maps key 15 to 29;
	 * 8, 21 and 27 act as confirm and 29 as the alternate choice for the current prompt.
	 */
	public final void onEvent(int key)
	{
		if(GameCore.loading)
		{
			return;
		}

		switch(GameCore.screenState)
		{
			case 2:
			{
				switch(key)
				{
					case 1:
					case 18:
					{
						if(screenId == 2)
						{
							this.canvas.scroller.scroll(true);
						}
						else
						{
							menu.moveUp(screenId);
						}
						return;
					}
					case 6:
					case 24:
					{
						if(screenId == 2)
						{
							this.canvas.scroller.scroll(false);
						}
						else
						{
							menu.moveDown(screenId);
						}
						return;
					}
					case 15:
					case 29:
					{
						if(menu.canGoBack(screenId))
						{
							this.openMenu(menu.backTarget(screenId), false);
						}
						return;
					}
					case 21:
					case 27:
					{
						boolean resumed = false;
						// The menu's picked index becomes the page's selection before it is acted
						// on.
						menu.pages[screenId].selected = (byte) GameCanvas.pickedIndex;
						switch(screenId)
						{
							case 0:
							{
								if(menu.items[menu.pages[screenId].selected].textId != -1
									&& menu.items[menu.pages[screenId].selected].textId != -2)
								{
									switch(menu.items[menu.pages[screenId].selected].textId)
									{
										// Texts 10 and 11 are the two faces of the sound item.
										// Choosing one switches sound and swaps GameCore.soundIcon
										// to the other face.
										case 10:
										{
											GameCore.soundIcon = 11;
											GameCanvas.soundOn = false;
											this.canvas.stopSound();
											break;
										}
										case 11:
										{
											GameCore.soundIcon = 10;
											GameCanvas.soundOn = true;
											this.canvas.stopSound();
											this.canvas.playSound((byte) 3);
											break;
										}
										case 21:
										{
											// Resuming restarts the timer, unloads the menu and
											// returns to play. The resumed flag stops the page
											// navigation below.
											resumed = true;
											GameCore.timer.restart();
											menu.unload();
											GameCore.screenState = 4;
											GameCore.pendingKey = -1;
											break;
										}
									}
								}
								break;
							}
							case 3:
							{
								// Page 3 quits to the main screen on key 27 (keys 8 and 21 do
								// nothing here), releasing game and menu resources.
								if(key != 8 && key != 21)
								{
									GameScreenController.currentScreen = 0;
									GameCore.menuIndex = 0;
									BaseScreen.setState(1, true);
									this.releaseResources(4);
									this.releaseResources(2);
									if(GameCore.levelIndex == 0)
									{
										GameCore.cutsceneIndex = 0;
									}
									this.releaseLevel();
									break;
								}
								return;
							}
						}

						// Any other selection opens its target page, resetting it when it differs
						// from the current page.
						if(!resumed && menu.canSelect(screenId))
						{
							int target = menu.selectTarget(screenId);
							boolean reset;
							if(target != screenId)
							{
								reset = true;
							}
							else
							{
								reset = false;
							}
							this.openMenu(target, reset);
						}
						return;
					}
				}
				return;
			}
			default:
			{
				if(GameCore.screenState == 18)
				{
					if(key == 29)
					{
						GameScreenController.currentScreen = 0;
						GameCore.menuIndex = 0;
						BaseScreen.setState(1, true);
						return;
					}

					// Map number keys to their character codes for name entry
					if(key == 16)
					{
						key = 48;
					}
					if(key == 17)
					{
						key = 49;
					}
					if(key == 18)
					{
						key = 50;
					}
					if(key == 19)
					{
						key = 51;
					}
					if(key == 20)
					{
						key = 52;
					}
					if(key == 21)
					{
						key = 53;
					}
					if(key == 22)
					{
						key = 54;
					}
					if(key == 23)
					{
						key = 55;
					}
					if(key == 24)
					{
						key = 56;
					}
					if(key == 25)
					{
						key = 57;
					}
					if(key == 3)
					{
						key = 35;
						GameCore.config.skipNext = true;
					}
					GameCore.config.handleKey(key);
					return;
				}

				if(GameCore.screenState == 4)
				{
					// Debug keys: 3 jumps to the ending, and 17 fills the meter past its height so
					// the level clears.
					if(GameCore.debugMode)
					{
						switch(key)
						{
							case 3:
							{
								GameCore.endingStep = 2;
								GameCore.screenState = 30;
								this.loadResources(0, GameCore.screenState);
								break;
							}
							case 17:
							{
								this.progress = this.meterHeight + 2;
								break;
							}
						}
					}

					// Moves are accepted only on frame 0 of the current animation.
					if(this.player.frame == 0)
					{
						this.handleGameKey(key);
					}
				}

				if(key == 15)
				{
					key = 29;
				}

				switch(key)
				{
					case 1:
					case 18:
					{
						if(GameCore.screenState == 7)
						{
							this.canvas.scroller.scroll(true);
							return;
						}
						break;
					}
					case 6:
					case 24:
					{
						if(GameCore.screenState == 7)
						{
							this.canvas.scroller.scroll(false);
						}
						break;
					}
					case 8:
					case 21:
					case 27:
					{
						switch(GameCore.screenState)
						{
							case 4:
							{
								if(key == 27)
								{
									this.openMenu(0, true);
									GameCore.screenState = 2;
									this.loadResources(0, GameCore.screenState);
									GameCore.menuIcon = null;
									return;
								}
								break;
							}
							case 7:
							{
								// Outside the level 0 and level 8 intros, a cutscene confirm
								// starts the next level; at level 19 the ending (state 30) follows
								// instead.
								if(GameCore.levelIndex != 0 && GameCore.levelIndex != 8)
								{
									if(GameCore.levelIndex == 19)
									{
										this.releaseLevel();
										GameCore.screenState = 30;
										this.loadResources(0, 30);
										GameCore.endingStep = 2;
										this.canvas.playSound((byte) 4);
										return;
									}

									this.releaseLevel();
									GameCore.cutsceneIndex++;
									this.loadCutscene();
									this.layoutCutsceneText();
									GameCore.screenState = 4;
									this.releaseCutscene();
									GameCore.levelIndex++;
									saveProgress();
									this.startLevel();
									return;
								}

								// Intro sequences run until cutsceneIndex reaches 2 at level 0 or
								// 5 at level 8, then switch to state 31 with loading started.
								if(GameCore.cutsceneIndex >= 2 && GameCore.levelIndex == 0
									|| GameCore.cutsceneIndex >= 5 && GameCore.levelIndex == 8)
								{
									GameCore.screenState = 31;
									GameCore.loading = true;
									GameCore.loadCounter = 0;
									GameCore.cutsceneIndex++;
									this.layoutCutsceneText();
									this.releaseCutscene();
									System.out.println(" pCommonData.iCutSceenIndex ==" + GameCore.cutsceneIndex);
									return;
								}

								// Otherwise the intro moves on to its next cutscene page.
								this.releaseCutscene();
								GameCore.cutsceneIndex++;
								this.loadCutscene();
								this.layoutCutsceneText();
								return;
							}
							case 11:
							{
								// Ordinary levels go straight to the next level. Level 7 moves to
								// level 8 and its intro. Levels 3, 11, 15 and 19 show a cutscene
								// first, whose confirm then advances the level.
								if(GameCore.levelIndex != 3 && GameCore.levelIndex != 7 && GameCore.levelIndex != 11
									&& GameCore.levelIndex != 15 && GameCore.levelIndex != 19)
								{
									GameCore.screenState = 4;
									this.releaseLevel();
									this.releaseResultSprites();
									GameCore.levelIndex++;
									saveProgress();
									this.startLevel();
									return;
								}

								if(GameCore.levelIndex == 7)
								{
									this.releaseLevel();
									GameCore.screenState = 7;
									GameCore.levelIndex++;
									saveProgress();
									this.startLevel();
									this.loadCutscene();
									this.layoutCutsceneText();
									return;
								}

								GameCore.screenState = 7;
								this.loadCutscene();
								this.layoutCutsceneText();
								this.progress = 0;
								return;
							}
							case 25:
							{
								// Key 27 restarts the level behind the loading screen.
								if(key != 21 && key != 8)
								{
									GameCore.continueFlag = false;
									this.startLevel();
									GameCore.loading = true;
									GameCore.loadCounter = 0;
									return;
								}
								return;
							}
							case 26:
							{
								GameCore.promptActive = false;
								GameCore.screenState = 18;
								return;
							}
							case 27:
							{
								// With lives left the player respawns. Otherwise the round is
								// scored as a game over and, in mode 0, lives and combo are
								// reloaded before the level restarts.
								if(key != 21 && key != 8)
								{
									if(GameCore.lives > 0)
									{
										GameCore.screenState = 4;
										this.respawn();
										this.onGround = false;
										if(GameCore.gameMode == 2)
										{
											GameCore.active = true;
											return;
										}
										break;
									}

									this.scoreGameOver();
									GameCore.screenState = 4;
									// scoreGameOver has just set gameOverScored, so the else
									// branches decide. Saved lives and combo are restored unless
									// savedLives is 1, in which case play restarts with startLives
									// and no combo.
									if(GameCore.gameMode == 0)
									{
										if(!this.gameOverScored)
										{
											if(GameCore.config.hasSaved())
											{
												GameCore.config.load();
												if(GameCore.bank > GameCore.savedScore)
												{
													GameCore.bank = GameCore.savedScore;
												}
												GameCore.lives = GameCore.savedLives;
												GameCore.comboCount = GameCore.savedCombo;
											}
										}
										else if(GameCore.savedLives != 1)
										{
											GameCore.lives = GameCore.savedLives;
											GameCore.comboCount = GameCore.savedCombo;
										}
										else
										{
											GameCore.lives = Config.startLives;
											GameCore.comboCount = 0;
										}
									}

									this.startLevel();
									this.onGround = false;
									if(GameCore.gameMode == 2)
									{
										GameCore.active = true;
										return;
									}
									break;
								}
								return;
							}
							case 28:
							{
								return;
							}
							case 29:
							{
								// A positive bank is submitted and the name-entry state 18
								// follows.
								if(GameCore.bank > 0L)
								{
									GameCore.config.submit(GameCore.bank);
									GameCore.screenState = 18;
									this.releaseResources(4);
									if(GameCore.gameMode == 2)
									{
										GameCore.active = true;
										return;
									}
								}
								break;
							}
							case 30:
							{
								if(GameCore.bank > 0L)
								{
									this.releaseResources(30);
									GameCore.config.submit(GameCore.bank);
									GameCore.screenState = 18;
									SaveData.commit();
									return;
								}
								break;
							}
							case 31:
							{
								GameCore.screenState = 4;
								this.startLevel();
								return;
							}
							case 32:
							{
								// Key 27 restores the saved progress behind a loading screen.
								if(key != 21 && key != 8)
								{
									GameCore.loadCounter = 0;
									GameCore.loading = true;
									this.onGround = false;
									if(GameCore.config.hasSaved())
									{
										GameCore.config.load();
										GameCore.roundScore = 0L;
										GameCore.bank = GameCore.savedBonus;
										GameCore.cutsceneIndex = GameCore.savedCheckpoint;
										GameCore.lives = GameCore.savedLives;
										GameCore.comboCount = GameCore.savedCombo;
										return;
									}
									break;
								}
								return;
							}
							default:
							{
								return;
							}
						}
						break;
					}
					case 29:
					{
						switch(GameCore.screenState)
						{
							// The alternate key leaves through BaseScreen.setState from state 25,
							// submits the score from 27, restarts at level 0 from 29, and from 32
							// wipes the save and begins a new game with the intro.
							case 25:
							{
								BaseScreen.setState(1, true);
								return;
							}
							case 27:
							{
								this.scoreGameOver();
								GameCore.config.submit(GameCore.bank);
								GameCore.screenState = 18;
								if(GameCore.gameMode == 2)
								{
									GameCore.active = true;
									return;
								}
								return;
							}
							case 29:
							{
								GameCore.roundScore = 0L;
								this.startLevel();
								GameCore.levelIndex = 0;
								GameCore.screenState = 4;
								break;
							}
							case 32:
							{
								GameCore.bank = 0L;
								this.lanes.phase = 0;
								GameCore.cutsceneIndex = 0;
								GameCore.levelIndex = 0;
								Config.resetStatics();
								GameCore.config.save();
								this.startLevel();
								GameCore.screenState = 7;
								this.loadCutscene();
								this.layoutCutsceneText();
								return;
							}
						}
						return;
					}
				}
				break;
			}
		}
	}

	public final void tick()
	{
	}

	/**
	 * Draws the ending text 55 centred across the screen and vertically within the area above the
	 * soft-key bar, clearing the screen first once loading has reached 100 percent.
	 */
	private void drawEnding(Graphics graphics)
	{
		if(this.loadPercent >= 100)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		}

		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.textBox.wrap(GameCanvas.tileset, GameCanvas.texts.get(55), GameCore.screenWidth);
		MenuScreen.boxHeight = GameCanvas.textBox.totalHeight();
		MenuScreen.boxY = (GameCore.screenHeight - GameCore.softKeyBar.getHeight()) - MenuScreen.boxHeight >> 1;
		GameCanvas.textBox.draw(graphics,
			GameCore.screenWidth - GameCanvas.tileset.stringWidth(GameCanvas.texts.get(55)) >> 1,
			MenuScreen.boxY, 20);
	}

	/**
	 * Scores a level clear and banks it. A game over scored earlier is first taken back out of the
	 * bank. Example: health bar 40, 3 lives, 5 item hits and 200 bonus points give 1000 + 340 +
	 * 700 = 2040.
	 */
	private void scoreLevelClear()
	{
		this.clearBonus = 1000;
		if(this.gameOverScored)
		{
			GameCore.bank -= GameCore.savedScore;
			this.gameOverScored = false;
		}

		this.healthBonus = this.healthWidth + GameCore.lives * 100;
		this.itemBonus = 100 * GameCore.hits + this.core.bonusPoints;
		GameCore.totalScore = this.clearBonus + this.healthBonus + this.itemBonus;
		GameCore.roundScore += (this.clearBonus + this.healthBonus + this.itemBonus);
		GameCore.bank += GameCore.roundScore;
	}

	/**
	 * Scores only item bonuses for a failed round and banks them. savedScore and gameOverScored
	 * let the next scoreLevelClear remove this amount again.
	 */
	private void scoreGameOver()
	{
		this.clearBonus = 0;
		this.healthBonus = 0;
		this.itemBonus = 100 * GameCore.hits + this.core.bonusPoints;
		GameCore.roundScore += (this.clearBonus + this.healthBonus + this.itemBonus);
		GameCore.bank += GameCore.roundScore;
		this.gameOverScored = true;
		GameCore.savedScore = GameCore.roundScore;
		this.gameOverScored = true;
	}

	/**
	 * Paints whatever the current screenState shows; states with no case draw nothing.
	 */
	private void drawState(Graphics graphics)
	{
		switch(GameCore.screenState)
		{
			case 1:
			{
				this.drawGame(graphics);
				return;
			}
			case 2:
			{
				// Pages 1 and 3 draw the game first, then the black fill covers the screen before
				// the menu is drawn.
				if(screenId == 1 || screenId == 3)
				{
					this.drawGame(graphics);
				}

				MenuScreen screen = menu;
				int page = screenId;
				screen.textPos.y = 60;
				if(page != -1)
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					if(page == 2)
					{
						if(screen.pages[page].titleId != -1)
						{
							GameCanvas.tileset.setFont(GameCanvas.menuFont);
							GameCanvas.tileset.drawText(graphics, GameCanvas.texts.get(screen.pages[page].titleId), GameCore.screenWidth >> 1, 8, 17);
						}

						screen.canvas.scroller.paint(graphics, screen.textPos.y, true);
						graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					}
					else if(page == 3)
					{
						GameCanvas.tileset.setFont(GameCanvas.glyphs);
						GameCore.drawBox(graphics, 0, MenuScreen.boxY - MenuScreen.margin, GameCore.screenWidth, MenuScreen.boxHeight);
						GameCanvas.textBox.draw(graphics, MenuScreen.margin,
							MenuScreen.boxY + (MenuScreen.boxHeight - GameCanvas.tileset.stringHeight("A") * GameCanvas.textBox.lineCount() >> 2), 17);
					}
					else
					{
						GameCanvas.tileset.setFont(GameCanvas.glyphs);
						graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
						subState = screen.pages[page].selected;
						int visibleCount = screen.visibleCount;
						if(screen.items[0].textId == -2)
						{
							visibleCount = 0;
						}

						// Lists items in itemOrder until an unused slot (−1) or an item with no
						// text. A first item with text id −2 hides the whole list.
						for(int i = 0; i < visibleCount && screen.itemOrder[i] != -1 && screen.items[screen.itemOrder[i]].textId != -1; i++)
						{
							int item = screen.itemOrder[i];
							GameCanvas.tileset.setFont(GameCanvas.menuFont);
							if(screen.items[item].textId != -1 && screen.items[item].textId != -2)
							{
								if(screen.pages[page].selected == item)
								{
									GameCanvas.tileset.stringWidth(GameCanvas.texts.get(22).toUpperCase().toString());
									// The cursor image holds three frames; cursorFrame cycles 0 to
									// 2 on each draw and is selected by clipping as in
									// drawEnemies.
									if(screen.cursorFrame < 2)
									{
										screen.cursorFrame++;
									}
									else
									{
										screen.cursorFrame = 0;
									}

									int labelWidth = GameCanvas.tileset.stringWidth(GameCanvas.texts.get(11).toUpperCase().toString());
									int cursorX = GameCore.halfWidth - (labelWidth >> 1) - screen.cursorImage.getWidth() / 3;
									int charHeight = GameCanvas.tileset.charHeight('A');
									switch(screen.cursorFrame)
									{
										case 0:
										{
											graphics.setClip(cursorX, screen.itemPos[i].y - (charHeight >> 1), screen.cursorImage.getWidth() / 3, screen.cursorImage.getHeight());
											graphics.drawImage(screen.cursorImage, cursorX, screen.itemPos[i].y - (charHeight >> 1), 20);
											graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
											break;
										}
										case 1:
										{
											graphics.setClip(cursorX, screen.itemPos[i].y - (charHeight >> 1), screen.cursorImage.getWidth() / 3, screen.cursorImage.getHeight());
											graphics.drawImage(screen.cursorImage, cursorX - screen.cursorImage.getWidth() / 3, screen.itemPos[i].y - (charHeight >> 1), 20);
											graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
											break;
										}
										case 2:
										{
											graphics.setClip(cursorX, screen.itemPos[i].y - (charHeight >> 1), screen.cursorImage.getWidth() / 3, screen.cursorImage.getHeight());
											graphics.drawImage(screen.cursorImage, cursorX - (screen.cursorImage.getWidth() / 3 << 1), screen.itemPos[i].y - (charHeight >> 1), 20);
											graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
											break;
										}
									}
								}

								String label = GameCanvas.texts.get(screen.items[item].textId);
								GameCanvas.tileset.drawText(graphics, label, GameCore.screenWidth >> 1, screen.itemPos[i].y, 17);
							}
						}
					}

					if(page == 2)
					{
						GameCore.drawSoftKeys(screen.pages[page].leftKey, screen.pages[page].rightKey, graphics);
					}
					else
					{
						GameCore.drawSoftKeys(screen.pages[page].leftKey, screen.pages[page].rightKey, graphics);
					}
					graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				}
				return;
			}
			case 4:
			{
				this.drawGame(graphics);
				// The menu icon is loaded on first use and centred on the soft-key bar at
				// softKeyCenter.
				if(GameCore.menuIcon == null)
				{
					GameCore.menuIcon = Resources.getImage(29696);
				}

				graphics.drawImage(GameCore.softKeyBar, 0, GameCore.screenHeight - GameCore.softKeyBar.getHeight(), 20);
				graphics.drawImage(GameCore.menuIcon, ScreenMetrics.softKeyCenter - (GameCore.menuIcon.getWidth() >> 1),
					GameCore.screenHeight - GameCore.softKeyBar.getHeight()
						+ ((GameCore.softKeyBar.getHeight() >> 1) - (GameCore.menuIcon.getHeight() >> 1)), 20);
				return;
			}
			case 6:
			{
				return;
			}
			case 7:
			{
				this.drawBackground(graphics);
				this.drawCutscene(graphics);
				GameCore.drawSoftKeys(39, -1, graphics);
				return;
			}
			case 11:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				this.drawResults(graphics);
				GameCore.drawSoftKeys(39, -1, graphics);
				break;
			}
			case 18:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				GameCore.config.update();
				GameCore.config.paint(graphics);
				return;
			}
			case 25:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				this.drawMessage(graphics, GameCanvas.texts.get(12));
				return;
			}
			case 26:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				GameCanvas.textBox.wrap(GameCanvas.tileset, GameCanvas.texts.get(60), GameCore.screenWidth);
				int boxHeight = GameCanvas.tileset.stringHeight("A") << 1;
				int boxTop = (GameCore.screenHeight >> 1) - (boxHeight >> 1);
				GameCore.drawBox(graphics, 0, boxTop, GameCore.screenWidth, boxHeight);
				GameCanvas.textBox.draw(graphics, GameCore.screenWidth - GameCanvas.textBox.getWidth() >> 1,
					boxTop + (GameCanvas.tileset.charHeight('R') >> 1), 17);
				GameCore.drawSoftKeys(62, -1, graphics);
				return;
			}
			case 27:
			{
				this.drawGame(graphics);
				// Text 76 is shown while lives remain, text 80 when none do.
				if(GameCore.lives > 0)
				{
					this.drawMessage(graphics, GameCanvas.texts.get(76));
				}
				else
				{
					this.drawMessage(graphics, GameCanvas.texts.get(80));
				}
				GameCore.drawSoftKeys(2, 3, graphics);
				return;
			}
			case 28:
			{
				this.drawGame(graphics);
				this.drawScoreTable(graphics);
				GameCore.drawSoftKeys(39, -1, graphics);
				return;
			}
			case 29:
			{
				// With a positive bank the score table is shown; otherwise only text 80 is shown.
				if(GameCore.bank > 0L)
				{
					this.drawGame(graphics);
					this.drawScoreTable(graphics);
					GameCore.drawSoftKeys(35, 48, graphics);
					return;
				}

				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				this.drawMessage(graphics, GameCanvas.texts.get(80));
				GameCore.drawSoftKeys(48, 7, graphics);
				return;
			}
			case 30:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				// Ending layout: digitC is drawn left of centre and passed to GameCore.drawTiled
				// at the centre, digitB sits two image heights above centre and digitA two heights
				// below.
				int sideX = GameCore.halfWidth - this.digitC.getWidth();
				int sideY = GameCore.halfHeight - (this.digitC.getHeight() >> 1);
				graphics.drawImage(this.digitC, sideX, sideY, 20);
				GameCore.drawTiled(graphics, this.digitC, GameCore.halfWidth, sideY, this.digitC.getWidth(), this.digitC.getHeight(), 0, 0, 0);
				int topX = GameCore.halfWidth - (this.digitB.getWidth() >> 1);
				int topY = GameCore.halfHeight - (this.digitB.getHeight() >> 1) - (this.digitB.getHeight() + this.digitB.getHeight());
				graphics.drawImage(this.digitB, topX, topY, 20);
				int bottomX = GameCore.halfWidth - (this.digitA.getWidth() >> 1);
				int bottomY = GameCore.halfHeight - (this.digitA.getHeight() >> 1) + (this.digitA.getHeight() + this.digitA.getHeight());
				graphics.drawImage(this.digitA, bottomX, bottomY, 20);
				GameCore.drawSoftKeys(39, -1, graphics);
				if(this.endDelay < 10 && GameCore.endingStep == 2)
				{
					this.endDelay++;
					return;
				}
				break;
			}
			case 31:
			{
				this.drawEnding(graphics);
				return;
			}
			case 32:
			{
				graphics.setColor(0);
				graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				this.drawMessage(graphics, GameCanvas.texts.get(77));
				GameCore.drawSoftKeys(2, 3, graphics);
				return;
			}
		}
	}

	/**
	 * Draws the cutscene art for the current index over black, then the scrolling text box beneath
	 * it.
	 */
	private void drawCutscene(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		switch(GameCore.cutsceneIndex)
		{
			case 0:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - Config.cutsceneOffset, this.imgBack.getHeight() - this.imgGround.getHeight() - 10, 20);
				graphics.drawImage(this.imgSkyB, GameCore.screenWidth / 3 - this.imgGround.getWidth() - 2,
					this.imgBack.getHeight() - this.imgGround.getHeight() - this.imgSkyA.getHeight() - 10, 20);
				break;
			}
			case 1:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - Config.cutsceneOffset, this.imgBack.getHeight() - this.imgGround.getHeight() - 10, 20);
				graphics.drawImage(this.imgSkyA, GameCore.screenWidth / 3 - this.imgGround.getWidth() - 2,
					this.imgBack.getHeight() - this.imgGround.getHeight() - this.imgSkyB.getHeight() - 10, 20);
				break;
			}
			case 2:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - this.imgGround.getWidth() / 2, this.imgBack.getHeight() - this.imgGround.getHeight(), 20);
				break;
			}
			case 3:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - this.imgGround.getWidth() / 2, this.imgBack.getHeight() - this.imgGround.getHeight(), 20);
				break;
			}
			case 4:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - Config.cutsceneOffset, this.imgBack.getHeight() - this.imgGround.getHeight() - 10, 20);
				graphics.drawImage(this.imgSkyA, GameCore.screenWidth / 3 - this.imgGround.getWidth() - 2,
					this.imgBack.getHeight() - this.imgGround.getHeight() - this.imgSkyA.getHeight() - 10, 20);
				break;
			}
			case 5:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgMid, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2, this.imgBack.getHeight() - this.imgGround.getHeight() / 2 - this.imgGround.getHeight(), 20);
				break;
			}
			case 6:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgMid, 0, 0, 20);
				graphics.drawImage(this.imgGround, GameCore.screenWidth / 2 - this.imgGround.getWidth(),
					this.imgBack.getHeight() - this.imgGround.getHeight() - this.imgGround.getHeight() / 4, 20);
				break;
			}
			case 7:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgRight, this.imgBack.getWidth() - this.imgRight.getWidth(), 0, 20);
				break;
			}
			case 8:
			{
				graphics.drawImage(this.imgBack, 0, 0, 20);
				graphics.drawImage(this.imgRight, this.imgBack.getWidth() - this.imgRight.getWidth(), 0, 20);
				graphics.drawImage(this.imgGround, this.imgBack.getWidth() - this.imgRight.getWidth() + 20,
					this.imgBack.getHeight() - this.imgGround.getHeight() - this.imgGround.getHeight() / 2, 20);
				break;
			}
		}

		GameCanvas.texts.get(82 + GameCore.cutsceneIndex);
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		// The text box fills the space between the cutscene art and the soft-key bar;
		// layoutCutsceneText set the scroller's text.
		MenuScreen.boxHeight = GameCore.screenHeight - this.imgBack.getHeight() - GameCore.softKeyBar.getHeight();
		MenuScreen.boxY = this.imgBack.getHeight();
		GameCore.drawBox(graphics, 0, MenuScreen.boxY - MenuScreen.margin, GameCore.screenWidth, MenuScreen.boxHeight);
		this.canvas.scroller.paint(graphics, MenuScreen.boxY + 14, true);
		graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		GameCore.drawSoftKeys(39, -1, graphics);
	}

	/**
	 * Wraps s into a box centred vertically. Example: margin 4, line height 12 and 2 lines give a
	 * text height of 24 and a box of 48 + 8 = 56, so the text starts (56 − 24) / 4 = 8 pixels into
	 * the box.
	 */
	private void drawMessage(Graphics graphics, String s)
	{
		GameCanvas.textBox.wrap(GameCanvas.tileset, s, GameCore.screenWidth - (MenuScreen.margin << 1));
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		MenuScreen.boxHeight = (GameCanvas.tileset.stringHeight("A") * GameCanvas.textBox.lineCount() << 1) + (MenuScreen.margin << 1);
		MenuScreen.boxY = GameCore.screenHeight - MenuScreen.boxHeight >> 1;
		GameCore.drawBox(graphics, 0, MenuScreen.boxY - MenuScreen.margin, GameCore.screenWidth, MenuScreen.boxHeight);
		GameCanvas.textBox.draw(graphics, MenuScreen.margin,
			MenuScreen.boxY + (MenuScreen.boxHeight - GameCanvas.tileset.stringHeight("A") * GameCanvas.textBox.lineCount() >> 2), 17);
	}

	/**
	 * Sizes the cutscene text box and loads text 82 + cutsceneIndex into the scroller. Example:
	 * screen 320, imgBack 200 and bar 20 give a box of 100; fontHeight 16 gives 20 per line, so 5
	 * − 2 = 3 lines.
	 */
	private void layoutCutsceneText()
	{
		int lines = (MenuScreen.boxHeight = GameCore.screenHeight - this.imgBack.getHeight() - GameCore.softKeyBar.getHeight())
			/ (GameCore.fontHeight + (GameCore.fontHeight >> 2))
			- 2;

		this.canvas.scroller.setText(GameCanvas.texts.get(82 + GameCore.cutsceneIndex), lines, false);
	}

	/**
	 * Draws the results table below animation A. Labels sit at labelX with anchor 20 and values at
	 * labelX + columnWidth with anchor 24. Example: a 240-wide screen gives tableWidth 176, labelX
	 * 37 and a value column ending at 203.
	 */
	private void drawScoreTable(Graphics g)
	{
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.tileset.stringHeight("A");
		GameCanvas.tileset.stringHeight("A");

		int top = Config.resultTop + this.fxSheetA.getHeight(0);
		int cellHeight = GameCanvas.tileset.stringHeight("A") + (GameCanvas.tileset.stringHeight("A") >> 2);
		int tableWidth = GameCore.screenWidth - 64;
		int labelX = (GameCore.screenWidth - tableWidth >> 1) + 5;
		int rowY = top + 5;
		int columnWidth = tableWidth - 10;

		GameCanvas.tileset.drawText(
			g,
			GameCanvas.texts.get(91) + " " + (GameCore.levelIndex + 1) + " " + GameCanvas.texts.get(92),
			GameCore.screenWidth - GameCanvas.tileset.stringWidth(
				GameCanvas.texts.get(91) + " " + (GameCore.levelIndex + 1) + " " + GameCanvas.texts.get(92)) >> 1,
			rowY - (GameCanvas.tileset.stringHeight(GameCanvas.texts.get(50)) << 1),
			20);

		rowY = rowY + cellHeight;
		GameCanvas.tileset.drawText(g, GameCanvas.texts.get(78), labelX, rowY, 20);
		String rowText = Integer.toString(this.clearBonus);
		GameCanvas.tileset.drawText(g, rowText, labelX + columnWidth, rowY, 24);

		rowY = rowY + cellHeight;
		GameCanvas.tileset.drawText(g, GameCanvas.texts.get(79), labelX, rowY, 20);
		rowText = Integer.toString(this.healthBonus);
		GameCanvas.tileset.drawText(g, rowText, labelX + columnWidth, rowY, 24);

		rowY = rowY + cellHeight;
		GameCanvas.tileset.drawText(g, GameCanvas.texts.get(93), labelX, rowY, 20);
		rowText = Integer.toString(this.itemBonus);
		GameCanvas.tileset.drawText(g, rowText, labelX + columnWidth, rowY, 24);

		// The round total and the bank each sit two line heights below the previous row, with a
		// rule drawn between them.
		rowY = rowY + (GameCanvas.tileset.stringHeight("A") + GameCanvas.tileset.stringHeight("A"));
		g.setColor(3394146);
		DeviceScreen.drawLine(
			g,
			labelX - 5 + 4,
			rowY - (GameCanvas.tileset.stringHeight("A") >> 1),
			GameCore.screenWidth - 32 - 4,
			rowY - (GameCanvas.tileset.stringHeight("A") >> 1));
		GameCanvas.tileset.drawText(g, GameCanvas.texts.get(58), labelX, rowY, 20);
		rowText = Long.toString(GameCore.roundScore);
		GameCanvas.tileset.drawText(g, rowText, labelX + columnWidth, rowY, 24);

		rowY = rowY + (GameCanvas.tileset.stringHeight("A") + GameCanvas.tileset.stringHeight("A"));
		g.setColor(7156248);
		DeviceScreen.drawLine(
			g,
			labelX - 5 + 4,
			rowY - (GameCanvas.tileset.stringHeight("A") >> 1),
			GameCore.screenWidth - 32 - 4,
			rowY - (GameCanvas.tileset.stringHeight("A") >> 1));
		GameCanvas.tileset.drawText(g, GameCanvas.texts.get(61), labelX, rowY, 20);
		rowText = Long.toString(GameCore.bank);
		GameCanvas.tileset.drawText(g, rowText, labelX + columnWidth, rowY, 24);
	}

	/**
	 * Tests the player's bounds against each live, unhit enemy. A hit kills the enemy, starts the
	 * trail effect, returns its lane and respawns it; kinds 1, 2, 3 and 5 also take enemyDamage
	 * and start the blink, while kinds 4 and 6 take none.
	 */
	private void checkEnemyHits()
	{
		boolean shifted = false;
		for(int i = this.enemies.length - 1; i >= 0; i--)
		{
			if(this.enemies[i].alive && this.enemies[i].hitState == 0)
			{
				// On kind-2 lanes, the player's bounds are nudged once per call by hitShift − 2,
				// down for direction 0 and up for direction 1, before the tests.
				if(GameCore.laneKind == 2 && !shifted)
				{
					shifted = true;
					switch(GameCore.direction)
					{
						case 0:
						{
							this.player.bounds.y += Config.hitShift - 2;
							break;
						}
						case 1:
						{
							this.player.bounds.y -= Config.hitShift - 2;
							break;
						}
					}
				}

				if(GameCore.intersects(this.player.bounds, this.enemies[i].buffer))
				{
					this.enemies[i].hitState = 2;
					this.enemies[i].length = 0;
					this.enemies[i].position = 0;
					this.enemies[i].alive = false;
					this.trailState.visible = true;

					if(this.player.kind == 3 || this.player.kind == 5 || this.player.kind == 2 || this.player.kind == 1)
					{
						this.core.energy = this.core.energy + Config.enemyDamage;
						GameCore.hitFlag = true;
					}

					if(this.enemies[i].mode == 1 || this.enemies[i].mode == 3)
					{
						this.buffer.append(this.enemies[i].lane);
					}
					this.enemies[i].reset();
					this.spawnEnemies();
				}
			}
		}
	}

	/**
	 * Counts down the power-up. Every timerTickRate frames powerTimer drops by timerDecrement.
	 * Example: a rate of 10, a decrement of 1 and a duration of 30 give 300 frames.
	 */
	private void updatePowerTimer()
	{
		if(GameCore.timerRunning)
		{
			this.timerTick++;
			if(this.timerTick == Config.timerTickRate)
			{
				this.timerTick = 0;
				this.core.powerTimer = this.core.powerTimer - Config.timerDecrement;
			}

			// At expiry the powered kinds return to base (4 to 3, 5 to 2, 6 to 1) with the flash,
			// unless a leap is in progress. In that case timerRunning stays set and this branch
			// runs again on the next frame.
			if(this.core.powerTimer <= 0)
			{
				this.storeFrameSize();

				if(!this.leapLeft && !this.leapUp && !this.leapRight)
				{
					this.releasePlayerSheet();
					this.loadHitSheet();
					this.hitState.visible = true;

					switch(this.player.kind)
					{
						case 4:
						{
							this.player.kind = 3;
							this.player.frame = 0;
							this.player.visible = false;
							if(this.player.dir == 0)
							{
								this.player.state = 0;
								break;
							}
							this.player.state = 1;
							break;
						}
						case 5:
						{
							this.player.kind = 2;
							this.player.frame = 0;
							this.player.visible = false;
							if(this.player.dir == 0)
							{
								this.player.visible = false;
								this.player.state = 0;
							}
							else
							{
								this.player.visible = false;
								this.player.state = 1;
							}
							this.hitDown = false;
							break;
						}
						case 6:
						{
							this.player.kind = 1;
							this.player.frame = 0;
							this.player.visible = false;
							if(this.player.dir == 0)
							{
								this.player.visible = false;
								this.player.state = 0;
								break;
							}
							this.player.visible = false;
							this.player.state = 1;
							break;
						}
					}

					GameCore.hitWindow = false;
					this.player.buildFrames();
					GameCore.timerRunning = false;
					this.player.offset.width = this.player.sheet.sections[this.player.state].width;
					this.player.offset.height = this.player.sheet.sections[this.player.state].height;
				}

				this.refreshFrame();
			}
		}
	}

	/**
	 * Switches to a powered kind: 1 becomes 6, 2 becomes 5 (setting hitDown), 3 becomes 4, and 5
	 * becomes 6 unless hitDown is set. The flash starts, the frames are rebuilt and any leap in
	 * progress is cancelled.
	 */
	private void transform()
	{
		this.loadHitSheet();
		this.hitState.visible = true;
		this.releasePlayerSheet();

		switch(this.player.kind)
		{
			case 1:
			{
				this.player.kind = 6;
				this.player.frame = 0;
				this.player.visible = false;
				if(this.player.dir == 0)
				{
					this.player.visible = false;
					this.player.state = 0;
					break;
				}
				this.player.visible = true;
				this.player.state = 0;
				break;
			}
			case 2:
			{
				this.hitDown = true;
				this.player.kind = 5;
				this.player.frame = 0;
				this.player.visible = false;
				if(this.player.dir == 0)
				{
					this.player.visible = false;
					this.player.state = 0;
					break;
				}
				this.player.visible = true;
				this.player.state = 0;
				break;
			}
			case 3:
			{
				this.player.kind = 4;
				this.player.frame = 0;
				this.player.visible = false;
				if(this.player.dir == 0)
				{
					this.player.visible = false;
					this.player.state = 0;
					break;
				}
				this.player.visible = true;
				this.player.state = 0;
				break;
			}
			case 5:
			{
				if(!this.hitDown)
				{
					this.player.kind = 6;
					this.player.frame = 0;
					this.player.visible = false;
					if(this.player.dir == 0)
					{
						this.player.visible = false;
						this.player.state = 0;
						break;
					}
					this.player.visible = true;
					this.player.state = 0;
				}
				break;
			}
		}

		GameCore.hitWindow = false;
		GameCore.flagTrigger = false;
		this.player.buildFrames();
		this.player.offset.width = this.player.sheet.sections[this.player.state].width;
		this.player.offset.height = this.player.sheet.sections[this.player.state].height;
		this.leapLeft = false;
		this.leapUp = false;
		this.leapRight = false;
	}

	/**
	 * Draws the health bar, the power timer bar, the lives and combo counters and the HUD art, and
	 * manages the countdown animation. healthWidth is barWidth × remaining health / maxDamage.
	 * Example: bar 60, maxDamage 100 and energy 25 give 45.
	 */
	private void drawHud(Graphics g)
	{
		Rect timerBar = new Rect();

		this.hudWidth = hudImage.getWidth() + this.scoreIcon.getWidth();

		int barX = Config.meterBarX;
		int barY = Config.meterBarY;
		int barWidth = Config.meterBarWidth;
		int barHeight = Config.meterBarHeight;

		this.healthWidth = barWidth * (Config.maxDamage - this.core.energy) / Config.maxDamage;
		g.setColor(16711680);
		g.fillRect(barX + 1, barY + 1, this.healthWidth, barHeight - 2);
		// A negative powerTimer is clamped to 0.
		if(this.core.powerTimer >= 0)
		{
			timerBar.set(Config.timerBarX, Config.timerBarY, Config.timerBarWidth * this.core.powerTimer / Config.powerDuration, Config.timerBarHeight);
			g.setColor(16711680);
			g.fillRect(timerBar.x, timerBar.y, timerBar.width, timerBar.height);
		}
		else
		{
			this.core.powerTimer = 0;
		}

		g.setColor(2925278);
		g.fillRect(timerBar.x, timerBar.y, timerBar.width, timerBar.height);

		// When the HUD is wider than the screen, the score icon slides left by the overflow and
		// the counters are placed from the screen's right edge. Lives sit a quarter of the way
		// down the HUD and combo three quarters down.
		if(hudImage.getWidth() + this.scoreIcon.getWidth() > GameCore.screenWidth)
		{
			hudImage.getWidth();
			this.hudOverflow = this.hudWidth - GameCore.screenWidth;
			g.drawImage(this.scoreIcon, hudImage.getWidth() - this.hudOverflow, 0, 20);
			GameCanvas.tileset.drawText(
				g,
				"" + GameCore.lives,
				GameCore.screenWidth - Config.counterOffset,
				(hudImage.getHeight() >> 2) - (GameCanvas.tileset.charHeight('A') >> 1),
				20);
			GameCanvas.tileset.drawText(
				g,
				"" + GameCore.comboCount,
				GameCore.screenWidth - Config.counterOffset,
				(hudImage.getHeight() >> 2) - (GameCanvas.tileset.charHeight('A') >> 1) + (hudImage.getHeight() >> 1),
				20);
		}
		else
		{
			hudImage.getWidth();
			g.drawImage(this.scoreIcon, hudImage.getWidth(), 0, 20);
			GameCanvas.tileset.drawText(
				g,
				"" + GameCore.lives,
				this.hudWidth - Config.counterOffset,
				(hudImage.getHeight() >> 2) - (GameCanvas.tileset.charHeight('A') >> 1),
				20);
			GameCanvas.tileset.drawText(
				g,
				"" + GameCore.comboCount,
				this.hudWidth - Config.counterOffset,
				(hudImage.getHeight() >> 2) - (GameCanvas.tileset.charHeight('A') >> 1) + (hudImage.getHeight() >> 1),
				20);
		}

		g.drawImage(hudImage, 0, 0, 20);

		// The countdown starts on the frame the timer is full, which is the pickup frame, and is
		// hidden with its sheet dropped once the timer reaches 0.
		if(this.core.powerTimer == Config.powerDuration && !this.countdownState.visible)
		{
			this.loadCountdownSheet();
			this.countdownState.visible = true;
		}

		if(this.core.powerTimer > 0)
		{
			if(this.countdownState.visible)
			{
				this.countdownSheet.draw(g, GameCore.drawer, false, 0, this.countdownState.value, 0, 0, 0);
			}
		}
		else
		{
			this.countdownState.visible = false;
			if(this.countdownSheet != null)
			{
				this.countdownSheet = null;
			}
		}
	}

	/**
	 * Draws the progress meter. Direction 0 fills upward from the bottom and direction 1 downward
	 * from the top, with the wall tiles drawn over the fill. Example: meter 200 and progress 50 in
	 * direction 0 fill from trackWidth + 150, 50 pixels high.
	 */
	private void drawProgressMeter(Graphics g)
	{
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		g.setColor(3394146);

		if(GameCore.direction == 0)
		{
			g.fillRect(Config.meterX, Config.trackWidth + this.meterHeight - this.progress, this.wallTop.getWidth(), this.progress);
		}
		else
		{
			g.fillRect(Config.meterX, Config.trackWidth, this.wallTop.getWidth(), this.progress);
		}

		for(int i = 0; i < this.meterHeight; i = i + this.wallTile.getHeight())
		{
			g.drawImage(this.wallTile, Config.meterX, Config.trackWidth + i, 20);
		}

		g.drawImage(this.wallTop, Config.meterX, Config.trackWidth, 20);
		g.drawImage(this.wallBottom, Config.meterX, Config.trackWidth + (this.meterHeight - this.wallBottom.getHeight()), 20);
	}

	/**
	 * Sizes one progress step so the meter fills over the lane length minus four screens. Example
	 * for steady lanes: meter 256, scrollSpeed 4 and 1280 pixels of lane give 256 × 16 / 1280 = 3.
	 * Auto-scrolling lanes divide the meter by the number of laneStep rows instead: with laneStep
	 * 40 that is 32 rows, giving 8.
	 */
	private void computeProgressStep()
	{
		if(GameCore.gameMode != 2 && GameCore.laneKind != 2)
		{
			this.progressStep = this.meterHeight * (Config.scrollSpeed << 2) / (this.lanes.getWidth() - 4 * GameCore.screenHeight);
			return;
		}

		// lanes.getWidth() must exceed four screen heights by at least laneStep, or the division
		// below fails.
		int trackCount = (this.lanes.getWidth() - 4 * GameCore.screenHeight) / Config.laneStep;
		this.progressStep = this.meterHeight / trackCount;
	}

	/**
	 * Draws live enemies from their three-frame strips, clipping to one frame. Ticks 0, 1, 6 and 7
	 * show frame 0; ticks 2, 3, 8 and 9 show frame 1; ticks 4, 5 and 10–12 show frame 2.
	 */
	private void drawEnemies(Graphics g)
	{
		if(GameCore.screenState == 4)
		{
			if(this.frameTick >= 12)
			{
				this.frameTick = 0;
			}
			else
			{
				this.frameTick++;
			}
		}

		for(int i = this.enemies.length - 1; i >= 0; i--)
		{
			if(this.enemies[i].alive)
			{
				switch(this.enemies[i].mode)
				{
					case 0:
					{
						switch(this.frameTick)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage0.getWidth() / 3, this.enemyImage0.getHeight());
								g.drawImage(this.enemyImage0, this.enemies[i].buffer.x, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage0.getWidth() / 3, this.enemyImage0.getHeight());
								g.drawImage(this.enemyImage0, this.enemies[i].buffer.x - this.enemyImage0.getWidth() / 3, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage0.getWidth() / 3, this.enemyImage0.getHeight());
								g.drawImage(this.enemyImage0, this.enemies[i].buffer.x - (this.enemyImage0.getWidth() / 3 << 1), this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 1:
					{
						switch(this.frameTick)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage1.getWidth() / 3, this.enemyImage1.getHeight());
								g.drawImage(this.enemyImage1, this.enemies[i].buffer.x, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage1.getWidth() / 3, this.enemyImage1.getHeight());
								g.drawImage(this.enemyImage1, this.enemies[i].buffer.x - this.enemyImage1.getWidth() / 3, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage1.getWidth() / 3, this.enemyImage1.getHeight());
								g.drawImage(this.enemyImage1, this.enemies[i].buffer.x - (this.enemyImage1.getWidth() / 3 << 1), this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 2:
					{
						switch(this.frameTick)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage2.getWidth() / 3, this.enemyImage2.getHeight());
								g.drawImage(this.enemyImage2, this.enemies[i].buffer.x, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage2.getWidth() / 3, this.enemyImage2.getHeight());
								g.drawImage(this.enemyImage2, this.enemies[i].buffer.x - this.enemyImage2.getWidth() / 3, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage2.getWidth() / 3, this.enemyImage2.getHeight());
								g.drawImage(this.enemyImage2, this.enemies[i].buffer.x - (this.enemyImage2.getWidth() / 3 << 1), this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
					case 3:
					{
						switch(this.frameTick)
						{
							case 0:
							case 1:
							case 6:
							case 7:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage3.getWidth() / 3, this.enemyImage3.getHeight());
								g.drawImage(this.enemyImage3, this.enemies[i].buffer.x, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 2:
							case 3:
							case 8:
							case 9:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage3.getWidth() / 3, this.enemyImage3.getHeight());
								g.drawImage(this.enemyImage3, this.enemies[i].buffer.x - this.enemyImage3.getWidth() / 3, this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
							case 4:
							case 5:
							case 10:
							case 11:
							case 12:
							{
								g.setClip(this.enemies[i].buffer.x, this.enemies[i].buffer.y, this.enemyImage3.getWidth() / 3, this.enemyImage3.getHeight());
								g.drawImage(this.enemyImage3, this.enemies[i].buffer.x - (this.enemyImage3.getWidth() / 3 << 1), this.enemies[i].buffer.y, 20);
								g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
								break;
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Draws and updates one play frame in this order: background, item, player riding auto-scroll,
	 * tile drawing and landing, trap damage, row recycling, player (blinking when hurt), effects,
	 * enemies and hits, HUD, meter, then the fall check and slot update. The player region stored
	 * here is what drawProjectile tests on the next frame.
	 */
	private void drawGame(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		this.drawBackground(g);
		this.drawProjectile(g);

		// Falling means state 8 for kinds 1–3 and state 5 for kinds 4–6; landing is not allowed
		// while falling.
		boolean falling = false;
		switch(this.player.kind)
		{
			case 1:
			case 2:
			case 3:
			{
				if(this.player.state == 8)
				{
					falling = true;
				}
				break;
			}
			case 4:
			case 5:
			case 6:
			{
				if(this.player.state == 5)
				{
					falling = true;
				}
				break;
			}
		}

		// playerBounds reaches 4 pixels below the feet so standing on a tile counts as contact.
		// fallBounds is 6 pixels wider on the left, 10 wider overall and 10 taller, for the trap
		// test.
		Rect fallBounds = new Rect();
		Rect playerBounds = new Rect();
		playerBounds.x = this.player.pos.x;
		playerBounds.y = this.player.pos.y;
		playerBounds.width = this.player.pos.width;
		playerBounds.height = this.player.pos.height + 4;
		fallBounds.x = this.player.pos.x - 6;
		fallBounds.y = this.player.pos.y;
		fallBounds.width = this.player.pos.width + 10;
		fallBounds.height = this.player.pos.height + 10;

		if((GameCore.gameMode == 2 || GameCore.laneKind == 2) && GameCore.active)
		{
			// In mode 2 with direction 1, a player above the top edge loses the ground.
			if(GameCore.direction == 1 && GameCore.gameMode == 2 && this.player.offset.y < 0)
			{
				this.onGround = false;
			}

			switch(GameCore.direction)
			{
				case 0:
				{
					this.player.offset.y += Config.autoScroll;
					break;
				}
				case 1:
				{
					this.player.offset.y -= Config.autoScroll;
					break;
				}
			}

			this.player.lastPos.y = this.player.pos.y;
			this.player.lastPos.width = this.player.pos.width;
			this.player.lastPos.height = this.player.pos.height;
			this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
			this.player.pos.x += this.player.offset.x;
			this.player.pos.y += this.player.offset.y;
		}

		this.core.markDirty(this.player.pos);
		this.core.setRegion(this.player.pos);

		for(int i = 0; i < Config.laneCount; i++)
		{
			for(int j = 0; j < this.stageTiles[i].length; j++)
			{
				// In direction 0, tiles whose top lies below the player's feet are hidden.
				if(this.stageTiles[i][j] != null
					&& this.stageTiles[i][j].posY > this.player.offset.y + this.player.offset.height
					&& GameCore.direction == 0)
				{
					this.stageTiles[i][j].visible = false;
				}
			}
		}

		for(int i = 0; i < Config.laneCount; i++)
		{
			for(int j = 0; j < this.stageTiles[i].length; j++)
			{
				if(this.stageTiles[i][j] == null)
				{
					continue;
				}

				this.stageTiles[i][j].paint(g);

				if(GameCore.screenState != 32
					&& GameCore.screenState != 27
					&& GameCore.screenState != 2
					&& GameCore.screenState != 29)
				{
					// Landing is tested only when not falling and not leaping. A tile in play and
					// not finished becomes hitRow/hitColumn, and the player snaps to it if the
					// tile is stationary. A paused in-play tile also counts. Any other contact
					// leaves the player unsupported.
					if(this.player.state != 8 && !this.leapLeft && !this.leapUp && !this.leapRight)
					{
						if(GameCore.intersects(playerBounds, this.stageTiles[i][j].getBounds()) && !falling)
						{
							this.onGround = true;
							if(this.stageTiles[i][j].inPlay && !this.stageTiles[i][j].finished)
							{
								this.hitRow = i;
								this.hitColumn = j;
								if(this.stageTiles[i][j].stationary)
								{
									this.player.offset.x = this.stageTiles[i][j].posX;
									this.player.lastPos.y = this.player.pos.y;
									this.player.lastPos.width = this.player.pos.width;
									this.player.lastPos.height = this.player.pos.height;
									this.player.pos = this.player.sheet.getFrameBounds(this.player.state, this.player.frame, Config.frameBase, this.player.visible);
									this.player.pos.x += this.player.offset.x;
									this.player.pos.y += this.player.offset.y;
									this.player.bounds.x = this.player.offset.x + this.player.frameBounds.x;
								}
							}
							else if(this.stageTiles[i][j].inPlay && this.stageTiles[i][j].paused)
							{
								this.onGround = true;
								this.hitRow = i;
								this.hitColumn = j;
							}
							else
							{
								this.onGround = false;
							}

							// Centres the player on the recorded tile. Example: a tile 48 wide
							// with a player 24 wide gives posX + 12.
							this.player.offset.x = this.stageTiles[this.hitRow][this.hitColumn].posX
								+ (this.stageTiles[this.hitRow][this.hitColumn].image.getWidth()
									- this.player.sheet.sections[this.player.state].width) / 2;
						}
					}

					// A trap tile (state 1 or 2) whose ropeFrame is past a quarter of trapCycle
					// hurts a grounded player of kind 1, 2, 3 or 5 who overlaps it.
					if((this.stageTiles[i][j].state == 1 || this.stageTiles[i][j].state == 2)
						&& this.stageTiles[i][j].ropeFrame > Config.trapCycle >> 2
						&& this.onGround)
					{
						if(GameCore.intersects(fallBounds, this.stageTiles[i][j].getBounds())
							&& (this.player.kind == 3 || this.player.kind == 5 || this.player.kind == 2 || this.player.kind == 1))
						{
							GameCore.hitFlag = true;
							this.core.energy = this.core.energy + Config.trapDamage;
						}
					}

					if(this.stageTiles[i][j].posY > this.player.offset.y + this.player.offset.height && GameCore.direction == 0)
					{
						this.stageTiles[i][j].visible = false;
					}
				}
			}
		}

		for(int i = 0; i < Config.laneCount; i++)
		{
			for(int j = 0; j < this.stageTiles[i].length; j++)
			{
				// Each tile that has left play triggers recycleRow for its row.
				if(this.stageTiles[i][j] != null && !this.stageTiles[i][j].inPlay)
				{
					this.recycleRow(i);
				}
			}
		}

		if(GameCore.screenState != 27)
		{
			Animation hero = this.player;
			if(hero.shown)
			{
				if(GameCore.hitFlag)
				{
					// Blink the player while hurt
					hero.blink++;
					if(hero.blink == 2 || hero.blink == 4 || hero.blink == 6 || hero.blink == 8)
					{
						hero.sheet.draw(g, GameCore.drawer, hero.visible, hero.state, hero.frame, hero.offset.x, hero.offset.y, 0);
					}

					if(hero.blink == 10)
					{
						GameCore.hitFlag = false;
						hero.blink = 0;
					}
				}
				else if(hero.state == 5)
				{
					// State 5 is drawn 27 pixels further left when the visible flag is false.
					if(!hero.visible)
					{
						hero.sheet.draw(g, GameCore.drawer, hero.visible, hero.state, hero.frame, hero.offset.x - 27, hero.offset.y, 0);
					}
					else
					{
						hero.sheet.draw(g, GameCore.drawer, hero.visible, hero.state, hero.frame, hero.offset.x, hero.offset.y, 0);
					}
				}
				else
				{
					hero.sheet.draw(g, GameCore.drawer, hero.visible, hero.state, hero.frame, hero.offset.x, hero.offset.y, 0);
				}
			}
		}

		if(GameCore.effectActive)
		{
			this.drawPickupEffect(g);
		}

		this.drawTransformEffect(g);
		this.drawEnemies(g);

		if(this.trailState.visible)
		{
			g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			this.trailSheet.draw(g, GameCore.drawer, false, 0, this.trailState.value, this.player.offset.x, this.player.offset.y, 0);
		}

		// No enemy hits are tested while in fall state 5.
		if(this.player.state != 5)
		{
			this.checkEnemyHits();
		}

		this.drawHud(g);

		if(GameCore.gameMode == 0)
		{
			this.drawProgressMeter(g);
		}

		if(GameCore.debugMode)
		{
			g.setColor(0);
			g.fillRect(GameCore.screenWidth / 2, GameCore.screenHeight - 30, 30, 30);
		}

		if(this.player.state != 8)
		{
			if(this.flashTimer > 0)
			{
				this.flashTimer--;
			}
			else
			{
				this.flashTimer = 0;
			}
		}

		if(GameCore.screenState != 32)
		{
			this.checkFall();
		}

		updateSlots();
	}

	/**
	 * Plays the pickup effect once, centred under the player's feet. On its last frame it ends the
	 * effect and marks the item as collected.
	 */
	private void drawPickupEffect(Graphics g)
	{
		int x = this.player.pos.x + (this.player.pos.width - GameCore.countdownAnim.sections[0].width) / 2;
		int y = this.player.pos.y + this.player.pos.height - GameCore.countdownAnim.sections[0].height;

		GameCore.countdownAnim.draw(g, GameCore.drawer, false, 0, GameCore.effectFrame, x, y, 0);

		if(GameCore.effectFrame < GameCore.countdownAnim.sections[0].pageCount - 1)
		{
			GameCore.effectFrame++;
			return;
		}

		GameCore.effectActive = false;
		GameCore.effectFrame = 0;
		this.projectile.alive = false;
	}

	/**
	 * Starts and runs a fall when the player loses the ground. It does nothing in states 27 and 29
	 * or during a leap. The player counts as off the ground when more than half its height is
	 * above the top, when x is below −10, or when its right edge passes the screen.
	 */
	private void checkFall()
	{
		if(GameCore.screenState != 27
			&& GameCore.screenState != 29
			&& !this.leapLeft
			&& !this.leapUp
			&& !this.leapRight)
		{
			if(this.player.offset.y < 0 - this.player.sheet.sections[this.player.state].height / 2)
			{
				this.onGround = false;
			}

			if(this.player.offset.x < -10
				|| this.player.offset.x + this.player.sheet.sections[this.player.state].width > GameCore.screenWidth)
			{
				this.onGround = false;
			}

			if(!this.onGround)
			{
				// Kind-2 lanes add 1 per frame and other lanes 5, so the fall takes 30 or 6 frames
				// before a life can be lost.
				if(GameCore.laneKind == 2)
				{
					this.fallCount++;
				}
				else
				{
					this.fallCount += 5;
				}

				GameCore.active = false;

				if(this.hitState != null)
				{
					this.hitState.visible = false;
				}

				for(int i = 0; i < Config.laneCount; i++)
				{
					for(int j = 0; j < this.stageTiles[i].length; j++)
					{
						if(i == 0)
						{
							this.lastBottom = this.player.offset.y + this.player.offset.height;
						}

						if(this.stageTiles[i][j] != null
							&& this.stageTiles[i][j].inPlay
							&& this.stageTiles[i][j].posY > this.lastBottom)
						{
							this.stageTiles[i][j].visible = false;
						}
					}
				}

				if(this.player.kind != 1 && this.player.kind != 3 && this.player.kind != 2)
				{
					this.player.state = 5;
				}
				else
				{
					this.player.state = 8;
				}

				// After the fall animation's last frame, the player drops 12 pixels per call and
				// the bounds follow.
				if(this.player.frame >= this.player.sheet.sections[this.player.state].pageCount - 1)
				{
					this.player.offset.y += 12;
					this.player.bounds.y = this.player.offset.y + this.player.frameBounds.y;
				}

				// A life is lost once the count reaches 30 and the player is within half a height
				// of the bottom. At zero lives the game-over prompt (state 27) follows; otherwise
				// the player respawns in play.
				if(this.fallCount >= 30 && this.player.offset.y > GameCore.screenHeight - (this.player.offset.height >> 1))
				{
					this.fallCount = 0;
					if(GameCore.gameMode == 2)
					{
						GameCore.active = false;
					}

					GameCore.lives--;
					GameCore.active = false;

					if(GameCore.lives <= 0)
					{
						GameCore.screenState = 27;
						this.canvas.stopSound();
						this.canvas.playSound((byte) 1);
						this.respawn();
						return;
					}

					GameCore.screenState = 4;
					this.respawn();
					this.onGround = false;

					if(GameCore.gameMode == 2)
					{
						GameCore.active = true;
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * Fills slots 2 to 5 from the HUD height: 2, 4 and 3 sit under the HUD at the left, one third
	 * across and two thirds across, and 5 sits one HUD height above the bottom.
	 */
	private static void updateSlots()
	{
		slotX[2] = 0;
		slotY[2] = hudImage.getHeight();

		slotX[3] = GameCore.screenWidth - GameCore.screenWidth / 3;
		slotY[3] = hudImage.getHeight();

		slotX[4] = GameCore.screenWidth / 3;
		slotY[4] = hudImage.getHeight();

		slotX[5] = 0;
		slotY[5] = GameCore.screenHeight - hudImage.getHeight();
	}

	public static void spawnAt(int value)
	{
	}
}
