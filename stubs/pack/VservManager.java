/*
 * Stand-in for the ad SDK's VservManager, which no registry serves: it shows no ad and hands on
 * to the MIDlet at once, as the SDK does when its ad is done.
 */
package pack;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	public static boolean startMainApp;

	private final Fall midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = (Fall) midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.gamestart = true;
		midlet.startMainApp();
	}
}
