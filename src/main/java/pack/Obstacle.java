package pack;

/**
 * Mutable holder for a ledge or an extra; kind 0 or 1 is a clock in its gap, 20 none.
 */
public final class Obstacle {
	int x, y, kind;
	boolean passed;

	void reset(int x, int y, int kind, boolean passed) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.passed = passed;
	}
}
