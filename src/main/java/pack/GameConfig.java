package pack;

public final class GameConfig {
	/**
	 * Shared mutable settings; Fall pauses the game only in state 1.
	 */
	public static int state;

	public static int maxSpeed = 200;
	public static int step = 20;
	public static int gravity = -15;
	public static int spawnDelay = 10;
	public static int level = 2;

}
