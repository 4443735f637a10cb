/*
 * Plain mutable record of four floats and an integer kind, with package-only field access.
 */
package pack;

public final class Rect {
	float x, y, dx, dy;
	int kind;
}
