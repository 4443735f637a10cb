package pack;

/**
 * Mutable holder for the ball and the speed indicator, with package-private fields.
 */
public final class Sprite {
	int x, y, speed, frame, d;
	boolean falling;

	void reset(int x, int y, int speed, boolean falling) {
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.falling = falling;
	}
}
