package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a sprite placed in a grid column in the different stages of the game.
 * Handles movement, animation, collision detection, and rendering.
 */
public final class StageSprite extends BaseScreen {

	/** Whether the sprite is still in play */
	boolean inPlay;

	/** Set once the hit animation has started; the plain image is no longer drawn */
	private boolean over;

	/** When set, the sprite slides from side to side */
	boolean stationary;

	/** Whether the sprite has been hit */
	private boolean touched;

	/** Grid column of the sprite */
	short column;

	/** X and Y coordinates of the sprite */
	short posX;
	short posY;

	/** Grid row of the sprite */
	private short row;

	/** The state (kind) of the sprite */
	short state;

	private short hits;
	private short animFrame;
	public Image image;
	private short ropeDelay = 0;
	private GameCore game;
	int ropeFrame = 0;
	boolean reversed;
	boolean paused;

	/** Set when the hit animation has played all its frames */
	boolean finished;

	boolean visible;
	private int shotInterval;

	public StageSprite() {
		game = (GameCore) BaseScreen.lock;
		setupState();
	}

	/**
	 * Creates a sprite at the given grid position.
	 *
	 * @param col        the column index in the grid
	 * @param row        the row index in the grid
	 * @param state      not used
	 * @param lane       not used
	 * @param stationary not used
	 * @param active     whether the sprite is visible
	 */
	public StageSprite(short col, short row, short state,
			short lane, boolean stationary, boolean active) {
		reset(col, row, (short) 1, (short) 0, false, active);
	}

	/**
	 * Initializes the sprite's state based on the current level and configurations.
	 */
	private void setupState() {
		if (GameCore.levelIndex == 19)
			System.out.println(" level no = 20 **********");

		short[] defaultStates = {1, 2, 3, 4, 0, 1, 2, 4, 5, 1, 2, 6, 7, 8, 9, 1, 2, 10, 11, 1, 2, 12, 13, 14};
		short[] defaultStates1 = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

		if (GameCore.gameMode == 2 || GameCore.laneKind == 2) {
			if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
				state = defaultStates1[GameCore.randomInt(0, defaultStates1.length - 1)];
			else
				state = defaultStates[GameCore.randomInt(0, defaultStates.length - 1)];
		} else {
			// set states according to levels
			switch (GameCore.levelIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					short[] laterStates0to3 = new short[] { 3, 1, 2, 3, 0, 4, 1, 7, 3 };
					short[] earlyStates0to3 = new short[] { 3, 4, 7 };
					if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
						state = earlyStates0to3[GameCore.randomInt(0, earlyStates0to3.length - 1)];
					else
						state = laterStates0to3[GameCore.randomInt(0, laterStates0to3.length - 1)];
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					short[] laterStates4to7 = new short[] { 2, 3, 1, 4, 0, 2, 5, 1, 6, 5, 2, 8, 1, 9 };
					short[] earlyStates4to7 = { 3, 4, 5, 6, 8, 9 };
					if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
						state = earlyStates4to7[GameCore.randomInt(0, earlyStates4to7.length - 1)];
					else
						state = laterStates4to7[GameCore.randomInt(0, laterStates4to7.length - 1)];
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					short[] laterStates8to11 = new short[] { 2, 1, 5, 1, 11, 0, 2, 1, 12, 13, 1 };
					short[] earlyStates8to11 = new short[] { 5, 9, 11, 12, 13, 15 };
					if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
						state = earlyStates8to11[GameCore.randomInt(0, earlyStates8to11.length - 1)];
					else
						state = laterStates8to11[GameCore.randomInt(0, laterStates8to11.length - 1)];
					break;
				case 12:
				case 13:
				case 14:
				case 15:
					short[] laterStates12to15 = new short[] { 2, 1, 5, 6, 0, 4, 2, 7, 1, 3, 8, 1, 2, 11, 1, 2, 12, 1, 2, 0, 13 };
					short[] earlyStates12to15 = new short[] { 5, 6, 4, 7, 3, 8, 11, 15, 12, 13 };
					if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
						state = earlyStates12to15[GameCore.randomInt(0, earlyStates12to15.length - 1)];
					else
						state = laterStates12to15[GameCore.randomInt(0, laterStates12to15.length - 1)];
					break;
				case 16:
				case 17:
				case 18:
				case 19:
					short[] laterStates16to19 = new short[] { 2, 1, 4, 0, 2, 1, 7, 9, 3, 2, 1, 8, 2, 1, 12, 11, 0, 2, 1, 13 };
					short[] earlyStates16to19 = new short[] { 4, 10, 7, 9, 3, 8, 15, 12, 11, 13 };
					if (GameCore.subLevel >= 0 && GameCore.subLevel < 2)
						state = earlyStates16to19[GameCore.randomInt(0, earlyStates16to19.length - 1)];
					else
						state = laterStates16to19[GameCore.randomInt(0, laterStates16to19.length - 1)];
					break;
			}
			// set states according to game styles
			if (GameCore.laneKind == 1) {
				if ((game.jumpCount % game.getJumpInterval()) == 0) {
					state = 3;
				}
			}
			if (stationary)
				state = 3;
		}

		// no special states once the jump count passes the jump interval in phase 2
		if ((game.jumpCount > game.getJumpInterval()) && game.phase == 2)
			state = 3;

		// load the extra images the state needs
		if (state == 0) {
			if (game.bgSheet == null) {
				game.bgSheet = new SpriteSheet();
				game.bgSheet.load(52225);
				game.bgSheet.loadImage(52244);
			}
		} else
		if (state == 1) {
			if (GameCore.overlayImage == null)
				GameCore.overlayImage = Resources.getImage(52245);
		} else
		if (state == 2) {
			if (GameCore.panelImage == null)
				GameCore.panelImage = Resources.getImage(52227);
		}

		// sprite image depends on level and state
		switch (GameCore.levelIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				image = Resources.getImage(52228
						+ state);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (state == 2)
					image = Resources.getImage(52232);
				else if (state == 1)
					image = Resources.getImage(52243);
				else
					image = Resources.getImage(52228
							+ state);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				if (state == 2)
					image = Resources.getImage(52237);
				else if (state == 1)
					image = Resources.getImage(52243);
				else
					image = Resources.getImage(52228
							+ state);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				if (state == 2)
					image = Resources.getImage(52232);
				else if (state == 1)
					image = Resources.getImage(52243);
				else
					image = Resources.getImage(52228
							+ state);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
				if (state == 2)
					image = Resources.getImage(52238);
				else if (state == 1)
					image = Resources.getImage(52243);
				else
					image = Resources.getImage(52228
							+ state);
				break;
		}

		inPlay = true;

		posX = (short) (GameCore.screenWidth / Config.rowCount * column
				+ (GameCore.screenWidth / Config.rowCount - image.getWidth()) / 2);
		switch (GameCore.direction) {
			case 0:
				if (row < Config.laneCount)
					posY = (short) (GameCore.screenHeight
							- image.getHeight() - (row * Config.laneStep) + 20 + LayoutConstants.verticalOffset);
				break;
			case 1:
				if (row < Config.laneCount)
					posY = (short) (0 + image.getHeight()
							+ (row * Config.laneStep) - LayoutConstants.verticalOffset);
				break;
		}
	}

