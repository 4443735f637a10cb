package pack;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, in this process, and hands it keys and taps
 * as the host delivers them.
 */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

    static GameCanvas canvas;

    static void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "pack.Fall"});
        await("the canvas", () -> Fall.instance != null
                && Display.getDisplay(Fall.instance).getCurrent() instanceof GameCanvas);
        canvas = (GameCanvas) Display.getDisplay(Fall.instance).getCurrent();
    }

    /** Starts the MIDlet if it isn't running and brings it to the main menu. */
    static void menu() {
        if (Fall.instance == null) {
            start();
        }
        if (GameConfig.state == 12 || GameConfig.state == 5) {
            await("the title screen", () -> GameConfig.state == 5);
            key(FIRE);
        } else if (GameConfig.state != 0) {
            key(RIGHT_SOFT);
        }
        await("the menu", () -> GameConfig.state == 0);
    }

    /**
     * Opens Play from the menu and returns once the ball has met the first ledge: a run whose
     * first ledge has its gap under the ball ends at once, and is played again.
     */
    static void play() {
        for (int run = 0; run < 10; run++) {
            menu();
            tap(40, 140);
            await("play", () -> GameConfig.state == 1);
            await("the first ledge", () -> GameConfig.state != 1 || (Integer) field("distance") >= 6);
            if (GameConfig.state == 1) {
                return;
            }
        }
        fail("no run passed the first ledge");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Reads a field of the canvas that nothing else shows. */
    static Object field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits, at most 10 s, for what the game's own thread is to show. */
    static void await(String what, Condition condition) {
        try {
            long end = System.currentTimeMillis() + 10000;
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
