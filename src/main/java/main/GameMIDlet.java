/*
 * Entry point that the device's application manager drives through startApp, pauseApp and
 * destroyApp. The first startApp builds the single GameCanvas, reads the descriptor properties
 * into the static upsell fields and shows the canvas. Each later startApp only resumes that canvas
 * through showNotify. pauseApp and destroyApp also forward to the same canvas, so both assume
 * startApp has already run once.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceScreen;
import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet {
	private DeviceScreen gameScreen;
	/**
	 * Set in the constructor, so getInstance returns null until the device has constructed the
	 * MIDlet.
	 */
	private static GameMIDlet instance = null;
	public static boolean upsellFlag = false;
	public static boolean upsellActive;
	public static String upsellUrl;
	private boolean upsellEnabled = false;
	private int wapType = 0;
	public static String clientLogoEnable;

	public GameMIDlet() {
		instance = this;
	}

	public final void startApp() {
		// startApp runs again after every pause, and gameScreen is null only on the first call, so
		// this setup happens exactly once.
		if (gameScreen == null) {
			gameScreen = new GameCanvas(this);
			getAppProperty("MIDlet-Version");
			getAppProperty("MIDlet-Name");
			clientLogoEnable = getAppProperty("ClientLogoEnable");
			// Each setting is looked up under its prefixed key first, with the plain key as the
			// fallback.
			String wapType_ = getAppProperty("Glu-Wap-Type");
			if (wapType_ == null) {
				wapType_ = getAppProperty("Wap-Type");
			}
			if (wapType_ != null) {
				// A value that is not a number makes parseInt throw, and startApp then ends before
				// the canvas is shown.
				wapType = Integer.parseInt(wapType_.trim());
			} else {
				wapType = 0;
			}
			String upsellEnabled_ = getAppProperty("Glu-Upsell-Enabled");
			if (upsellEnabled_ == null) {
				upsellEnabled_ = getAppProperty("Upsell-Enabled");
			}
			if (upsellEnabled_ != null) {
				// Only the exact lowercase string "true" turns upselling on; "TRUE" leaves it off.
				if (upsellEnabled_.equals("true")) {
					upsellEnabled = true;
				}
			}
			upsellUrl = null;
			upsellUrl = getAppProperty("Glu-Upsell-URL");
			if (upsellUrl == null) {
				upsellUrl = getAppProperty("Upsell-URL");
			}
			// All three must hold and the URL needs at least two characters; a one-character URL
			// leaves upsellActive at its previous value.
			if (wapType == 2 && upsellEnabled && upsellUrl != null) {
				if (upsellUrl.length() > 1) {
					upsellActive = true;
				}
			} else {
				upsellActive = false;
			}
			upsellFlag = false;
			Display.getDisplay(this).setCurrent(gameScreen);
		} else {
			gameScreen.showNotify();
		}
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	public void pauseApp() {
		gameScreen.hideNotify();
	}

	public void destroyApp(boolean unconditional) {
		// Shutdown is passed to the screen as event 3 instead of being done here.
		gameScreen.postEvent(3);
	}
}
