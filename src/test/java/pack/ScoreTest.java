package pack;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTest {

    static String last(RecordStore db1) throws Exception {
        return new String(db1.getRecord(db1.getNumRecords()));
    }

    @Test
    public void gameOverKeepsTheBestAndTheScoreScreenShowsIt() throws Exception {
        Host.play();
        Host.await("game over", () -> GameConfig.state == 2);
        RecordStore db1 = RecordStore.openRecordStore("db1", false);
        String distance = Host.field("distance").toString();
        Host.await("the distance stored", () -> last(db1).equals(distance));
        Host.tap(220, 300);
        Host.await("the menu scrolling in", () -> GameConfig.state == 4);
        Host.await("the menu", () -> GameConfig.state == 0);

        db1.addRecord("99999".getBytes(), 0, 5);
        int records = db1.getNumRecords();
        Host.play();
        Host.await("game over", () -> GameConfig.state == 2);
        Host.key(Host.RIGHT_SOFT);
        Host.await("the menu scrolling in", () -> GameConfig.state == 4);
        assertEquals(records, db1.getNumRecords());
        Host.await("the menu", () -> GameConfig.state == 0);
        Host.tap(180, 140);
        Host.await("the best on the score screen", () -> Host.field("score").equals(99999));
    }
}
