/*
 * Checks the main menu through the canvas's sel_menu field and GameConfig.state: keys move and
 * wrap the highlight, Fire or a tap opens Play, Score, Help or About, and a press alone highlights
 * a button. Each test first brings the MIDlet to the menu with Host.menu.
 */
package pack;

import org.junit.Test;

public class MenuTest {

    /**
     * Polls until the canvas's sel_menu equals item; highlighting happens on the game's own
     * thread, so a plain read could come too early.
     */
    static void highlighted(int item) {
        Host.await("item " + item + " highlighted", () -> Host.field("sel_menu").equals(item));
    }

    @Test
    public void keysMoveTheHighlightWrappingAndFireOpensEachItem() {
        Host.menu();
        Host.tap(120, 60); // every release clears the highlight
        Host.key(Host.DOWN);
        highlighted(1);
        Host.key(Host.UP);
        // Up from item 1 wraps round to the last item, 6.
        highlighted(6);
        Host.key(Host.DOWN);
        highlighted(1);
        // {item, state}: Score, Help, About, then Play
        for (int[] item : new int[][] {{2, 3}, {3, 8}, {4, 7}, {1, 1}}) {
            Host.tap(120, 60);
            // After the tap clears the highlight, item[0] Down presses land on that item: one for
            // Play, two for Score, three for Help, four for About.
            for (int i = 0; i < item[0]; i++) {
                Host.key(Host.DOWN);
            }
            Host.key(Host.FIRE);
            Host.await("state " + item[1], () -> GameConfig.state == item[1]);
            // Play stays running, which is why it comes last in the table; every other screen goes
            // back to the menu with the right soft key.
            if (item[1] != 1) {
                Host.key(Host.RIGHT_SOFT);
                Host.await("the menu", () -> GameConfig.state == 0);
            }
        }
    }

    @Test
    public void tapsOpenEachItemAndHomeComesBack() {
        Host.menu();
        // {x, y, state}: Play, Score, Help, About
        for (int[] button : new int[][] {{40, 140, 1}, {180, 140, 3}, {40, 215, 8}, {180, 215, 7}}) {
            Host.tap(button[0], button[1]);
            Host.await("state " + button[2], () -> GameConfig.state == button[2]);
            // A tap in the bottom-right corner brings each of these screens, play included, back
            // to the menu.
            Host.tap(220, 300);
            Host.await("the menu", () -> GameConfig.state == 0);
        }
    }

    @Test
    public void pressOnLeftPartOfDrawnHelpButtonHighlightsIt() {
        Host.menu();
        // Help is drawn from x = 240 / 3 - 70 = 10 and y = 200 - 5 = 195.
        Host.display().pointerPressed(20, 210);
        // Only the press is sent, so the highlight is checked before any release can clear it.
        highlighted(3);
    }
}
