package pack;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * The ad sequence runs first, and the game canvas is built only when startMainApp is reached.
 */
public class Fall extends MIDlet {
	private static final String ZONE_ID = "YOUR_ZONE_ID";

	public boolean gamestart;
	private boolean mainStarted;

	static Fall instance;

	private GameCanvas gameCanvas;
	static Hashtable configHashTable;
	static MIDlet vservMidlet;

	/**
	 * Each call builds, shows and starts the canvas until one builds it; later calls only set
	 * resume_game. When gamestart is true, the MIDlet exits instead.
	 */
	public void startMainApp() {

		System.gc();
		if (!gamestart) {
			if (!mainStarted) {

				try {
					gameCanvas = null;
					try

					{
						instance = this;
						gameCanvas = new GameCanvas(instance);

					} catch (Exception e) {
						e.printStackTrace();
					}
					Display.getDisplay(this).setCurrent(gameCanvas);
					Thread t = new Thread(gameCanvas);
					t.start();
				} catch (Exception e) {

				}
				// Set only once the canvas is built, so a failed build is tried again on the next start.
				mainStarted = gameCanvas != null;

			} else {
				gameCanvas.resume_game = 1;
			}
		} else {
			notifyDestroyed();
		}

	}

	public void pauseMainApp() {
		try {
			gameCanvas.pickupSound.stop();
			gameCanvas.bounceSound.stop();

			// Music always stops; only state 1 marks the game paused.
			if (GameConfig.state == 1) {
				gameCanvas.paused = true;
				gameCanvas.resume_game = 1;

			}
		} catch (MediaException e1) {
			e1.printStackTrace();
		}

	}

	public void destroyApp(boolean unload) {
	}

	public void pauseApp() {
		// Before the canvas is built there is nothing to pause.
		if (!VservManager.startMainApp || gameCanvas == null) {
			return;
		}
		pauseMainApp();
	}

	public void constructorMainApp() {
	}

	static boolean isStartInstanceRunning;

	protected void startApp() {

		// Once VservManager.startMainApp is set, every startApp goes straight to the game,
		// including the platform's call on resume.
		if (VservManager.startMainApp)
		{
			startMainApp();
			return;
		}

		if (isStartInstanceRunning) // the ad start sequence is already under way
		{
			return;
		}

		isStartInstanceRunning = true;

		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", ZONE_ID);
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("showAt", "both");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable
				.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		// fetches the ad and displays it at start
		vservManager.showAtStart();
	}

}
