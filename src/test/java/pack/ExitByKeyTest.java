/*
 * Drives the menu with five Down presses and Fire, then waits up to 10 s for the emulator to drop
 * the MIDlet's context and checks that gamestart is set.
 */
package pack;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitByKeyTest {

    @Test
    public void fireOnTheFifthItemEndsTheMidlet() {
        Host.menu();
        for (int i = 0; i < 5; i++) {
            Host.key(Host.DOWN);
        }
        Host.key(Host.FIRE);
        Host.await("the end", () -> MIDletBridge.getMIDletContext(Fall.instance) == null);
        assertTrue(Fall.instance.gamestart);
    }
}
