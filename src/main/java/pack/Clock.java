package pack;

/**
 * Mutable holder for the time of a frame.
 */
public final class Clock {
	long elapsed;
}
