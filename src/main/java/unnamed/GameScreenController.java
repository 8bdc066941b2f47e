/*
 * Drives the front-end menus. changeScreen builds the layout for a numbered screen through
 * MenuScreen and sets up sound, text boxes and scroll text, onDraw paints the current screen each
 * frame, and onEvent turns keys into movement, scrolling, selection and back navigation. The
 * static currentScreen outlives the MenuScreen that onVisibility drops; onFocus creates a new one,
 * loads any missing images and rebuilds the current screen. onDraw increments menu.inputTicks and
 * onEvent ignores keys until it reaches 20, so input works only after enough draws.
 * handleSelection acts on the chosen item, may start play through BaseScreen.setState, and then
 * moves to the menu's select target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

//controls and manages screen transitions for the main menus
public final class GameScreenController extends BaseScreen {
	
	private GameCore gameData;
	/**
	 * Static so the shown screen outlives the MenuScreen, which onVisibility discards and onFocus
	 * rebuilds for this index.
	 */
	public static int currentScreen;
	/**
	 * Screen shown before the latest changeScreen call; the options case reads it to stop sound
	 * only when arriving from screen 0.
	 */
	private int lastScreen;
	GameCanvas canvas;
	
	private MenuScreen menu;

//key sequences entered on the help screen that toggle cheats
	private int[] keySequenceA = {17,16,21,22};
	/**
	 * Last keys pressed on the help screen, oldest first; set to null after a match and recreated
	 * zeroed on the next key.
	 */
	private int[] recentKeysA = new int[keySequenceA.length];
	private int[] keySequenceB = {17,16,21,23};
	private int[] recentKeysB = new int[keySequenceB.length];

	public static boolean paused, debugMode;
	
	public GameScreenController()
	{
		// The lock object inherited from BaseScreen is used as the game's GameCore state.
		gameData = (GameCore)lock;

		this.screen.frameDelay = 70;

		this.screen.animated = true;
		canvas = GameCanvas.instance;
		// Selection starts at the first item; onFocus copies menuIndex into the current page's
		// selected index.
		GameCore.menuIndex = 0;
	}
	
	/**
	 * Records the previous screen, resets the menu's layout and offset, and rebuilds the items for
	 * the given screen; fresh also resets the page's flags. Needs menu to exist, which onFocus
	 * ensures before calling it.
	 */
	private void changeScreen(int screen, boolean fresh)
	{	
		int rowLength;
		int[] iconData, rotationData;

		if (GameCore.cachedImage != null) {GameCore.cachedImage = null;}; 
		// -1 means start over: go to the main menu with a fresh page.
		if (screen == -1) {
			lastScreen = 0;
			screen = 0;
			currentScreen = 0;
			fresh = true;
		}
		// Must come before currentScreen is overwritten, since the options case compares
		// lastScreen with 0.
		lastScreen = currentScreen;
		currentScreen = screen;
		menu.layout = 4;
		menu.offset = 0;

		if(fresh)
		{
			menu.pages[screen].reset(); //reset menu flags if this is a fresh screen
		}

		switch(screen)
		{
			case 0: //main menu
			{
				// The upsell variant inserts item 19, with rotation 14, before item 15, giving 7
				// items instead of 6.
				if(!GameMIDlet.upsellActive)
				{
					int[] iconTree = {13,18,71,15,16,17};
					int[] rotateTree = {5,8,10,1,2,3};
					rotateTree[1] = 6;
					rowLength = iconTree.length;
					menu.setItemCount(rowLength);
					menu.build(screen, iconTree, rotateTree, -1, -1, rowLength, -1, -1,-1, 70);
					menu.setItems(screen, iconTree, rowLength);
					canvas.playSound((byte) 0); //the main menu's sound (track 0, as on the title)
				}
				else
				{
					int[] iconTree = {13,18,71,19,15,16,17};
					int[] rotateTree = {5,8,10,14,1,2,3};
					rotateTree[1] = 6;
					rowLength = iconTree.length;
					menu.setItemCount(rowLength);
					menu.build(screen, iconTree, rotateTree, -1, -1, rowLength, -1, -1,-1, 70);
					menu.setItems(screen, iconTree, rowLength);
					canvas.playSound((byte) 0); //the main menu's sound (track 0, as on the title)
				}

				break;
			}

			case 1: //options menu
			{
				if(lastScreen == 0) {canvas.stopSound();}	//only when entering from the main menu
				int colTotal = 2;
				// The first icon reflects the current sound state, so handleSelection rebuilds
				// this screen after toggling sound to show the new icon.
				iconData = new int[] {GameCore.soundIcon,73};
				rotationData = new int[colTotal];
				rotationData[0] = -1;
				if(!GameCore.config.hasSaved()){rotationData[1] = 1;} else {rotationData[1] = 11;} //dependent on saved scores or progress

				rowLength = iconData.length;
				menu.setItemCount(rowLength);
				menu.build(screen, iconData, rotationData, -1, -1, rowLength, -1, 0, -1, 1);
				menu.setItems(screen, iconData, rowLength);
				
				break;
			}

			case 2: //help
			{
				canvas.stopSound();
				// Rows that fit with a quarter-font gap per line: height 320 and font 16 give 290
				// / 20 = 14 rows.
				int rowMax = (GameCore.screenHeight - 30)/(GameCore.fontHeight + (GameCore.fontHeight>>2));
				String helpString = GameCanvas.texts.get(51);
				canvas.scroller.setText(helpString, rowMax, false);
				menu.build(screen, null, null, 16, -1, 0, -1, 0, -1, 1);
				break;
			}
			
			case 3: //credits
			{
				canvas.stopSound();
				String creditsString = GameCanvas.texts.get(30)+"\n";
				// Credits rows: height 320 and font 16 give (320 - 16 - 60) / 16 = 15 rows.
				final int rowMax = (GameCore.screenHeight - GameCore.fontHeight - 60)/GameCore.fontHeight;
				canvas.scroller.setText(creditsString, rowMax, false);
				menu.build(screen, null, null, 17, -1, 0, -1, 0, -1, 1);
				break;
			}
			
			case 4:
			{
				canvas.stopSound();
				// The text box screens 4 and 11 to 14 wrap their message to the screen width less
				// four margins, then size and center the box.
				GameCanvas.textBox.wrap(GameCanvas.tileset,GameCanvas.texts.get(24),GameCore.screenWidth - (MenuScreen.margin<<2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				// Box height is twice the wrapped lines' height plus two margins: glyph height 10,
				// 3 lines and margin 4 give 68, and on a 320 high screen boxY = 126.
				MenuScreen.boxHeight = ((GameCanvas.tileset.stringHeight("A")*GameCanvas.textBox.lineCount())<<1) + (MenuScreen.margin<<1);
				MenuScreen.boxY = ((GameCore.screenHeight - MenuScreen.boxHeight)>>1);
				
				menu.build(screen, null, null, -1, -1, 0, -1, 0, 2, 3);

				break;
			}
			
			case 5:
			{
				canvas.stopSound();
				
				 iconData = new int[] {65,66,67};
				 rotationData = new int[] {-1,12,13};
				 // With no unlocked levels all three rotation entries are -1 instead of -1, 12,
				 // 13.
				 if(GameCore.unlockedLevels != 0){
					 rotationData[0] = -1;
					 rotationData[1] = 12;
					 rotationData[2] = 13;
				 }else{
					 rotationData[0] = -1;
					 rotationData[1] = -1;
					 rotationData[2] = -1;
				 }
				rowLength = iconData.length;
				menu.setItemCount(rowLength);	
				menu.build(screen, iconData, rotationData, -1, -1, rowLength, -1, 0, -1, 1);
				menu.setItems(screen, iconData, rowLength);
				
				break;
			}
			
			case 6:
			{
				canvas.stopSound();

				menu.build(screen, null, null, 18, -1, 0, -1, 0, -1, 1);
				break;
			}
			
			case 8:
			{
				canvas.stopSound();
				// Entering screen 8 resets the game mode and clears the config dirty flag.
				GameCore.gameMode = 0;
				Config.dirty = false;
				int[] confirmTextBuffer = {46, 49};
				int[] confirmIconData = {6,7};
				rowLength = confirmTextBuffer.length;
				menu.setItemCount(rowLength);
				menu.build(screen, confirmTextBuffer, confirmIconData, -1, -1, rowLength, -1, 0, -1, 1);
				menu.setItems(screen, confirmTextBuffer, rowLength);
				break;
			}
			
			case 11:
			{
				canvas.stopSound();
				GameCanvas.textBox.wrap(GameCanvas.tileset,GameCanvas.texts.get(74),GameCore.screenWidth - (MenuScreen.margin<<2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				MenuScreen.boxHeight = ((GameCanvas.tileset.stringHeight("A")*GameCanvas.textBox.lineCount())<<1) + (MenuScreen.margin<<1);
				MenuScreen.boxY = ((GameCore.screenHeight - MenuScreen.boxHeight)>>1);
				menu.build(screen, null, null, -1, -1, 0, 1, 1, 2, 3);
				break;
			}

			case 12:
			{
				canvas.stopSound();
				GameCanvas.textBox.wrap(GameCanvas.tileset,GameCanvas.texts.get(94),GameCore.screenWidth - (MenuScreen.margin<<2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				MenuScreen.boxHeight = ((GameCanvas.tileset.stringHeight("A")*GameCanvas.textBox.lineCount())<<1) + (MenuScreen.margin<<1);
				MenuScreen.boxY = ((GameCore.screenHeight - MenuScreen.boxHeight)>>1);
				menu.build(screen, null, null, -1, -1, 0, -1, 5, 2, 3);
				break;
			}
			
			case 13:
			{
				canvas.stopSound();
				GameCanvas.textBox.wrap(GameCanvas.tileset,GameCanvas.texts.get(94),GameCore.screenWidth - (MenuScreen.margin<<2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				MenuScreen.boxHeight = ((GameCanvas.tileset.stringHeight("A")*GameCanvas.textBox.lineCount())<<1) + (MenuScreen.margin<<1);
				MenuScreen.boxY = ((GameCore.screenHeight - MenuScreen.boxHeight)>>1);
				menu.build(screen, null, null, -1, -1, 0, -1, 5, 2, 3);
				break;
			}

			case 14:
			{
				String buffer = GameCanvas.texts.get(42);
				canvas.stopSound();
				GameCanvas.textBox.wrap(GameCanvas.tileset, buffer, GameCore.screenWidth - (MenuScreen.margin<<2));
				GameCanvas.tileset.setFont(GameCanvas.glyphs);
				MenuScreen.boxHeight = ((GameCanvas.tileset.stringHeight("A")*GameCanvas.textBox.lineCount())<<1) + (MenuScreen.margin<<1);
				MenuScreen.boxY = ((GameCore.screenHeight - MenuScreen.boxHeight)>>1);
				menu.build(screen, null, null, 19, -1, 0, 0, 0, 2, 3);
				break;
			}
		}
	}

	/**
	 * When hide is false the menu is dropped; the next onFocus builds a new one and rebuilds
	 * currentScreen.
	 */
	public final void onVisibility(final boolean hide)
	{
		if(!hide)
		{
			menu = null;
		}
	}

	public final void onFocus(final boolean isLost)	//called after the canvas is shown, and also when refocusing after a context interruption
	{
		if(!isLost)
		{
			if(canvas.splash != null) {canvas.splash = null;} //free boot sequence resources
			
			if(menu == null) {menu = new MenuScreen(gameData);}
			
			// Images are loaded only when missing, so they persist across refocus, while glyphs
			// are reloaded on every focus.
			if(menu.largeFont == null) {menu.largeFont = Resources.getImage(18432);} //large font data
			
			if(menu.smallFont == null) {menu.smallFont = Resources.getImage(1024);} //small font data

			if(menu.scrollUpImage == null) {menu.scrollUpImage = Resources.getImage(19456);} 
			if(menu.scrollDownImage == null) {menu.scrollDownImage = Resources.getImage(19457);} 
			if(menu.frameTopImage == null) {menu.frameTopImage = Resources.getImage(17408);} 
			if(menu.frameBottomImage == null) {menu.frameBottomImage = Resources.getImage(17409);} 
			if(GameCanvas.menuFont == null) {GameCanvas.menuFont = Resources.loadGobs(6144);}

			GameCanvas.glyphs = Resources.loadGobs(7168);
			menu.setSizes(8, 16); //size parameters as to the laid out UI

			// Rebuilt without fresh so page flags survive, then the selection is restored from
			// GameCore.menuIndex.
			changeScreen(currentScreen, false);
			menu.pages[currentScreen].selected = (byte) GameCore.menuIndex; //set start text item index back to what it currently is

		}
	}

	/**
	 * Clears to black, runs the scroll-arrow blink timer on list screens, and draws the current
	 * screen; inputTicks counts draws for the input delay in onEvent.
	 */
	public final void onDraw(final Graphics g)
	{
		menu.inputTicks++;
		g.setColor(0);
		g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

		switch(currentScreen)
		{
			case 0:
			case 1:
			case 5:
			case 8:
			case 10:
			{
				//count down the scroll arrow highlight
				if(gameData.arrowTimer != 0) {gameData.arrowTimer--;}
				// When the timer runs out only one highlight is cleared per frame, the up one
				// first.
				if(gameData.arrowTimer <= 0)
				{
					if(gameData.arrowUpActive) {gameData.arrowUpActive = false;}
					else if(gameData.arrowDownActive) {gameData.arrowDownActive = false;}
				}
				break;
			}
		}

		switch(currentScreen)
		{
			case 0:
			case 5:
			{
				menu.draw(g, currentScreen);
				break;				
			}
			
			case 6:
			case 7:
			{
				// Screens 6 and 7 are painted by the config object rather than the menu.
				GameCore.config.paintMenu(g, currentScreen);
				break;				
			}

			case 10: //mode selection pages
			{
				canvas.stopSound();
				// modePage is 0 or 1, toggled by the up and down keys.
				int page = gameData.modePage;
				GameCore.drawBackground(g);
				menu.drawBackdrop(g);

				switch(page)
				{
					case 0:
					{
						// Page 0 needs at least one unlocked level and page 1 needs two; otherwise
						// the locked image is shown and selectedMode is left unchanged.
						if(GameCore.unlockedLevels > 0)
						{
							if(GameCore.modeImageOne == null) {GameCore.modeImageOne = Resources.getImage(20480);}
							if(GameCore.modeImageOne != null)
							{
								// Centered: width 240 and image width 100 give x = 120 - 50 = 70;
								// anchor 20 is Graphics.TOP | Graphics.LEFT.
								int x = (GameCore.screenWidth >> 1) - (GameCore.modeImageOne.getWidth() >> 1);
								int y = (GameCore.screenHeight >> 1) - (GameCore.modeImageOne.getHeight() >> 1);
								String title = GameCanvas.texts.get(68);
								int titleWidth = GameCanvas.tileset.stringWidth(title.toUpperCase());
								int titleX = (GameCore.screenWidth >> 1) - (titleWidth >> 1);
								// The title sits two text heights above the image.
								int titleY = y - (GameCanvas.tileset.getHeight() << 1);
								g.drawImage(GameCore.modeImageOne, x, y, 20);
								GameCanvas.tileset.drawText(g, title.toUpperCase(), titleX, titleY, 20);
							}
							GameCore.selectedMode = 1;
							break;
						}
						if(GameCore.lockedImage == null) {GameCore.lockedImage = Resources.getImage(22528);}
						int x = (GameCore.screenWidth >> 1) - (GameCore.lockedImage.getWidth() >> 1);
						int y = (GameCore.screenHeight >> 1) - (GameCore.lockedImage.getHeight() >> 1);
						if(GameCore.lockedImage != null) {g.drawImage(GameCore.lockedImage, x, y, 20);}
						break;
					}

					case 1:
					{
						if(GameCore.unlockedLevels >= 2)
						{
							if(GameCore.modeImageTwo == null) {GameCore.modeImageTwo = Resources.getImage(21504);}
							if(GameCore.modeImageTwo != null)
							{
								int x = (GameCore.screenWidth >> 1) - (GameCore.modeImageTwo.getWidth() >> 1);
								int y = (GameCore.screenHeight >> 1) - (GameCore.modeImageTwo.getHeight() >> 1);
								String title = GameCanvas.texts.get(69);
								int titleWidth = GameCanvas.tileset.stringWidth(title.toUpperCase());
								int titleX = (GameCore.screenWidth >> 1) - (titleWidth >> 1);
								int titleY = y - (GameCanvas.tileset.getHeight() << 1);
								g.drawImage(GameCore.modeImageTwo, x, y, 20);
								GameCanvas.tileset.drawText(g, title.toUpperCase(), titleX, titleY, 20);
							}
							GameCore.selectedMode = 2;
							break;
						}
						if(GameCore.lockedImage == null) {GameCore.lockedImage = Resources.getImage(22528);}
						int x = (GameCore.screenWidth >> 1) - (GameCore.lockedImage.getWidth() >> 1);
						int y = (GameCore.screenHeight >> 1) - (GameCore.lockedImage.getHeight() >> 1);
						if(GameCore.lockedImage != null) {g.drawImage(GameCore.lockedImage, x, y, 20);}
						break;
					}
				}

				// The left soft key is hidden (-1) when nothing is unlocked and no save exists.
				if(GameCore.unlockedLevels == 0 && !GameCore.config.hasSaved())
				{
					GameCore.drawSoftKeys(-1, 1, g);
				}
				else
				{
					GameCore.drawSoftKeys(0, 1, g);
				}
				menu.drawArrows(g, 2, page);
				break;
			}
			
			default:
			{
				menu.draw(g, currentScreen);
				break;
			}
		}

		
		// Recorded after drawing, for other code to know which screen was last painted.
		GameCore.lastDrawnScreen = currentScreen; //save past screen index
	}
	

	/**
	 * Steps gameMode by diff and wraps it into 0..2: 0 with -1 becomes 2, and 2 with +1 becomes 0.
	 * Callers pass only -1 or 1, so one wrap suffices.
	 */
	private static int cycleIndex(final int diff)
	{
		GameCore.gameMode = (byte) (GameCore.gameMode + diff);

		if (GameCore.gameMode < 0)
		{
			GameCore.gameMode = (byte) (3 - 1);
		}
		else if (GameCore.gameMode > (3 - 1))
		{
			GameCore.gameMode = 0;
		}

		return GameCore.gameMode % 3;
	}
	
	protected final void onEvent(int key)
	{
	    int k = key;

	    // Key 15 is handled as 29, the back case.
	    if(k == 15) {k = 29;}

		//ignore input until the menu has settled
		if(menu.inputTicks < 20){return;}

		// On the help screen every key feeds two 4-key buffers; one match turns GameCore.debugMode
		// on, the other turns it off.
		if(currentScreen == 2)
		{
			// The targets are rewritten here on each key, so the comparison uses these values, not
			// the field initializers.
			keySequenceA[0] = 10;
			keySequenceA[1] = 3;
			keySequenceA[2] = 10;
			keySequenceA[3] = 3;

			if(recentKeysA == null)
			{
				recentKeysA = new int[keySequenceA.length];
			}

			//start a buffer to track player input chronologically
			for(int i = 0; i < keySequenceA.length - 1; i ++)
			{
				// Shifts left to drop the oldest key; after 10, 3, 10, 3 the buffer equals
				// keySequenceA.
				recentKeysA[i] = recentKeysA[i+1];
			}

			recentKeysA[recentKeysA.length - 1] = k;

			//check for sequence entry
			boolean result = true;
			for(int i = 0; i < keySequenceA.length; i ++)
			{
				if(keySequenceA[i] != recentKeysA[i])
				{
					result = false;
				}
			}

			if(result)
			{
				GameCore.debugMode = true;
				// Resetting inputTicks blocks input for the next 20 draws; nulling the buffer
				// discards the history so the next key starts from a zeroed buffer.
				menu.inputTicks = 0;
				recentKeysA = null;
			}


			keySequenceB[0] = 3;
			keySequenceB[1] = 10;
			keySequenceB[2] = 3;
			keySequenceB[3] = 10;

			if(recentKeysB == null)
			{
				recentKeysB = new int[keySequenceB.length];
			}

			for(int i = 0; i < keySequenceB.length - 1; i ++)
			{
				recentKeysB[i] = recentKeysB[i+1];
			}

			recentKeysB[recentKeysB.length - 1] = k;

			result = true;
			for(int i = 0; i < keySequenceB.length; i ++)
			{
				if(keySequenceB[i] != recentKeysB[i])
				{
					result = false;
				}
			}

			if(result)
			{
				GameCore.debugMode = false;
				menu.inputTicks = 0;
				recentKeysB = null;
				// Both buffers are cleared, so either sequence must be entered afresh.
				recentKeysA = null;
			}

		}

		switch(k)
		{
			case 1:
			case 18:
			{
				if(currentScreen == 2 || currentScreen == 3)
				{
					// Keys 1/18 and 6/24 scroll only the help and credits text, in opposite
					// directions.
					canvas.scroller.scroll(true);
				}
				break;
			}

			case 2:
			case 20:
			{
				// Also nudges the up arrow by -2, which the next onUpdate clears.
				menu.moveUp(currentScreen);

				menu.upArrowOffset = -2;
				menu.downArrowOffset = 0;

				switch(currentScreen)
				{
					case 0:
					case 5:
					case 8:
					{
						startCountdown();
						break;
					}

					case 1:
					{
						startCountdown();
						break;
					}
					
					case 6:
					{
						// On screen 6 the keys cycle gameMode as well as moving the cursor.
						GameCore.gameMode = (byte) cycleIndex(-1);
						break;
					}
					
					case 10:
					{
						startCountdown();
						// There are two mode pages, so up and down both toggle between 0 and 1.
						if(gameData.modePage == 0){gameData.modePage = 1;}
						else {gameData.modePage = 0;}
						break;
					}
				}
				
				break;
			}

			case 5:
			case 22:
			{
				menu.moveDown(currentScreen);

				menu.upArrowOffset = 0;
				menu.downArrowOffset = 2;

				switch(currentScreen)
				{
					case 0:
					case 5:
					case 8:
					{
						resetCountdown();
						break;
					}

					case 1:
					{
						resetCountdown();
						break;
					}
					
					case 6:
					{
						GameCore.gameMode = (byte) cycleIndex(1); 
						break;
					}
					
					case 10:
					{
						resetCountdown();
						if(gameData.modePage == 1){gameData.modePage = 0;}
						else {gameData.modePage = 1;}
						break;
					}
				}
				
				break;
			}
			
			case 6:
			case 24:
			{
				if(currentScreen == 2 || currentScreen == 3)
				{
					canvas.scroller.scroll(false);
				}
				break;
			}

			case 21:
			{
				//text screens do not take this key as a selection
				if(currentScreen != 11 && currentScreen != 12 && currentScreen != 13 && currentScreen != 4 && currentScreen != 14)
				{
					handleSelection();
				}
				break;
			}

			case 27:
			{
				handleSelection();
				break;
			}

			case 29: //back
			{
				// Back checks run in order and the first match wins: leaving screen 6 with changed
				// config returns to a fresh main menu and clears the flag.
				if(Config.dirty && currentScreen == 6)
				{
					changeScreen(0, true);
					Config.dirty = false;
					break;
				}

				// On the main menu, back with a right key defined opens screen 4, whose selection
				// exits the game.
				if(menu.pages[currentScreen].rightKey != -1 && currentScreen == 0 && !Config.dirty)
				{
					changeScreen(4,false);
					break;
				}

				if(currentScreen == 10)
				{
					GameCore.selectedMode = 0;
					changeScreen(0, false);
					// Leaving mode selection drops the cached and locked images; onDraw reloads
					// the locked image if it is needed again.
					GameCore.cachedImage = null;
					GameCore.lockedImage = null;
					break;
				}

				if(menu.canGoBack(currentScreen))
				{
					// Otherwise the menu's own back table decides the target, keeping page flags.
					changeScreen(menu.backTarget(currentScreen), false);
				}

				break;
			}
		}
		return;
		
	}

	/**
	 * Highlights the up arrow for Stamp.blinkTime draws; onDraw counts the timer down.
	 */
	private void startCountdown()
	{
		gameData.arrowUpActive = true;
		gameData.arrowDownActive = false;
		gameData.arrowTimer = Stamp.blinkTime;
	}

	/**
	 * Same as startCountdown but for the down arrow.
	 */
	private void resetCountdown()
	{
		gameData.arrowUpActive = false;
		gameData.arrowDownActive = true;
		gameData.arrowTimer = Stamp.blinkTime;

	}

	/**
	 * Saves GameCanvas.pickedIndex as the page's selection and acts on that item's textId; cases
	 * that return skip the generic navigation at the end.
	 */
	private void handleSelection()
	{

		menu.pages[currentScreen].selected = (byte) GameCanvas.pickedIndex; //save index

		switch(currentScreen)
		{
			case 0: //main menu
			{
				// textId -1 and -2 are skipped.
				if(menu.items[menu.pages[currentScreen].selected].textId != -1 && menu.items[menu.pages[currentScreen].selected].textId != -2)
				{
					switch(menu.items[menu.pages[currentScreen].selected].textId)
					{
						case 10: //turn sound off
						{
							// soundIcon swaps between 10 and 11, so the icon offers the opposite
							// action next time.
							GameCore.soundIcon = 11;
							GameCanvas.soundOn = false;
							canvas.stopSound();
							break;
						}

						case 11: //turn sound on
						{
							GameCore.soundIcon = 10;
							GameCanvas.soundOn = true;
							canvas.stopSound();
							canvas.playSound((byte) 3); //the jingle that tells the sound is on
							break;
						}
						
						case 18:
						{
							Config.dirty = false;
							break;
						}
					}
				}

				break;
				
			}

			case 1:
			{
				switch(menu.items[menu.pages[currentScreen].selected].textId)
				{
					case 10: //turn sound off
					{
						GameCore.soundIcon = 11;
						GameCanvas.soundOn = false;
						canvas.stopSound();
						// Rebuilt fresh so the new soundIcon is shown; fresh also resets the
						// page's flags.
						changeScreen(currentScreen, true);
						break;
					}
					
					case 11: //turn sound on
					{
						GameCore.soundIcon = 10;
						GameCanvas.soundOn = true;
						canvas.stopSound();
						canvas.playSound((byte) 3); //the jingle that tells the sound is on
						changeScreen(currentScreen, true);
						break;
					}
				}
				
				break;
			}

			case 4:
			{
				currentScreen = 0;
				// Screen 4's selection ends the game.
				GameCanvas.exitGame();
				break;
			}

			case 5: 
			{
				if(GameCore.pendingResource != null) {GameCore.pendingResource = null;}

				if(menu.items[menu.pages[currentScreen].selected].textId != -1 && menu.items[menu.pages[currentScreen].selected].textId != -2)
				{
					switch(menu.items[menu.pages[currentScreen].selected].textId)
					{
						case 65:
						{
							GameCore.gameMode = 0;
							GameCore.elapsedTime = 0L;
							// A chosen challenge setting is kept; only 0 gets the default.
							if(GameCore.challengeSetting == 0){GameCore.challengeSetting = Stamp.defaultChallengeSetting;}
							// State 2 with true leaves the menus to start play.
							BaseScreen.setState(2, true);
							canvas.stopSound();
							break;
						}
					}
				}
				
				break;
			}
			
			case 10:
			{
				// Acts only with exactly two unlocked levels; otherwise it returns with no
				// navigation.
				if(GameCore.unlockedLevels == 2)
				{
					GameCore.gameMode = 0;
					GameCore.levelGroup = 2;
					GameCore.levelNumber = 21;
					GameCore.continueFlag = true;
					GameCore.elapsedTime = 0L;
					BaseScreen.setState(2, true);
					canvas.stopSound();
					break;
				}
				return;
			}
			
			case 11:
			{
				// Clears the save slots, stores the change, and rewinds trackPosition.
				GameCore.config.clearSlots();
				GameCore.config.save();
				GameCore.trackPosition = 0;
				break;
			}
			
			case 12:
			{
				if(GameCore.pendingResource != null) {GameCore.pendingResource = null;}
				
				if(GameCore.unlockedLevels != 0)
				{
					GameCore.gameMode = 1;
					canvas.stopSound();
					GameCore.config.save();
					BaseScreen.setState(2, true);
					canvas.stopSound();
					break;
				}
				return;
			}

			case 13:
			{
				if(GameCore.pendingResource != null){GameCore.pendingResource = null;}
				
				if(GameCore.unlockedLevels != 0)
				{
					GameCore.gameMode = 2;
					canvas.stopSound();
					GameCore.challengeSetting = Stamp.defaultChallengeSetting;
					GameCore.config.save();
					BaseScreen.setState(2, true);
					canvas.stopSound();
					break;
				}
				return;
			}

			case 14:
			{
				// LoaderTask runs on its own thread, so this key handler returns at once.
				new Thread(new LoaderTask(this)).start();
				break;
			}

		}
		
		// Generic navigation from the menu's table runs after the screen-specific action.
		if(menu.canSelect(currentScreen))
		{
			int nextScreen = menu.selectTarget(currentScreen);
			changeScreen(nextScreen, nextScreen != currentScreen); //only a different screen gets a fresh layout
		}
		
	}

	/**
	 * Clears the arrow nudges set by onEvent, so they last only until the next update.
	 */
	public final void onUpdate() {
		menu.upArrowOffset = 0;
		menu.downArrowOffset = 0;
	}

}
