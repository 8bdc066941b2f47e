/*
 * Runs the end-of-game name entry, the high-score screens and the save record. submit(score) arms a
 * TextInput that update() polls every frame. Once a name is committed, insertSlot places it in the
 * row for the current difficulty of the slots table, sorts that row and saves. paint draws the
 * entry screen and, on its first call, lays out the touch keypad. paintMenu draws the score table
 * or the pool screen for menu ids 6, 7, 19 and 20. load and save move the progress fields and
 * every slot, in one fixed order, to and from record store 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Config extends TextInput {
	private GameCore game;
	/**
	 * Static and set by each constructor call: 10 when the screen is taller than 160 pixels, else
	 * 5. It sizes every row of slots.
	 */
	public static int slotsPerRow = 1;
	/**
	 * slots[difficulty][rank] has three rows indexed by GameCore.gameMode. A null entry is an
	 * empty place.
	 */
	private Stamp[][] slots;
	private long score = 0;
	private GameCanvas canvas;
	private String nameInput = "";
	private long lastTick;
	/**
	 * Remembers an over-long composing length so that the field can be reset once the user deletes
	 * back below it.
	 */
	private int lastNameLength = 0;
	public static int maxNameLength = 5;
	private Image keyImage;
	private Image keyHighlightImage;
	private Image arrowLeftImage;
	private Image arrowRightImage;
	private Image iconImage;
	private Image iconHighlightImage;
	private BaseScreen timer;
	/**
	 * Set whenever a score is placed. paintMenu then shows soft key 7 in place of 1.
	 */
	public static boolean dirty;
	private int blinkCount = 0;
	private boolean cursorVisible;
	/** Play-field layout: platform rows, platform columns and the row pitch. */
	public static int laneCount = 6;
	public static int rowCount = 5;
	public static int laneStep = 60;
	/** Player movement: the cell index of its frames, its foot offset, the start row, and the drift while scrolling. */
	public static int frameBase = 0;
	public static int groundOffset = 0;
	public static int startLane = 1;
	public static int scrollSpeed = 15;
	public static int autoScroll = 2;
	public static int hitShift = 4;
	/** Lives, damage and the special move; a trap hurts past the first quarter of its rope cycle. */
	public static int startLives = 3;
	public static int maxDamage = 100;
	public static int enemyDamage = 10;
	public static int trapDamage = 1;
	public static int trapCycle = 13;
	public static int specialCost = 40;
	/** Enemies at once by level band, and their sideways drift. */
	public static int enemyLimitLow = 1;
	public static int enemyLimitMid = 2;
	public static int enemyLimitHigh = 3;
	public static int enemyDrift = 2;
	/** Power-up duration and its countdown. */
	public static int powerDuration = 100;
	public static int timerTickRate = 5;
	public static int timerDecrement = 1;
	/** HUD: health bar, power timer bar, progress meter, counters, results and cutscene placement. */
	public static int meterBarX = 60;
	public static int meterBarY = 8;
	public static int meterBarWidth = 120;
	public static int meterBarHeight = 8;
	public static int timerBarX = 60;
	public static int timerBarY = 20;
	public static int timerBarWidth = 120;
	public static int timerBarHeight = 6;
	public static int meterX = 4;
	public static int trackWidth = 40;
	public static int counterOffset = 40;
	public static int resultTop = 40;
	public static int cutsceneOffset = 40;

	/**
	 * slotsPerRow must be chosen before slots is allocated, and load runs last because it fills
	 * slots.
	 */
	public Config(GameCanvas canvas, GameCore game) {
		super(canvas);
		if (GameCore.screenHeight > 160) {
			slotsPerRow = 10;
		} else {
			slotsPerRow = 5;
		}
		this.canvas = canvas;
		slots = new Stamp[3][slotsPerRow];
		this.game = game;
		load();
	}

	/**
	 * Must run before update, because it supplies the score that a committed name is stored with
	 * and the start time for the cursor blink.
	 */
	public final void submit(long score) {
		lastTick = System.currentTimeMillis();
		cursorVisible = true;
		this.score = score;
		begin("");
		timer = new BaseScreen();
	}

	public final void update() {
		if (isActive()) {
			nameInput = getComposing();
			// For example, composing "abcdef" sets lastNameLength to 6; deleting back to "abcde"
			// resets it to 0 and writes "abcde" back as the text.
			if (nameInput.length() > maxNameLength) {
				lastNameLength = nameInput.length();
			} else if (lastNameLength > nameInput.length()) {
				lastNameLength = 0;
				begin(nameInput);
			}
			// A false return from applyPending ends entry. The committed text is checked for empty
			// first so that charAt(0) is safe. A blank name or one starting with a space clears
			// the field and stays here; any other name is trimmed and stored.
			if (!applyPending()) {
				nameInput = getCommitted();
				if (nameInput.equals("") || " ".equals("" + nameInput.charAt(0))) {
					begin("");
				} else {
					insertSlot(nameInput.trim(), score, GameCore.gameMode);
				}
			}
			// toggle the cursor blink
			if (System.currentTimeMillis() - lastTick > 500 && cursorVisible) {
				cursorVisible = false;
			} else if (System.currentTimeMillis() - lastTick > 1000) {
				lastTick = System.currentTimeMillis();
				cursorVisible = true;
			}
		}
	}

	public final void paint(Graphics graphics) {
		String s = GameCanvas.texts.get(37);
		String l = score + "";
		String prompt = GameCanvas.texts.get(38);
		String n = nameInput;
		String hint = GameCanvas.texts.get(33);
		// Rows stack from 15 + padding, one fontHeight apart, with 2 × padding extra before the
		// prompt and name rows. With padding 2 and fontHeight 10 the rows fall at y 17, 27, 41,
		// 55 and 67.
		int scoreLabelY = 15 + Spacing.padding;
		int scoreY = scoreLabelY + GameCore.fontHeight;
		int promptY = scoreY + GameCore.fontHeight + (Spacing.padding << 1);
		int nameY = promptY + GameCore.fontHeight + (Spacing.padding << 1);
		int hintY = nameY + GameCore.fontHeight + Spacing.padding;
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		int nameWidth = GameCanvas.tileset.stringWidth(n);
		// The shift binds after the subtraction, so this is (screenWidth - nameWidth) / 2, which
		// centres the name.
		int nameX = GameCore.screenWidth - nameWidth >> 1;
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.tileset.drawText(graphics, s, GameCore.screenWidth >> 1,
				scoreLabelY, Graphics.TOP | Graphics.HCENTER);
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.tileset.drawText(graphics, l, GameCore.screenWidth >> 1, scoreY,
				Graphics.TOP | Graphics.HCENTER);
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.tileset.drawText(graphics, prompt, GameCore.screenWidth >> 1,
				promptY, Graphics.TOP | Graphics.HCENTER);
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		GameCanvas.tileset.drawText(graphics, n, nameX, nameY, Graphics.TOP
				| Graphics.LEFT);
		GameCanvas.tileset.drawText(graphics, hint, GameCore.screenWidth >> 1,
				hintY, Graphics.TOP | Graphics.HCENTER);

		// The cursor is a 2-pixel bar placed just past the end of the typed name.
		if (cursorVisible) {
			graphics.setColor(0xffffff);
			DeviceScreen
					.fillVerticalBar(
							graphics,
							nameX
									+ GameCanvas.tileset
											.stringWidth(nameInput), nameY, 2,
							GameCore.fontHeight);
		}
		// The first soft key is 5 only when at least one character has been typed; otherwise -1 is
		// passed.
		if (nameInput.length() > 0) {
			GameCore.drawSoftKeys(5, 7, graphics);
		} else {
			GameCore.drawSoftKeys(-1, 7, graphics);
		}
		// The keypad images load on the first paint only, and the touch points are laid out then,
		// from the full image height and an x rounded up to even. Later paints reuse both.
		if (keyImage == null) {
			keyImage = Resources.getImage(27651);
			keyHighlightImage = Resources.getImage(27652);
			int bx = (GameCore.screenWidth - keyImage.getWidth()) >> 1;
			int by = (GameCore.screenHeight - hintY - GameCore.rowHeight - keyImage
					.getHeight());
			layoutButtons(bx + bx % 2, by + hintY);
		}

		int bx = ((GameCore.screenWidth - keyImage.getWidth()) >> 1);
		int by = (GameCore.screenHeight - hintY - GameCore.rowHeight - (keyImage
				.getHeight() >> 1));
		graphics.drawImage(keyImage, bx, by + hintY, Graphics.VCENTER
				| Graphics.LEFT);
		// The highlight is centred on the selected touch point, offset by half of how much the
		// image exceeds 45 pixels.
		if (GameCanvas.slotPicked) {
			graphics.drawImage(keyHighlightImage, GameCanvas.slotX[GameCanvas.lastSlot]
					- ((keyHighlightImage.getWidth() - 45) >> 1),
					GameCanvas.slotY[GameCanvas.lastSlot]
							- ((keyHighlightImage.getHeight() - 45) >> 1),
					Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * Fills the first empty place in the row. If the row is full, only the last entry is compared,
	 * and it is replaced only by a higher value. Either way, the screen switches to state 6 and
	 * dirty is set. For example, in row [900,700,500,300,100], the value 400 replaces 100 and
	 * sorting gives [900,700,500,400,300].
	 */
	private void insertSlot(String name, long value, int difficulty) {
		boolean inserted = false;
		for (int j = 0; j < slots[difficulty].length; j++) {
			if (slots[difficulty][j] == null) {
				slots[difficulty][j] = new Stamp();
				slots[difficulty][j].name = name;
				slots[difficulty][j].score = value;
				GameScreenController.currentScreen = 6;
				GameCore.menuIndex = 0;
				BaseScreen.setState(1, true);
				Config.dirty = true;
				inserted = true;
				break;
			} else if (j == slots[difficulty].length - 1) {
				if (slots[difficulty][j].score < value) {
					slots[difficulty][j].name = name;
					slots[difficulty][j].score = value;
				}
				GameScreenController.currentScreen = 6;
				GameCore.menuIndex = 0;
				BaseScreen.setState(1, true);
				Config.dirty = true;
				inserted = true;
			}
		}
		// sort the row by descending score
		for (int m = 0; m < slots[difficulty].length; m++) {
			for (int n = m + 1; n < slots[difficulty].length; n++) {
				if (slots[difficulty][m] == null
						|| slots[difficulty][n] == null) {
					continue;
				} else if (slots[difficulty][m].score < slots[difficulty][n].score) {
					Stamp temp = slots[difficulty][m];
					slots[difficulty][m] = slots[difficulty][n];
					slots[difficulty][n] = temp;
				}
			}
		}
		// Every placement or comparison rewrites the whole record, not just this row.
		if (inserted) {
			save();
		}

	}

	/**
	 * Menu 6 goes with scene 1 and menu 19 with scene 2; both show the score row for the current
	 * difficulty. Menus 7 and 20 use text 49 as their title. For 6 and 19 the title is text 65, 66
	 * or 67 for difficulty 0, 1 or 2, and text 46 otherwise.
	 */
	public final void paintMenu(Graphics graphics, int menuid) {
		int startX = GameCore.screenWidth >> 1;
		int startY = GameCore.screenHeight >> 1;
		// The title font is loaded into GameCanvas.menuFont the first time it is needed.
		if (GameCanvas.menuFont == null) {
			GameCanvas.menuFont = Resources.loadGobs(6144);
		}
		GameCanvas.tileset.setFont(GameCanvas.menuFont);
		int h1 = GameCanvas.tileset.getHeight();
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		int h2 = GameCanvas.tileset.getHeight();
		// The column widths come from sample strings: a 15-space gap, a 5-character name and a
		// 5-digit score. The table of width renderWidth is centred at renderX.
		int w1 = GameCanvas.tileset.stringWidth("               ");
		int w2 = GameCanvas.tileset.stringWidth("ruben");
		int w3 = GameCanvas.tileset.stringWidth("99999");
		int renderWidth = w1 + w2 + w3;
		// The body starts below the title font height, the 15-pixel top margin and two body lines.
		int h3 = h1 + 15 + (h2 << 1);
		int renderX = GameCore.screenWidth - renderWidth >> 1;
		String title = null;
		if (menuid == 6
				&& this.canvas.sceneManager.getCurrent() == 1
				|| menuid == 19
				&& this.canvas.sceneManager.getCurrent() == 2) {
			int titleId = 0;
			switch (GameCore.gameMode) {
			case 0:
				titleId = 65;
				break;
			case 1:
				titleId = 66;
				break;
			case 2:
				titleId = 67;
				break;
			default:
				titleId = 46;
				break;
			}
			if (menuid == 6
					&& this.canvas.sceneManager.getCurrent() == 1) {
				title = ((DeviceScreen) canvas).getText(titleId);
			} else {
				title = ((DeviceScreen) canvas).getText(titleId);
			}
		} else if (menuid == 7
				&& this.canvas.sceneManager.getCurrent() == 1
				|| menuid == 20
				&& this.canvas.sceneManager.getCurrent() == 2) {
			title = ((DeviceScreen) canvas).getText(49);
		}
		GameCanvas.tileset.setFont(GameCanvas.menuFont);
		GameCanvas.tileset.drawText(graphics, title, GameCore.screenWidth >> 1,
				15, Graphics.TOP | Graphics.HCENTER);
		// Arrows appear only when the title differs from text 49, compared ignoring case. Each
		// sits icon_diff from the centre, which is half the title width plus twice the icon width.
		// Their centres are also stored as touch targets.
		if (!title.toUpperCase().equals(
				GameCanvas.texts.get(49).toUpperCase())) {
			int stampName_w = GameCanvas.tileset.stringWidth(title) >> 1;
			if (arrowLeftImage == null) {
				arrowLeftImage = Resources.getImage(15360);
			}
			if (iconImage == null) {
				iconImage = Resources.getImage(14336);
			}
			if (arrowRightImage == null) {
				arrowRightImage = Resources.getImage(15361);
			}
			if (iconHighlightImage == null) {
				iconHighlightImage = Resources.getImage(14337);
			}
			int icon_diff = stampName_w + (iconHighlightImage.getWidth() << 1);
			int icon_y = 15 + (GameCore.rowHeight - arrowRightImage.getHeight() >> 1);

			graphics.drawImage(arrowRightImage,
					(GameCore.screenWidth >> 1) - icon_diff,
					icon_y, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(iconHighlightImage,
					(GameCore.screenWidth >> 1) + icon_diff,
					icon_y, Graphics.TOP | Graphics.RIGHT);
			graphics.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.slotX[GameCanvas.slot19] = (GameCore.screenWidth >> 1)
					- icon_diff;
			GameCanvas.slotY[GameCanvas.slot19] = 15
					+ arrowLeftImage.getHeight() / 2;
			GameCanvas.slotX[GameCanvas.slot20] = (GameCore.screenWidth >> 1)
					+ icon_diff;
			GameCanvas.slotY[GameCanvas.slot20] = 15
					+ arrowLeftImage.getHeight() / 2;

			if (blinkCount > 5) {
				GameScreenController.paused = false;
				GameScreenController.debugMode = false;
				blinkCount = 0;
			}
		}
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		String stampNameS = ((DeviceScreen) canvas).getText(36);
		int stampNameW = GameCanvas.tileset.stringWidth(stampNameS);
		String priceS = ((DeviceScreen) canvas).getText(43);
		int priceW = GameCanvas.tileset.stringWidth(priceS);
		// The name header is centred over the name column (w2 wide). The score header is centred
		// over the score column, which starts after w2 + w1.
		int stampName_x = renderX + (w2 - stampNameW >> 1);
		int price_x = renderX + (w2 + w1) + (w3 - priceW >> 1);
		GameCanvas.tileset.drawText(graphics, stampNameS, stampName_x, h1 + 15
				+ h2, Graphics.TOP | Graphics.LEFT);
		GameCanvas.tileset.drawText(graphics, priceS, price_x, h1 + 15
				+ h2, Graphics.TOP | Graphics.LEFT);
		// For 6 and 19 the table is drawn only if slot 0 is filled. After sorting, a row with any
		// entry has one there.
		if (menuid != 6 && menuid != 19
				|| slots[GameCore.gameMode][0] != null) {
			if (menuid != 7 && menuid != 20) {
				int content_y = h3;
				if (menuid == 6
						&& canvas.sceneManager.getCurrent() == 1
						|| menuid == 19
						&& canvas.sceneManager.getCurrent() == 2) {
					for (int i_slots = 0; i_slots < slots[GameCore.gameMode].length; i_slots++) {
						if (slots[GameCore.gameMode][i_slots] != null) {
							GameCanvas.tileset.setFont(GameCanvas.glyphs);
							GameCanvas.tileset.drawText(
									graphics,
									slots[GameCore.gameMode][i_slots].name,
									stampName_x + (stampNameW >> 1), content_y + h2
											* i_slots, Graphics.TOP | Graphics.HCENTER);
							// Scores are right-aligned to renderX + renderWidth, and row i is
							// drawn at content_y + h2 × i.
							int price_xstampWidth = renderX + renderWidth
									- GameCanvas.tileset
											.stringWidth(slots[GameCore.gameMode][i_slots].score
													+ "");
							GameCanvas.tileset
									.drawText(
											graphics,
											slots[GameCore.gameMode][i_slots].score + "",
											price_xstampWidth,
											content_y + h2 * i_slots,
											Graphics.TOP | Graphics.LEFT);
						}
					}
					if (menuid == 19) {
						GameCore.drawSoftKeys(-1, 7, graphics);
						return;
					}
					// Right after a score is entered (dirty), menu 6 shows soft key 7; otherwise
					// it shows 1.
					if (menuid == 6) {
						if (Config.dirty) {
							GameCore.drawSoftKeys(-1, 7, graphics);
							return;
						}
						GameCore.drawSoftKeys(-1, 1, graphics);
						return;
					}
					return;
				}
				if (menuid == 7
						&& canvas.sceneManager.getCurrent() == 1
						|| menuid == 20
						&& canvas.sceneManager.getCurrent() == 2) {
					if (SlotPool.empty.equals("YES")) {
						for (int i_slots = 0; i_slots < game.slotPool.slots.length; i_slots++) {
							if (game.slotPool.slots[i_slots] == null) {
								continue;
							}
							if (i_slots < 0) {
								GameCanvas.tileset.setFont(GameCanvas.glyphs);
								GameCanvas.tileset.drawText(graphics,
										game.slotPool.slots[i_slots].name, renderX, content_y + h2
												* i_slots, Graphics.TOP | Graphics.LEFT);
								int price_xstampWidth = renderX + renderWidth
										- GameCanvas.tileset
												.stringWidth(game.slotPool.slots[i_slots].score
														+ "");
								GameCanvas.tileset.drawText(graphics,
										game.slotPool.slots[i_slots].score + "",
										price_xstampWidth, content_y + h2 * i_slots, Graphics.TOP
												| Graphics.LEFT);
							}
						}
						if (menuid == 20) {
							GameCore.drawSoftKeys(-1, 7, graphics);
							return;
						}
						if (menuid == 7) {
							GameCore.drawSoftKeys(-1, 1, graphics);
							return;
						}
						return;
					}
					graphics.setColor(0);
					graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					GameCanvas.tileset.setFont(GameCanvas.glyphs);
					GameCanvas.tileset.drawText(graphics, SlotPool.empty,
							GameCore.screenWidth >> 1, GameCore.screenHeight >> 1,
							Graphics.TOP | Graphics.HCENTER);
					if (menuid == 20) {
						GameCore.drawSoftKeys(-1, 7, graphics);
						return;
					}
					if (menuid == 7) {
						GameCore.drawSoftKeys(-1, 1, graphics);
					}
				}
				return;
			}
		}
		// Reached for 7 and 20, and for 6 and 19 when the row is empty. These show text 41 just
		// above the middle, unless 7 or 20 has a pool value other than "YES".
		if (SlotPool.empty.equals("YES") && (menuid == 7 || menuid == 20)
				|| menuid == 6 || menuid == 19) {
			GameCanvas.tileset.setFont(GameCanvas.glyphs);
			int messageY = startY - GameCanvas.tileset.getHeight();
			GameCanvas.tileset.drawText(graphics, GameCanvas.texts.get(41),
					startX, messageY, Graphics.TOP | Graphics.HCENTER);
			if (menuid != 6 && menuid != 7) {
				GameCore.drawSoftKeys(-1, 7, graphics);
				return;
			}
			if (Config.dirty) {
				GameCore.drawSoftKeys(-1, 7, graphics);
				return;
			}
			GameCore.drawSoftKeys(-1, 1, graphics);
			return;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
		GameCanvas.tileset.setFont(GameCanvas.glyphs);
		// The SlotPool.empty text is laid out against the screen width, then painted with its
		// block centred vertically using line count times line height.
		GameCanvas.textBox.wrap(GameCanvas.tileset,
				SlotPool.empty, GameCore.screenWidth);
		GameCanvas.textBox.draw(graphics,
				GameCore.screenWidth
						- GameCanvas.textBox.totalHeight() >> 1,
				GameCore.screenHeight
						- GameCanvas.textBox.lineCount()
						* GameCanvas.textBox.getLineHeight() >> 1,
				Graphics.TOP | Graphics.HCENTER);
		if (menuid != 6 && menuid != 7) {
			GameCore.drawSoftKeys(-1, 7, graphics);
			return;
		}
		GameCore.drawSoftKeys(-1, 1, graphics);
	}

	/**
	 * Writes 12 touch points from keypadTouchIndex: 3 rows of 4 on a 55-pixel pitch, with y
	 * rounded up to even. For bx 10, by 100 and a key image 220 pixels wide, rows 1 and 2 sit at x
	 * 10, 65, 120, 175 (y 100 and 155), and row 3 at x 37, 92, 147, 202 (y 210).
	 */
	private void layoutButtons(int bx, int by) {
		int x = bx;
		int y = by + by % 2;
		byte q = 0;
		// three rows of four touch keys, the last row shifted right
		for (int j = 0; j < 3; j++) {
			if (j == 2) {
				x = bx + (keyImage.getWidth() / 11 + 7);
			}
			for (int i = 0; i < 4; i++) {
				GameCanvas.slotX[GameCanvas.slot6 + q] = x;
				GameCanvas.slotY[GameCanvas.slot6 + q] = y;
				x += 55;
				q++;
			}
			x = bx;
			y += 55;
		}

	}

	/**
	 * Loads the saved progress values and the score tables from record
	 * store 1.
	 */
	public final void load() {
		// The reads must mirror save exactly. The slot loop reads slotsPerRow name and score pairs
		// per row, so that count must equal the one used when saving.
		DeviceScreen.readPos = 0;
		if ((DeviceScreen.readBuffer = DeviceScreen.readRecordStore(1)) != null) {
			GameCore.savedLevel = DeviceScreen.readInt();
			GameCore.savedScore = DeviceScreen.readLong();
			GameCore.savedBonus = DeviceScreen.readLong();
			GameCore.unlockedLevels = DeviceScreen.readInt();

			GameCore.savedLives = DeviceScreen.readInt();
			GameCore.savedCombo = DeviceScreen.readInt();
			GameCore.savedTime = DeviceScreen.readLong();
			GameCore.savedShield = DeviceScreen.readInt();
			GameCore.savedPowerUp = DeviceScreen.readInt();
			GameCore.savedWeapon = DeviceScreen.readInt();
			GameCore.savedCheckpoint = DeviceScreen.readInt();

			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < slots[i].length; j++) {
					String name = DeviceScreen.readString();
					long value = DeviceScreen.readLong();
					// Empty names are places saved from null slots and stay null. Slots that are
					// already filled are not overwritten.
					if (!name.equals("") && slots[i][j] == null) {
						slots[i][j] = new Stamp();
						slots[i][j].name = name;
						slots[i][j].score = value;
					}
				}
			}
		} else {
			// With no record, existing entries are only cleared through clear(); they are not
			// removed.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < slots[GameCore.gameMode].length; j++) {
					if (slots[i][j] != null) {
						slots[i][j].clear();
					}
				}
			}
		}

	}

	/**
	 * True when a level was saved or any difficulty row has its top slot filled.
	 */
	public final boolean hasSaved() {
		boolean z = false;
		if (GameCore.savedLevel > 0) {
			z = true;
		}
		for (int i = 0; i < 3; i++) {
			if (slots[i][0] != null) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * Resets the run fields only; lives and shield refill to LayoutConstants.maxValue. Unlike
	 * clearSlots, it leaves unlockedLevels and the slots alone.
	 */
	public final static void resetStatics() {
		GameCore.savedLevel = 0;
		GameCore.savedScore = 0;
		GameCore.savedBonus = 0;
		GameCore.savedLives = LayoutConstants.maxValue;
		GameCore.savedCombo = 0;
		GameCore.savedTime = 0;
		GameCore.savedShield = LayoutConstants.maxValue;
		GameCore.savedPowerUp = 0;
		GameCore.savedWeapon = 0;
		GameCore.savedCheckpoint = 0;
	}

	/**
	 * Also resets unlockedLevels and playTime, then clears and drops every slot. Nothing is written
	 * until save is called.
	 */
	public final void clearSlots() {

		GameCore.savedLevel = 0;
		GameCore.savedScore = 0;
		GameCore.savedBonus = 0;
		GameCore.unlockedLevels = 0;
		GameCore.savedLives = LayoutConstants.maxValue;
		GameCore.savedCombo = 0;
		GameCore.savedTime = 0;
		GameCore.savedShield = LayoutConstants.maxValue;
		GameCore.savedPowerUp = 0;
		GameCore.savedWeapon = 0;
		GameCore.savedCheckpoint = 0;
		GameCore.playTime = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < slots[GameCore.gameMode].length; j++) {
				if (slots[i][j] != null) {
					slots[i][j].clear();
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < slots[i].length; j++) {
				if (slots[i][j] != null) {
					slots[i][j] = null;
				}
			}
		}
	}

	public final void save() {
		DeviceScreen.writePos = 0;
		// A fresh 512-byte buffer is filled in the same order that load reads.
		DeviceScreen.writeBuffer = new byte[512];

		DeviceScreen.writeInt(GameCore.savedLevel);
		DeviceScreen.writeLong(GameCore.savedScore);
		DeviceScreen.writeLong(GameCore.savedBonus);
		DeviceScreen.writeInt(GameCore.unlockedLevels);
		DeviceScreen.writeInt(GameCore.savedLives);
		DeviceScreen.writeInt(GameCore.savedCombo);
		DeviceScreen.writeLong(GameCore.savedTime);
		DeviceScreen.writeInt(GameCore.savedShield);
		DeviceScreen.writeInt(GameCore.savedPowerUp);
		DeviceScreen.writeInt(GameCore.savedWeapon);
		DeviceScreen.writeInt(GameCore.savedCheckpoint);

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < slots[i].length; j++) {
				// Null slots are written as "" and 0, so every row always takes slotsPerRow pairs.
				if (slots[i][j] != null) {
					DeviceScreen.writeString(slots[i][j].name);
					DeviceScreen.writeLong(slots[i][j].score);
				} else {
					DeviceScreen.writeString("");
					DeviceScreen.writeLong(0);
				}
			}
		}
		DeviceScreen.writeRecordStore(1, DeviceScreen.writeBuffer);
	}
}
