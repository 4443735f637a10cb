/*
 * Calls the canvas's private static hit tests by reflection and paints frames into off-screen
 * images, to check the hit rules, the 'u' key and how the score screen is laid out. The score
 * screen is fed by adding records straight to the "db1" record store before opening it.
 */
package pack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {

    /**
     * Looks up a static GameCanvas method named rule whose parameters are all int, as many as
     * args; the argument count picks the overload. It returns the method's boolean result.
     */
    static boolean hit(String rule, Integer... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, int.class);
        Method method = GameCanvas.class.getDeclaredMethod(rule, types);
        method.setAccessible(true);
        return (Boolean) method.invoke(null, (Object[]) args);
    }

    /** Paints one frame into an image on the host's event thread, beside no other frame. */
    static int[] frame() {
        int[] rgb = new int[240 * 320];
        boolean[] done = new boolean[1];
        // callSerially runs the painting on the event thread. The one-element array carries the
        // finished flag out of the lambda.
        Display.getDisplay(Fall.instance).callSerially(() -> {
            Image image = Image.createImage(240, 320);
            Host.canvas.paint(image.getGraphics());
            // Scan length 240 packs each row of the image right after the previous one in rgb.
            image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            done[0] = true;
        });
        Host.await("a frame", () -> done[0]);
        return rgb;
    }

    static boolean black(int[] frame, int x, int y) {
        // Pixels are stored row by row, 240 to a row. The mask drops alpha, so only pure black
        // counts.
        return (frame[y * 240 + x] & 0xFFFFFF) == 0;
    }

    @Test
    public void containsPointLeavesEdgesOutAndContainsCircleTakesTheBallAsASquare() throws Exception {
        assertTrue(hit("containsPoint", 11, 11, 10, 10, 20, 20));
        assertTrue(hit("containsPoint", 29, 29, 10, 10, 20, 20));
        // A point on any edge of the 10 to 30 box counts as outside. Only 11 to 29 hits.
        assertFalse(hit("containsPoint", 10, 15, 10, 10, 20, 20));
        assertFalse(hit("containsPoint", 30, 15, 10, 10, 20, 20));
        assertFalse(hit("containsPoint", 15, 10, 10, 10, 20, 20));
        assertFalse(hit("containsPoint", 15, 30, 10, 10, 20, 20));
        assertTrue(hit("containsCircle", 0, 0, 20, 20, 25, 25, 5));
        assertFalse(hit("containsCircle", 0, 0, 20, 20, 26, 10, 5));
        assertFalse(hit("containsCircle", 0, 0, 20, 20, 10, -6, 5));
    }

    @Test
    public void letterUStandsForStar() {
        Host.menu();
        Host.key('u');
        // soundOff goes to 1, the same as a Star press from the menu.
        Host.await("the sound off", () -> Host.field("soundOff").equals(1));
    }

    @Test
    public void scoreScreenDrawsTheLastRecordRightAlignedByDigitCount() throws Exception {
        Host.menu();
        RecordStore db1 = RecordStore.openRecordStore("db1", false);
        // Records are added straight into the store, and the score screen must show the last one,
        // 7, not the larger 42.
        db1.addRecord("42".getBytes(), 0, 2);
        db1.addRecord("7".getBytes(), 0, 1);
        Host.tap(180, 140);
        Host.await("the score screen", () -> Host.field("score").equals(7));
        // One digit is drawn from x 130 to 139 at y 153 to 166, on the white score box.
        int[] frame = frame();
        // x 135 lies in the digit's column. x 125 and 142 lie just left and right of it.
        assertTrue(black(frame, 135, 160));
        assertFalse(black(frame, 125, 160));
        assertFalse(black(frame, 142, 160));
        Host.key(Host.RIGHT_SOFT);
        Host.await("the menu", () -> GameConfig.state == 0);
        // With 345 now last, its three digits must end at the same right edge.
        db1.addRecord("345".getBytes(), 0, 3);
        Host.tap(180, 140);
        Host.await("the score screen", () -> Host.field("score").equals(345));
        // Three digits are drawn from x 110 to 139.
        frame = frame();
        assertTrue(black(frame, 112, 160));
        assertTrue(black(frame, 135, 160));
        assertFalse(black(frame, 108, 160));
        assertFalse(black(frame, 142, 160));
    }
}
