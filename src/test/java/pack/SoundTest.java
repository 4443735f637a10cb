package pack;

import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    static boolean playing(String player) throws Exception {
        return ((Player) Host.field(player)).getState() == Player.STARTED;
    }

    @Test
    public void starInPlaySwitchesOnSoundSwitchedOffOnMenu() throws Exception {
        Host.menu();
        Host.key(Host.DOWN);
        Host.key(Host.UP);
        Host.key(Host.FIRE);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.await("play", () -> GameConfig.state == 1);
        Thread.sleep(200);
        assertFalse(playing("ps1"));
        Host.key(Host.STAR);
        Host.await("the background tune", () -> playing("ps1"));
    }
}
