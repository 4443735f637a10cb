/*
 * Starts the MIDlet and checks the stub VservManager's showAtStart ran, then state 12 at once,
 * then the title screen (state 5), and Fire reaching the menu (state 0).
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsOpeningImageThenTitleThenMenuOnKey() {
        Host.start();
        assertTrue(VservManager.startMainApp);
        // Host.start returns as soon as the canvas is current, so state 12 is still showing then.
        assertEquals(12, GameConfig.state);
        Host.await("the title screen", () -> GameConfig.state == 5);
        Host.key(Host.FIRE);
        Host.await("the menu", () -> GameConfig.state == 0);
    }
}
