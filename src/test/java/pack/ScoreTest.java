/*
 * Plays whole runs and follows the canvas's record store to check that game over stores a score
 * only when it beats the best, and that the score screen then shows the best. A record of 99999 is
 * added so that the second run can't beat it.
 */
package pack;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

public class ScoreTest {

    /** The canvas's last record, or null while game over has its store closed or empty. */
    static String last() throws Exception {
        RecordStore db1 = (RecordStore) Host.field("recordStore");
        try {
            // Record ids start at 1, so the record count is the id of the last record only while
            // none has been deleted.
            return new String(db1.getRecord(db1.getNumRecords()));
        } catch (RecordStoreException e) {
            return null;
        }
    }

    @Test
    public void gameOverKeepsTheBestAndTheScoreScreenShowsIt() throws Exception {
        Host.play();
        Host.await("game over", () -> GameConfig.state == 2);
        String distance = Host.field("distance").toString();
        // The run's final distance must become the store's last record.
        Host.await("the distance stored", () -> distance.equals(last()));
        Host.tap(220, 300);
        Host.await("the menu scrolling in", () -> GameConfig.state == 4);
        Host.await("the menu", () -> GameConfig.state == 0);

        RecordStore db1 = (RecordStore) Host.field("recordStore");
        // 99999 is added so that the next run can't beat it.
        db1.addRecord("99999".getBytes(), 0, 5);
        int records = db1.getNumRecords();
        Host.play();
        Host.await("game over", () -> GameConfig.state == 2);
        Host.key(Host.RIGHT_SOFT);
        Host.await("the menu scrolling in", () -> GameConfig.state == 4);
        // An unchanged record count shows that a run below the best writes nothing.
        assertEquals(records, db1.getNumRecords());
        Host.await("the menu", () -> GameConfig.state == 0);
        Host.tap(180, 140);
        Host.await("the best on the score screen", () -> Host.field("score").equals(99999));
    }
}
