package pack;

import org.junit.Test;

public class MenuTest {

    @Test
    public void pressOnLeftPartOfDrawnHelpButtonHighlightsIt() throws Exception {
        Host.menu();
        // Help is drawn from x = 240 / 3 - 70 = 10 and y = 200 - 5 = 195.
        Host.display().pointerPressed(20, 210);
        Host.await("the Help highlight", () -> Host.field("sel_menu").equals(3));
    }
}
