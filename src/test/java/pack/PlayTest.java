/*
 * Plays runs in the emulator and reads the canvas's private fields (distance, ball, obstacles,
 * paused, the tunes) to check scrolling, steering, pausing, clock pickups and pauseApp. The
 * helpers lowestLedge and scrollRate hold one mutable Obstacle from the canvas's array and watch
 * its y while distance grows. Most tests begin with Host.play, which returns only once a run has
 * got past its first ledge.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {

    static int distance() throws Exception {
        return (Integer) Host.field("distance");
    }

    static Sprite ball() throws Exception {
        return (Sprite) Host.field("ball");
    }

    /**
     * Returns the ledge with the greatest y, the lowest one on screen; on a tie the first one in
     * the array is kept, and an empty array gives null.
     */
    static Obstacle lowestLedge() throws Exception {
        Obstacle lowest = null;
        for (Obstacle ledge : (Obstacle[]) Host.field("obstacles")) {
            if (lowest == null || ledge.y > lowest.y) {
                lowest = ledge;
            }
        }
        return lowest;
    }

    /**
     * Pixels the ledges rise per point of distance: about 4 times speedFactor, 8 at the normal
     * speed.
     */
    static int scrollRate() throws Exception {
        // The same Obstacle object is held, so its y is read again later as the game moves it.
        Obstacle ledge = lowestLedge();
        int y = ledge.y;
        int start = distance();
        // Waiting for at least 4 points keeps the integer division below from rounding a single
        // step. For example, a ledge that drops from 200 to 168 over 4 points gives 32 / 4 = 8.
        Host.await("4 points of distance", () -> distance() >= start + 4);
        return (y - ledge.y) / (distance() - start);
    }

    interface Input {
        void give();
    }

    /**
     * Starts a run only if play is not already on, then checks right before left. Each wait
     * compares against the x read just before that input, so the two moves can't mask each other.
     */
    static void steers(Input left, Input right) throws Exception {
        if (GameConfig.state != 1) {
            Host.play();
        }
        int x = ball().x;
        right.give();
        Host.await("the ball to move right", () -> ball().x > x);
        int x1 = ball().x;
        left.give();
        Host.await("the ball to move left", () -> ball().x < x1);
    }

    @Test
    public void distanceGrowsWhileLedgesRiseUntilTheBallLeavesTheScreen() throws Exception {
        Host.play();
        int start = distance();
        Obstacle ledge = lowestLedge();
        int y = ledge.y;
        Host.await("the distance to grow", () -> distance() > start && ledge.y < y);
        Host.await("game over", () -> GameConfig.state == 2);
        // Game over must come from the ball leaving the screen, above y -20 or below 320.
        assertTrue(ball().y < -20 || ball().y > 320);
    }

    @Test
    public void keysLettersAndTapsSteerTheBall() throws Exception {
        Host.play();
        // 52 and 54 are the key codes of the digits '4' and '6'.
        steers(() -> Host.key(52), () -> Host.key(54));
        steers(() -> Host.key(Host.LEFT), () -> Host.key(Host.RIGHT));
        steers(() -> Host.key('f'), () -> Host.key('h'));
        // These taps fall to the left and to the right of the screen's middle, x 120.
        steers(() -> Host.tap(60, 160), () -> Host.tap(180, 160));
    }

    @Test
    public void rightSoftKeyLeavesPlayOnlyWhenNotPaused() throws Exception {
        Host.play();
        Host.key(Host.LEFT_SOFT);
        Host.await("paused", () -> Host.field("paused").equals(true));
        // This right soft press comes while paused, and the next assertion shows that it left play
        // running.
        Host.key(Host.RIGHT_SOFT);
        Host.key(Host.LEFT_SOFT);
        Host.await("resumed", () -> Host.field("paused").equals(false));
        assertEquals(1, GameConfig.state);
        Host.key(Host.RIGHT_SOFT);
        Host.await("the menu", () -> GameConfig.state == 0);
    }

    /**
     * Pauses so that the lowest ledge can be moved under the ball without the game thread moving
     * it in between. It then gives that ledge the clock kind and resumes. The game sets kind to 20
     * when the clock is used up, and the speed indicator must show that kind's frame at y 160. It
     * returns the scroll rate measured after the pickup.
     */
    static int pickUp(int kind) throws Exception {
        Host.play();
        Host.key(Host.LEFT_SOFT);
        Host.await("paused", () -> Host.field("paused").equals(true));
        Obstacle ledge = lowestLedge();
        Sprite ball = ball();
        ledge.x = ball.x - 2; // the clock's centre 8 px right of the ball's, in the gap
        ledge.y = ball.y + 2;
        ledge.kind = kind;
        Host.key(Host.LEFT_SOFT);
        Host.await("the clock to be used up", () -> ledge.kind == 20);
        Sprite indicator = (Sprite) Host.field("powerSprite");
        assertEquals(kind, indicator.frame);
        assertEquals(160, indicator.y);
        return scrollRate();
    }

    @Test
    public void greenClockSpeedsTheLedgesUpAndRedSlowsThemDown() throws Exception {
        // Normal speed scrolls about 8 px per point, so a green clock (kind 0) must give more than
        // 11 and a red one (kind 1) less than 6.
        assertTrue(pickUp(0) > 11);
        assertTrue(pickUp(1) < 6);
    }

    @Test
    public void pauseIconAndLeftSoftKeyPauseAndResume() throws Exception {
        Host.play();
        Host.tap(20, 300);
        Host.await("paused", () -> Host.field("paused").equals(true));
        int still = distance();
        // Over 300 ms of pause the distance must not change at all.
        Thread.sleep(300);
        assertEquals(still, distance());
        Host.tap(20, 300);
        Host.await("the distance to grow", () -> distance() > still);
        Host.key(Host.LEFT_SOFT);
        Host.await("paused", () -> Host.field("paused").equals(true));
        Host.key(Host.LEFT_SOFT);
        Host.await("resumed", () -> Host.field("paused").equals(false));
    }

    @Test
    public void hiddenCanvasPausesAndNextTapOrKeyResumes() throws Exception {
        Host.play();
        Display display = Display.getDisplay(Fall.instance);
        // Putting a Form on the display hides the canvas, which must pause the run.
        display.setCurrent(new Form(""));
        Host.await("paused", () -> Host.field("paused").equals(true));
        display.setCurrent(Host.canvas);
        Host.tap(120, 60);
        Host.await("resumed", () -> Host.field("paused").equals(false));
        Host.tap(20, 300);
        Host.await("paused by the icon", () -> Host.field("paused").equals(true));
        Host.tap(20, 300);
        Host.await("resumed by the icon", () -> Host.field("paused").equals(false));
        // A second run checks that a key resumes, as well as a tap.
        Host.play();
        display.setCurrent(new Form(""));
        Host.await("paused", () -> Host.field("paused").equals(true));
        display.setCurrent(Host.canvas);
        Host.key('0');
        Host.await("resumed", () -> Host.field("paused").equals(false));
    }

    @Test
    public void pauseAppStopsTunesAndPausesPlayUntilTheNextKey() throws Exception {
        Host.menu();
        Player bounce = (Player) Host.field("bounceSound");
        Host.await("the bounce tune", () -> bounce.getState() == Player.STARTED);
        MIDletBridge.getMIDletAccess().pauseApp();
        // pauseApp must stop the bounce tune that the menu starts.
        assertTrue(bounce.getState() != Player.STARTED);
        Host.play();
        MIDletBridge.getMIDletAccess().pauseApp();
        // In play, pauseApp sets paused before it returns, so no wait is needed.
        assertEquals(true, Host.field("paused"));
        MIDletBridge.getMIDletAccess().startApp();
        // startApp leaves resume_game at 1, and the key below then resumes play.
        assertEquals(1, Host.field("resume_game"));
        Host.key('0');
        Host.await("resumed", () -> Host.field("paused").equals(false));
    }
}
