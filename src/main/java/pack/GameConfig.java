/*
 * Static, mutable tuning values and a shared game state, readable anywhere without an instance.
 */
package pack;

public final class GameConfig {
	/**
	 * Pausing the app marks the canvas paused only while this equals 1.
	 */
	public static int state;

	public static int ledgeSpacing = 200;
	public static int gapWidth = 20;
	public static int bounceSpeed = -15;
	public static int scrollStep = 10;
	public static int steerStep = 2;

}
