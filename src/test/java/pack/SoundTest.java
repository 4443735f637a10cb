/*
 * Checks that the menu's sound item, the Star key and a tap in the top-right corner each switch
 * the background tune off and on for play. It also checks that Star during play brings back the
 * sound switched off on the menu.
 */
package pack;

import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    static boolean playing() throws Exception {
        return ((Player) Host.field("bgMusic")).getState() == Player.STARTED;
    }

    static void menuSoundItem() {
        // Down from the cleared highlight reaches item 1, and Up wraps round to item 6, the sound
        // item that Fire then switches.
        Host.tap(120, 60); // every release clears the highlight
        Host.key(Host.DOWN);
        Host.key(Host.UP);
        Host.key(Host.FIRE);
    }

    @Test
    public void eachSwitchSilencesTheTuneInPlayAndBringsItBack() throws Exception {
        for (Runnable soundSwitch : new Runnable[] {SoundTest::menuSoundItem,
                () -> Host.key(Host.STAR), () -> Host.tap(220, 15)}) {
            Host.menu();
            // Each switch is used twice: first the tune must stay silent in play, then it must
            // come back.
            soundSwitch.run();
            Host.play();
            assertFalse(playing());
            Host.menu();
            soundSwitch.run();
            Host.play();
            Host.await("the background tune", () -> playing());
        }
    }

    @Test
    public void starInPlaySwitchesOnSoundSwitchedOffOnMenu() throws Exception {
        Host.menu();
        menuSoundItem();
        Host.play();
        assertFalse(playing());
        Host.key(Host.STAR);
        Host.await("the background tune", () -> playing());
    }
}