	/**
	 * Resets the sprite with new coordinates and visibility, then picks a new state.
	 *
	 * @param col        the column to reset to
	 * @param row        the row to reset to
	 * @param state      not used; the state is chosen by setupState
	 * @param lane       the new Y coordinate
	 * @param stationary whether the sprite slides from side to side
	 * @param active     whether the sprite is visible
	 */
	public final void reset(short col, short row, short state,
			short lane, boolean stationary, boolean active) {
		game = (GameCore) BaseScreen.lock;
		this.stationary = stationary;
		this.column = col;
		this.row = row;
		reversed = false;
		finished = false;
		over = false;
		touched = false;
		animFrame = 0;
		hits = 0;
		posY = lane;
		visible = active;
		setupState();
		paused = false;
	}

	/**
	 * Draws the sprite on the screen with animation and rendering.
	 *
	 * @param g the Graphics context for rendering
	 */
	public final void paint(Graphics g) {
		if (GameCore.screenState != 32
				&& GameCore.screenState != 27
				&& GameCore.screenState != 2
				&& GameCore.screenState != 29)
			switch (GameCore.gameMode) {
				case 0:
				case 1:
					if (GameCore.laneKind == 2) {
						if (GameCore.active)
							switch (GameCore.direction) {
								case 0:
									moveDown();
									break;
								case 1:
									moveUp();
									break;
							}
					} else {
						if (GameCore.hitWindow)
							switch (GameCore.direction) {
								case 0:
									moveDown();
									break;
								case 1:
									moveUp();
									break;
							}
					}
					break;
				case 2:
					if (GameCore.active)
						switch (GameCore.direction) {
							case 0:
								moveDown();
								break;
							case 1:
								moveUp();
								break;
						}
					break;
			}
		switch (state) {
			case 0:
				if (inPlay && visible) {
					if (paused) {
						g.drawImage(image, posX, posY,
								Graphics.TOP | Graphics.LEFT);
					} else {
						if (!over)
							g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
						if ((GameCore.laneKind == 2 && GameCore.active)
								|| (GameCore.gameMode == 2 && GameCore.active)) {
							if (GameCore.intersects(game.getRegion(), getBounds())) {
								touched = true;
								hits++;
							}
						} else if (GameCore.laneKind != 2 && GameCore.gameMode != 2) {
							if (GameCore.intersects(game.getRegion(), getBounds())) {
								touched = true;
								hits++;
							}
						}
						if (!stationary && touched) {
							if (hits > shotInterval) {
								// play the hit animation until its last frame
								if (animFrame < game.bgSheet.sections[0].pageCount) {
									over = true;
									hits++;
									game.bgSheet.draw(g, GameCore.drawer, false,
											0, animFrame, posX, posY, 0);
									shotInterval = GameCore.direction == 0 ? 2 : 1;
									if (hits % shotInterval == 0)
										animFrame++;
								} else {
									finished = true;
								}
							}
							hits++;
						}
					}
				}
				break;
			case 1:
				if (inPlay) {
					if (GameCore.overlayImage == null)
						GameCore.overlayImage = Resources.getImage(52245);
					if (visible) {
						g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
						drawRope(g, GameCore.overlayImage);
					}
				}
				break;
			case 2:
				if (inPlay && !over) {
					if (GameCore.panelImage == null) {
						GameCore.panelImage = Resources.getImage(52227);
					}
					if (visible) {
						g.drawImage(image, posX, posY,
								Graphics.TOP | Graphics.LEFT);
						drawRope(g, GameCore.panelImage);
					}
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				if (inPlay && !over)
					if (visible) {
						g.drawImage(image, posX, posY,
								Graphics.TOP | Graphics.LEFT);
					}
				break;
		}
		if (GameCore.screenState != 32
				&& GameCore.screenState != 27
				&& GameCore.screenState != 2
				&& GameCore.screenState != 29)
			if (stationary && GameCore.active) {
				if (posX > 0 && reversed)
					posX -= 2;
				else
				if (reversed)
					reversed = false;
				if (posX < GameCore.screenWidth - image.getWidth() && !reversed)
					posX += 2;
				else
				if (!reversed)
					reversed = true;
			}
		if (touched) {
			int c = LayoutConstants.hitEffectSize;
		}
	} // End of public void paint(Graphics g)

	/**
	 * Renders the sprite's rope with animation frames.
	 *
	 * @param g    the Graphics context
	 * @param rope the rope image
	 */
	private void drawRope(Graphics g, Image rope) {
		if (GameCore.screenState == 4) {
			if (ropeFrame >= LayoutConstants.ropeFrameCount) {
				ropeFrame = 0;
				ropeDelay = 0;
			} else {
				if (ropeDelay > LayoutConstants.ropeInterval || ropeFrame == 0)
					ropeFrame++;
				else
					ropeDelay++;
			}
		}
		switch (ropeFrame) {
			case 0:
			case 1:
			case 2:
			case 3:
				g.setClip(posX + (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, rope.getWidth() / 3, rope.getHeight());
				g.drawImage(
						rope,
						posX + (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				g.setClip(posX + (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, rope.getWidth() / 3, rope.getHeight());
				g.drawImage(
						rope,
						posX - rope.getWidth() / 3
								+ (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				g.setClip(posX + (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, rope.getWidth() / 3, rope.getHeight());
				g.drawImage(
						rope,
						posX - rope.getWidth() / 3
								- rope.getWidth()
								/ 3
								+ (image.getWidth() - rope.getWidth() / 3) / 2,
						posY - 20, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				break;
		}
	}

	/**
	 * Gets the center X coordinate of the sprite's column.
	 *
	 * @return the X coordinate for the center of the column
	 */
	public final int getCenterX() {
		return ((GameCore.screenWidth / Config.rowCount) * column)
				+ ((GameCore.screenWidth / Config.rowCount) / 2);

	}

	/**
	 * Retrieves the bounding rectangle of the sprite.
	 *
	 * @return a Rect representing the sprite's position and size
	 */
	public final Rect getBounds() {
		Rect r = new Rect();
		switch (state) {
			case 0:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 11:
				r.x = posX + 2;
				r.y = posY;
				r.width = image.getWidth() - 4;
				r.height = image.getHeight();
				break;
			default:
				r.x = posX;
				r.y = posY;
				r.width = image.getWidth();
				r.height = image.getHeight();
		}
		return r;
	}

	/**
	 * Moves the sprite downward; deactivates and hides it once it leaves the screen.
	 */
	private void moveDown() {
		if (posY > GameCore.screenHeight || !inPlay) {
			inPlay = false;
			visible = false;
			return;
		}
		switch (GameCore.gameMode) {
			case 0:
			case 1:
				if (GameCore.laneKind == 2)
					posY += LayoutConstants.SPEED_FAST;
				else
					posY += LayoutConstants.SPEED_SLOW;
				break;
			case 2:
				posY += LayoutConstants.SPEED_FAST;
				break;
		}
	}

	/**
	 * Moves the sprite upward; deactivates it once it leaves the top of the screen.
	 */
	private void moveUp() {
		if (posY + 20 < 0 || !inPlay) {
			inPlay = false;
			return;
		}
		switch (GameCore.gameMode) {
			case 0:
			case 1:
				if (GameCore.laneKind == 2)
					posY -= LayoutConstants.SPEED_FAST;
				else
					posY -= LayoutConstants.SPEED_SLOW;
				break;
			case 2:
				posY -= LayoutConstants.SPEED_FAST;
				break;
		}
	}

}
