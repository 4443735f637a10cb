package pack;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void tapOnTitleCornerOpensMenuAndTapOnExitEndsTheMidlet() {
        Host.start();
        Host.await("the title screen", () -> GameConfig.state == 5);
        Host.tap(215, 265); // the corner is 30 px wide and 60 px high
        // Exit waits for a menu frame after the reset.
        Host.await("the menu drawn", () -> GameConfig.state == 0 && Host.field("firstPass").equals(false));
        Host.tap(120, 285);
        Host.await("the end", () -> MIDletBridge.getMIDletContext(Fall.instance) == null);
        assertTrue(Fall.instance.gamestart);
    }
}
