/*
 * Runs a whole touch and keypad arcade game on one MIDP canvas, in which a ball drops through rows
 * of gapped strips that scroll upward. The constructor loads the images and MIDI players, opens
 * the record store "db1" and sets state 12. From then on, each repaint from run draws the frame
 * and also moves the world: updateBounce on menu screens, updateGameplay during play. The pointer
 * and key handlers change GameConfig.state, the selection fields and the pause and sound flags,
 * which the next paint reads. resetLevel restores the menu layout and the ball, and the best score
 * is kept as a single decimal-text record.
 */
package pack;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Frames advance only when run calls repaint, and paint both draws and moves the world, so the
 * interval in run sets the game's speed. run only loops; some caller has to start it on its own
 * thread.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private MIDlet midlet;

    private RecordStore recordStore = null;
    private Random random = new Random();
    /**
     * Written by the event handlers and hideNotify, and read by run and paint. While it is true,
     * paint skips updateGameplay and stops the bounce and pickup players on each frame.
     */
    boolean paused = false;
    private boolean muted = false;
    /**
     * Only the sign matters: +1 moves the ball left and -1 moves it right. It starts at 0, so the
     * ball does not drift until the first input, and resetLevel and resetGame leave it unchanged.
     */
    private float steer;
    /**
     * Frame counter used with modulo to pace animation, scoring and pickupAge; resetLevel sets it
     * back to 0.
     */
    private int ticks;
    /**
     * Index into the bird images for the falling ball; steering moves it up or down by one every
     * second play frame.
     */
    private int fallFrame;
    /**
     * Top of the ground the ball bounces on outside play. resetLevel puts it near the bottom of
     * the screen, and the splash bounce moves it to h - 20.
     */
    private int groundY;
    /**
     * Set to 1 by hideNotify while playing; the next tap anywhere or any key press clears it and
     * unpauses.
     */
    int resume_game = 0;
    /**
     * Filled from loadScore on every frame of the score screen.
     */
    private int score;
    /**
     * Width of the screen
     */
    private int w;
    /**
     * Heigth of the screen
     */
    private int h;
    /**
     * shiftLevel lowers it by scrollStep on each call; the state 4 scroll ends when it drops below
     * 0.
     */
    private int scrollOffset;
    private int b1;
    private int b2;
    private int b3;
    private int b4;
    /**
     * 1 while the pointer is down on the home button, so paint draws the highlighted image; a
     * release clears it.
     */
    private int homeSelected;
    private int b5;
    /**
     * The menu row y positions, laid out upward from the bottom by resetLevel and moved together
     * by shiftLevel.
     */
    private int menu1fp;
    private int menu1sp;
    private int menu2sp;
    private int menu2fp;
    private int menu3sp;
    private int ke;
    private int sx;
    private int sy;
    /**
     * Score of the current run: it rises by one every second play frame, is drawn during play, and
     * is compared with the stored best on game over.
     */
    private int distance = 0;
    /**
     * Last value parsed by loadScore; a failed read leaves the previous value.
     */
    private int bestScore = 0;
    /**
     * 2 normally, 4 after a kind-0 clock and 1 after a kind-1 clock. It scales the scroll speed,
     * the steering step and the ball's pull.
     */
    private int speedFactor = 2;
    /**
     * Starts at 50 so that no speed change is active; a pickup sets it to 0.
     */
    private int pickupAge = 50;
    /**
     * Highlighted menu entry in state 0: 1 play, 2 score, 3 help, 4 about, 5 exit, 6 sound, and 0
     * for none.
     */
    private int sel_menu = 0;
    /**
     * Copies of the screen size taken in the constructor, used to scale particle fractions and to
     * split the screen into touch halves.
     */
    private int imgw;
    private int imgh;
    private Image background;
    private Image leftStrip;
    private Image rightStrip;
    private Image[] birds;
    private Image[] ballFrames;
    private Image ledge;
    private Image img_score;
    private Image img_st;
    private Image[] pauseImgs;
    private Image[] playButton;
    private Image img_start;
    private Image[] scoreButton;
    private Image[] exitButton;
    private Image[] homeButton;
    private Image[] clockImgs;
    private Image[] speedIcons;
    private Image img_gameover;
    private Image[] soundIcons;
    private Image img_font;
    private Image[] aboutButton;
    private Image[] helpButton;
    private Image[] leftPlant;
    private Image[] rightPlant;
    private Image[] middlePlant;
    private Image helpScreen;
    private Image aboutScreen;
    /**
     * The player's ball: x and y in pixels, speed as a vertical step, frame as the bounce
     * animation, and falling to choose the bird images.
     */
    private Sprite ball;
    public static Player bounceSound;
    public static Player pickupSound;
    private static Player gameOverSound;
    private static Player bgMusic;
    /**
     * Shows the speed icon after a pickup and is otherwise parked at y = -h, off screen. d counts
     * the frames it waits before rising.
     */
    private Sprite powerSprite;
    /**
     * The eight rows of strips. Each row has a gap starting at x, a kind (0 or 1 for a clock, 20
     * for none) and a passed flag that marks the first touch.
     */
    private Obstacle[] obstacles;
    /**
     * Five more positions that drift up at a third of the row speed and are re-placed below one
     * another as they leave the top.
     */
    private Obstacle[] extras;
    /**
     * True from resetGame until the first updateBounce frame; the exit button does nothing while
     * it is set.
     */
    private boolean firstPass;
    /**
     * 0 plays sound and any other value stops it. The toggles keep it in step with muted, which
     * the play and game-over icons read.
     */
    private int soundOff = 0;
    /**
     * Read only by the -6 key: in play, a press while it is false sets it and pauses, and later
     * presses toggle the pause.
     */
    private boolean hotop = false;
    private Image img_intro;
    private Image splashImage;
    /**
     * Counts intro frames; past 50, that is after 51 frames or about 2.5 s at 50 ms each, the
     * intro gives way to the splash.
     */
    private int splashTicks = 0;
    private Clock clock = new Clock();
    private Image water;
    /**
     * Left edges of two water images drawn end to end; drawBackground moves both right and wraps
     * them.
     */
    private int scrollx;
    private int scrollx1;
    /**
     * Ten particles whose positions are fractions of the screen and whose dx and dy are their
     * per-draw velocity.
     */
    private Rect[] particles;
    private Image[] particleImgs;
    /**
     * titleFrame picks the splash bird image and plantFrame the plant images; animTicks paces both
     * and is reset by whichever one wraps.
     */
    private int titleFrame = 0;
    private int animTicks = 0;
    private int plantFrame = 0;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Static flag set when the exit sequence starts, so later exit requests from this or any other
     * instance return at once.
     */
    static boolean isEndInstanceRunning;

    /**
     * The platform calls this when the canvas is hidden. It stops all four players and, during
     * play, pauses and marks the game for resume; a MediaException from any stop skips the stops
     * after it and the pause.
     */
    protected final void hideNotify() {
        System.out.println("---------------------inside hideNOtify------------------------");
        try {
            pickupSound.stop();
            bounceSound.stop();
            gameOverSound.stop();
            bgMusic.stop();
            if (GameConfig.state == 1) {
                paused = true;
                resume_game = 1;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public GameCanvas(MIDlet midlet) {
        new ImageItem("", null, 0, "");

        this.midlet = midlet;
        try {
            // Created if absent; if opening fails recordStore stays null and score reads are
            // skipped through their caught exceptions until saveScore opens it.
            recordStore = RecordStore.openRecordStore("db1", true);
        } catch (Exception ex) {
        }
        // Full-screen mode is set before getWidth and getHeight so that w and h measure the whole
        // display.
        setFullScreenMode(true);
        imgw = w = this.getWidth();
        imgh = h = this.getHeight();
        // All loads share one try, so the first failure skips the rest and leaves those fields
        // null; resetGame then relies on water, birds, ledge, speedIcons and playButton.
        try {
            particleImgs = new Image[10];
            // Particle images are "0.png" to "9.png" and go through loadImage, so a missing one
            // becomes null instead of ending the block.
            for (int i = 0; i < particleImgs.length; i++) {
                particleImgs[i] = loadImage(i + ".png");
            }

            leftStrip = Image.createImage("/BGsidestrip2.png");
            rightStrip = Image.createImage("/BGsidestrip1.png");
            water = Image.createImage("/water.png");
            splashImage = Image.createImage("/splash.jpg");
            aboutButton = new Image[2];
            aboutButton[0] = Image.createImage("/aboutusde.png");
            aboutButton[1] = Image.createImage("/aboutus.png");

            helpButton = new Image[2];
            helpButton[0] = Image.createImage("/helpde.png");
            helpButton[1] = Image.createImage("/helpse.png");

            aboutScreen = Image.createImage("/about.png");
            helpScreen = Image.createImage("/help.png");
            img_font = Image.createImage("/fontstrip.png");
            img_st = Image.createImage("/score.png");
            background = Image.createImage("/bg.jpg");
            ledge = Image.createImage("/strip.png");
            birds = new Image[4];
            ballFrames = new Image[4];
            birds[0] = Image.createImage("/b0.png");
            birds[1] = Image.createImage("/b1.png");
            birds[2] = Image.createImage("/b2.png");
            birds[3] = Image.createImage("/b3.png");
            leftPlant = new Image[4];
            rightPlant = new Image[4];
            middlePlant = new Image[4];

            leftPlant[0] = Image.createImage("/plant0.png");
            leftPlant[1] = Image.createImage("/plant1.png");
            leftPlant[2] = Image.createImage("/plant2.png");
            leftPlant[3] = Image.createImage("/plant3.png");
            rightPlant[0] = Image.createImage("/plant10.png");
            rightPlant[1] = Image.createImage("/plant11.png");
            rightPlant[2] = Image.createImage("/plant12.png");
            rightPlant[3] = Image.createImage("/plant13.png");
            middlePlant[0] = Image.createImage("/plant20.png");
            middlePlant[1] = Image.createImage("/plant21.png");
            middlePlant[2] = Image.createImage("/plant22.png");
            middlePlant[3] = Image.createImage("/plant23.png");
            ballFrames[0] = Image.createImage("/a0.png");
            ballFrames[1] = Image.createImage("/a1.png");
            ballFrames[2] = Image.createImage("/a2.png");
            ballFrames[3] = Image.createImage("/a3.png");
            playButton = new Image[2];
            playButton[0] = Image.createImage("/play.png");
            playButton[1] = Image.createImage("/play_1.png");
            img_start = Image.createImage("/start.png");
            scoreButton = new Image[2];
            scoreButton[0] = Image.createImage("/scored.png");
            scoreButton[1] = Image.createImage("/scorese.png");
            exitButton = new Image[2];
            exitButton[0] = Image.createImage("/exitde.png");
            exitButton[1] = Image.createImage("/exitse.png");
            homeButton = new Image[2];
            homeButton[0] = Image.createImage("/homed.png");
            homeButton[1] = Image.createImage("/homese.png");
            soundIcons = new Image[4];
            soundIcons[0] = Image.createImage("/soundon.png");
            soundIcons[1] = Image.createImage("/soundoff.png");
            soundIcons[2] = Image.createImage("/soundon_1.png");
            soundIcons[3] = Image.createImage("/soundoff_1.png");
            clockImgs = new Image[2];
            clockImgs[0] = Image.createImage("/greenclock.png");
            clockImgs[1] = Image.createImage("/redclock.png");
            speedIcons = new Image[2];
            speedIcons[0] = Image.createImage("/speedup.png");
            speedIcons[1] = Image.createImage("/speeddown.png");
            img_score = Image.createImage("/scorebox2.png");
            img_gameover = Image.createImage("/gameover.png");
            pauseImgs = new Image[2];
            pauseImgs[0] = Image.createImage("/start_1.png");
            pauseImgs[1] = Image.createImage("/pouse.png");
            img_intro = Image.createImage("/gameneeti.jpg");

            // The players are only created here; the play methods realize and prefetch them at the
            // moment a sound is needed.
            bounceSound = Manager.createPlayer(getClass().getResourceAsStream("/bounce.mid"), "audio/midi");
            pickupSound = Manager.createPlayer(getClass().getResourceAsStream("/taking.mid"), "audio/midi");
            gameOverSound = Manager.createPlayer(getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
            bgMusic = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
        } catch (Exception e) {
            System.out.println("_________________________________" + e);
        }

        // resetGame needs w, h and the images above, and its resetLevel leaves state 0, so the
        // intro state 12 is set after it.
        resetGame();
        GameConfig.state = 12;
    }

    /**
     * Reads the stored high score; the last record wins.
     */
    private int loadScore() {
        try {
            // Five bytes cover scores up to 99999; a longer record replaces the buffer.
            byte[] score = new byte[5];

            // Record ids start at 1. The buffer grows to the largest record seen and each record
            // is read as decimal text, so the last record read wins. An empty store or a parse
            // error leaves bestScore at its previous value.
            for (int db = 1; db <= recordStore.getNumRecords(); db++) {

                if (recordStore.getRecordSize(db) > score.length) {
                    score = new byte[recordStore.getRecordSize(db)];
                }

                int size = recordStore.getRecord(db, score, 0);
                bestScore = Integer.parseInt(new String(score, 0, size));
            }
        } catch (Exception ex) {
        }

        return bestScore;
    }

    private void deleteScores() {
        // listRecordStores returns null when the suite owns no record stores. An open store can't
        // be deleted, so the canvas's handle is closed first; saveScore opens it again.
        if (RecordStore.listRecordStores() != null) {
            try {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("db1");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stores the score as decimal text, which loadScore parses back with Integer.parseInt.
     */
    private void saveScore(String value) {
        byte[] score = value.getBytes();

        try {
            // The store is opened again with create set, because deleteScores closed and deleted
            // it. The new store then holds this one record as id 1.
            recordStore = RecordStore.openRecordStore("db1", true);
            recordStore.addRecord(score, 0, score.length);
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up a resource from the jar root and returns null on any failure instead of throwing.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Draws the ten particles and moves them; dx and dy of each Rect are its velocity per draw, in
     * fractions of the screen.
     */
    private void drawParticles(Graphics g) {
        for (int i = 0; i < particles.length; i++) {
            // x and y are screen fractions, scaled to pixels here.
            g.drawImage(particleImgs[particles[i].kind % particleImgs.length], (int) (particles[i].x * imgw), (int) (particles[i].y * imgh), Graphics.HCENTER | Graphics.VCENTER);
            // Positions advance on every draw, so particle speed depends on how often this runs: x
            // 0.5 with dx 0.02 reaches 0.7 after 10 draws, pixel 168 on a 240 wide screen.
            particles[i].x += particles[i].dx;
            particles[i].y -= particles[i].dy;
            // Draws the ball over the particles in every state but the splash, where paint draws
            // it at w / 2 instead.
            if (GameConfig.state != 5) {
                g.drawImage(ballFrames[ball.frame % 4], ball.x, ball.y, 0);
            }
        }
    }

    /**
     * Restarts all ten particles at one point given in screen fractions, each with a fresh
     * velocity and image.
     */
    private void resetParticles(float x, float y) {
        for (int i = 0; i < particles.length; i++) {
            Rect r = particles[i];
            // Each axis draws its sign and size separately, so the burst spreads in all four
            // diagonal directions.
            float dx = randomSign() ? randomRange(0.005f, 0.05f) : -randomRange(0.005f, 0.05f);
            float dy = randomSign() ? randomRange(0.005f, 0.05f) : -randomRange(0.005f, 0.05f);
            // (nextInt & 65535) * 500 >> 16 maps 16 random bits onto 0..499 without overflow,
            // since 65535 * 500 fits in an int; 32768 gives 250. The next line folds it onto 0..9
            // for the ten particles.
            int kind = Math.abs(random.nextInt() & 65535) * (500) >> 16;
            kind = Math.abs(kind % particles.length);
            r.x = x;
            r.y = y;
            r.dx = dx;
            r.dy = dy;
            r.kind = kind;
        }
    }

    // Always yields a value in [0.005, 0.05), whatever bounds are passed.
    private float randomRange(float min, float max) {
        long time = System.currentTimeMillis();
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        float rand = random.nextFloat();
        float ret = (time * rand) % 0.045f;
        ret += 0.005f;
        return ret;
    }

    private boolean randomSign() {
        // nextInt() % 2 gives -1, 0 or 1, so the result is true for odd values, about half the
        // time.
        return Math.abs(random.nextInt() % 2) > 0;
    }

    /**
     * Converts a pixel x to a screen fraction for the particles: 120 on a 240 wide screen
     * gives 0.5.
     */
    private float normalizeX(float x) {
        return x / getWidth();
    }

    private float normalizeY(float y) {
        return y / getHeight();
    }

    /**
     * Each state block tests GameConfig.state again, so a change made earlier in the same call is
     * drawn in that call: when the intro passes 50 ticks, the splash is drawn at once.
     */
    protected final void paint(Graphics g) {
        clock.elapsed = 0;

        // Intro: a black screen with the centred intro image for 51 frames.
        if (GameConfig.state == 12) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(img_intro, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            splashTicks++;

            if (splashTicks > 50) {
                splashTicks = 0;
                GameConfig.state = 5;
            }
        }
        // Splash: a white screen with the splash image, the particles, the start image near the
        // bottom right, the bouncing ball and the animated title bird.
        if (GameConfig.state == 5) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

            drawParticles(g);
            g.drawImage(img_start, w - 20, h - img_start.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
            // The ball is drawn at w / 2 whatever ball.x holds; only its y comes from
            // updateBounce.
            g.drawImage(ballFrames[ball.frame % 4], w / 2, ball.y, 0);
            g.drawImage(birds[titleFrame], w / 6 - 3, 20, 0);
            animTicks++;
            if (titleFrame < 3) {

                // The title bird frame advances every 10 ticks, cycling 0 to 3; animTicks is shared
                // with the plant animation.
                if (animTicks % 10 == 0) {

                    titleFrame = titleFrame + 1;
                }

            } else {

                animTicks = 0;
                titleFrame = 0;
            }

            // The move comes after the drawing, so this frame shows the ball's old position and
            // the next frame shows the new one.
            updateBounce();
        }
        // Menu, play, game over, score, scroll, help and about all share this block: background,
        // side strips and menu buttons first, then each screen's own layer on top. State 6 gets
        // only the shared drawing.
        if (GameConfig.state == 0 || GameConfig.state == 1
                || GameConfig.state == 2 || GameConfig.state == 3
                || GameConfig.state == 4 || GameConfig.state == 6
                || GameConfig.state == 7 || GameConfig.state == 8) {

            {
                // Music is started only during unpaused play; in every other state here, and while
                // paused, it is stopped on each frame.
                if (GameConfig.state == 1 && paused == false) {
                    playBgMusic();
                } else {
                    try {
                        bgMusic.stop();
                    } catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
                g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                // Outside play the ball keeps bouncing on the ground behind the menu and the other
                // screens.
                if (GameConfig.state != 1) {
                    updateBounce();
                }
                if (GameConfig.state == 0) {
                    hotop = true;
                    hotop = false;
                } else if (GameConfig.state == 1) {
                    if (!paused) {
                        updateGameplay();
                    } else {
                        try {
                            bounceSound.stop();
                            pickupSound.stop();
                        } catch (Exception e) {
                        }
                    }
                } else if (GameConfig.state == 4) {
                    ball.speed = 0;
                    ball.y = -birds[0].getHeight();
                    sx -= GameConfig.scrollStep;
                    sy -= GameConfig.scrollStep;
                    for (int i = 0; i < 8; i++) {
                        if (obstacles[i].y < h) {
                            obstacles[i].y -= GameConfig.scrollStep;
                        }
                    }
                    for (int i = 0; i < 5; i++) {
                        if (extras[i].y < h) {
                            extras[i].y -= GameConfig.scrollStep;
                        }
                    }
                    shiftLevel();
                    if (scrollOffset < 0) {
                        resetLevel();
                    }
                }
                // Water and plants are drawn here only for the menu and play; the score,
                // game-over, help and about screens redraw them further down over everything else.
                if (GameConfig.state == 0 || GameConfig.state == 1) {
                    drawBackground(g);
                    drawPlants(g);
                }

                // The menu buttons are drawn in play too; updateGameplay calls shiftLevel, so they
                // move up by scrollStep on each frame and leave the screen.
                g.drawImage(leftStrip, 0, 0, 0);
                g.drawImage(rightStrip, w - rightStrip.getWidth(), 0, 0);

                g.drawImage(playButton[0], w / 3 - playButton[0].getWidth(), menu1fp, 0);
                g.drawImage(scoreButton[0], w - (scoreButton[0].getWidth() + 20), menu1fp, 0);
                g.drawImage(helpButton[0], w / 3 - helpButton[0].getWidth(), menu2sp - 5, 0);

                g.drawImage(aboutButton[0], w - (aboutButton[0].getWidth() + 20), menu2sp - 5, 0);

                g.drawImage(exitButton[0], w / 2 - exitButton[0].getWidth() / 2, menu3sp - 15, 0);
                if (soundOff == 0) {
                    g.drawImage(soundIcons[0], w - soundIcons[0].getWidth(), 0, 0);
                } else if (soundOff == 1) {
                    g.drawImage(soundIcons[1], w - soundIcons[0].getWidth(), 0, 0);
                }
                // With the title animation reset, the plant frame advances at animTicks 30, 60 and
                // 90, and the wrap on the following frame returns both counters to 0.
                animTicks++;
                if (plantFrame < 3) {

                    // The plant frame advances every 30 ticks of animTicks, cycling 0 to 3.
                    if (animTicks % 30 == 0) {

                        plantFrame = plantFrame + 1;
                    }

                } else {

                    animTicks = 0;
                    plantFrame = 0;
                }
                // The highlighted image is drawn at the same position, over the plain button.
                switch (sel_menu) {

                    case 1:
                        g.drawImage(playButton[1], w / 3 - playButton[0].getWidth(), menu1fp, 0);
                        break;
                    case 2:
                        g.drawImage(scoreButton[1], w - (scoreButton[0].getWidth() + 20), menu1fp, 0);
                        break;
                    case 3:
                        g.drawImage(helpButton[1], w / 3 - helpButton[0].getWidth(), menu2sp - 5, 0);
                        break;
                    case 4:
                        g.drawImage(aboutButton[1], w - (aboutButton[0].getWidth() + 20), menu2sp - 5, 0);
                        break;
                    case 5:
                        g.drawImage(exitButton[1], w / 2 - exitButton[0].getWidth() / 2, menu3sp - 15, 0);
                        break;
                    case 6:
                        if (soundOff == 0) {
                            g.drawImage(soundIcons[2], w - soundIcons[0].getWidth(), 0, 0);
                        } else if (soundOff == 1) {
                            g.drawImage(soundIcons[3], w - soundIcons[0].getWidth(), 0, 0);
                        }
                        break;

                }
                // Rows at or below h are not drawn. A row shows one strip ending at x and another
                // starting at x + gapWidth, both 3 px above y, which leaves the gap between them.
                for (int i = 0; i < 8; i++) {
                    Obstacle ob = obstacles[i];
                    if (ob.y < h) {
                        g.drawImage(ledge, ob.x - ledge.getWidth(), ob.y - 3, 0);
                        g.drawImage(ledge, ob.x + GameConfig.gapWidth, ob.y - 3, 0);
                        g.drawImage(ledge, ob.x + GameConfig.gapWidth, ob.y - 3, 0);
                        // Power-up clock
                        if ((ob.kind == 0) || (ob.kind == 1)) {
                            // The clock is centred in the gap: gapWidth 40 and a 16 px clock put it
                            // at x + 12.
                            g.drawImage(clockImgs[ob.kind], ob.x + (GameConfig.gapWidth - clockImgs[0].getWidth()) / 2, ob.y, 0);
                        }
                    }
                }

                // A falling ball uses the bird frames picked by fallFrame; otherwise the bounce
                // frames.
                if (!ball.falling) {
                    g.drawImage(ballFrames[ball.frame % 4], ball.x, ball.y, 0);
                } else {
                    g.drawImage(birds[fallFrame % 4], ball.x, ball.y, 0);
                }
                g.drawImage(speedIcons[powerSprite.frame % 2], powerSprite.x, powerSprite.y, 0);

                // Score screen: the stored best is reloaded on each frame and drawn over a fresh
                // background, water and plants.
                if (GameConfig.state == 3) {
                    score = loadScore();
                    g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    drawBackground(g);
                    drawPlants(g);
                    g.drawImage(img_score, (w - img_score.getWidth()) / 2, h / 2 + ((h / 2 - img_score.getHeight()) / 2) - 80, 0);
                    // The digit count picks the start x, moving it 10 px left per extra digit so
                    // the number stays in place in the box. For 57, 57 % 10 is 7, which is not 57,
                    // but 57 % 100 is 57, so the offset is +105.
                    if ((score % 10) == score) {
                        drawNumber(g, score, (imgw / 2) - (img_score.getWidth() / 2) + 115, imgh / 2);
                    } else if ((score % 100) == score) {
                        drawNumber(g, score, (imgw / 2) - (img_score.getWidth() / 2) + 105, imgh / 2);
                    } else if ((score % 1000) == score) {
                        drawNumber(g, score, (imgw / 2) - (img_score.getWidth() / 2) + 95, imgh / 2);
                    } else if ((score % 10000) == score) {
                        drawNumber(g, score, (imgw / 2) - (img_score.getWidth() / 2) + 85, imgh / 2);
                    } else if ((score % 100000) == score) {
                        drawNumber(g, score, (imgw / 2) - (img_score.getWidth() / 2) + 75, imgh / 2);
                    }
                }
                // Game over runs on each frame of this state, so the sound is started and the
                // store is checked again on every frame.
                if (GameConfig.state == 2) {
                    playGameOverSound();

                    // Keep only the best score
                    if (distance > loadScore()) {
                        deleteScores();
                        saveScore("" + distance);
                    }

                    g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    drawBackground(g);
                    drawPlants(g);
                    // The game-over image is placed using the score box's size, so both screens
                    // line up.
                    g.drawImage(img_gameover, (w - img_score.getWidth()) / 2, h / 2 + ((h / 2 - img_score.getHeight()) / 2) - 80, 0);

                    if ((distance % 10) == distance) {
                        drawNumber(g, distance, (imgw / 2) - (img_score.getWidth() / 2) + 115, imgh / 2);
                    } else if ((distance % 100) == distance) {
                        drawNumber(g, distance, (imgw / 2) - (img_score.getWidth() / 2) + 105, imgh / 2);
                    } else if ((distance % 1000) == distance) {
                        drawNumber(g, distance, (imgw / 2) - (img_score.getWidth() / 2) + 95, imgh / 2);
                    } else if ((distance % 10000) == distance) {
                        drawNumber(g, distance, (imgw / 2) - (img_score.getWidth() / 2) + 85, imgh / 2);
                    } else if ((distance % 100000) == distance) {
                        drawNumber(g, distance, (imgw / 2) - (img_score.getWidth() / 2) + 75, imgh / 2);
                    }
                }

                if (GameConfig.state == 7) {
                    g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    drawBackground(g);
                    drawPlants(g);
                    g.drawImage(aboutScreen, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }

                if (GameConfig.state == 8) {
                    g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    drawBackground(g);
                    drawPlants(g);
                    g.drawImage(helpScreen, getWidth() / 2, getHeight() / 2 - 10, Graphics.HCENTER | Graphics.VCENTER);
                }

                // The home button appears on play, game over, score, help and about.
                if (GameConfig.state == 3 || GameConfig.state == 1 || (GameConfig.state == 2) || GameConfig.state == 7 || GameConfig.state == 8) {
                    g.drawImage(homeButton[0], w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), 0);
                }
                switch (homeSelected) {
                    case 1:
                        g.drawImage(homeButton[1], w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), 0);
                        break;
                }

                // Play overlay: the score label at the top left with distance beside it, and a
                // pause button at the bottom left that shows pauseImgs[1] while running and
                // pauseImgs[0] while paused.
                if (GameConfig.state == 1) {
                    g.drawImage(img_st, 0, 0, 0);
                    drawNumber(g, distance, img_st.getWidth() + 8, 10);
                    g.drawImage(pauseImgs[0], 0, h - pauseImgs[0].getHeight(), 0);
                    if (paused == false)
                        g.drawImage(pauseImgs[1], 0, h - pauseImgs[1].getHeight(), 0);
                    else
                        g.drawImage(pauseImgs[0], 0, h - pauseImgs[0].getHeight(), 0);
                }

                // Play and game over pick the sound icon from muted, while the menu uses soundOff;
                // every toggle changes both.
                if (GameConfig.state == 2 || GameConfig.state == 1) {
                    if (muted == false)
                        g.drawImage(soundIcons[0], w - soundIcons[0].getWidth(), 0, 0);
                    else
                        g.drawImage(soundIcons[1], w - soundIcons[0].getWidth(), 0, 0);
                }

                // Particles are drawn last so they lie on top of every screen here.
                drawParticles(g);
            }
        }
    }

    /**
     * Rebuilds the particles, sprites, rows and extras, then lets resetLevel place them and set
     * state 0.
     */
    private void resetGame() {
        particles = new Rect[10];
        for (int i = 0; i < particles.length; i++)
            particles[i] = new Rect();
        scrollx = 0;
        // The second water copy starts one image width to the left, so the two tile with no gap.
        scrollx1 = -water.getWidth();

        // Horizontal step per frame scales with screen width: steerStep 3 above 300 px, 4 above
        // 400, otherwise the value GameConfig already holds.
        if (w > 300) {
            GameConfig.steerStep = 3;
        }
        if (w > 400) {
            GameConfig.steerStep = 4;
        }
        // A first value only; resetLevel replaces it before any bounce.
        groundY = (h / 2);
        ball = new Sprite();
        powerSprite = new Sprite();
        obstacles = new Obstacle[8];
        scrollOffset = 0;
        for (int i = 0; i < 8; i++) {
            obstacles[i] = new Obstacle();
        }
        extras = new Obstacle[5];
        for (int i = 0; i < 5; i++) {
            extras[i] = new Obstacle();
        }
        firstPass = true;
        resetLevel();
    }

    /**
     * Called on every landing, outside play or in it; each call realizes, prefetches and starts
     * the player again.
     */
    private void playBounceSound() {
        try {
            // Any soundOff other than 0 means muted, so the player is stopped instead of started.
            if (soundOff != 0) {
                bounceSound.stop();
                return;
            }
            if (bounceSound == null) {
                return;
            }
            bounceSound.realize();
            bounceSound.prefetch();
            bounceSound.start();
        } catch (Exception ex) {
        }
    }

    /**
     * paint calls this on every game-over frame, so start is requested once per frame.
     */
    private void playGameOverSound() {
        try {
            if (soundOff == 0) {
                gameOverSound.realize();
                gameOverSound.prefetch();
                gameOverSound.start();
            } else {
                gameOverSound.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playBgMusic() {
        try {
            if (soundOff == 0) {
                bgMusic.realize();
                bgMusic.prefetch();
                bgMusic.start();
            } else {
                bgMusic.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the level
     */
    private void resetLevel() {
        // ledgeSpacing is the vertical spacing between obstacles: with h 320 they start at 320
        // plus the strip height and follow every 160 px.
        GameConfig.ledgeSpacing = h / 2;
        // A value of 50 makes the next play frame reset speedFactor to 2, which ends any active
        // pickup.
        pickupAge = 50;

        // Puts the ground one bird height plus 5 px above the bottom: with h 320 and a 32 px bird,
        // groundY is 283.
        groundY = getHeight() / 2 + (getHeight() / 2) - birds[2].getHeight() - 5;
        ball.reset(w / 3 + 5, h / 2 + 30, 0, false);
        powerSprite.reset((w - speedIcons[0].getWidth()) / 2, -h, 0, false);
        // gapWidth, twice the bird width, is the width of the gap between the two strips of an
        // obstacle.
        GameConfig.gapWidth = birds[0].getWidth() << 1;
        sx = h;
        sy = h + sx;
        // The first row starts one strip height below the bottom, so play opens with no row on
        // screen; paint skips rows whose y is not below h.
        int tp = h + ledge.getHeight();

        int d;
        for (int i = 0; i < 8; i++) {
            // Math.abs of the remainder gives 0 to w - gapWidth - 1, so w must exceed gapWidth or
            // the modulo divides by zero. A position divisible by 15 carries a clock of kind 0 or 1
            // at random; every other one gets kind 20, meaning no clock.
            d = Math.abs(random.nextInt() % (w - GameConfig.gapWidth));
            int rem = d % 15;
            int power;
            if (rem == 0) {
                int duplet = Math.abs(random.nextInt() % 2);
                if (duplet == 0) {
                    power = 1;
                } else {
                    power = 0;
                }
            } else {
                power = 20;
            }

            obstacles[i].reset(d, tp, power, false);
            tp += GameConfig.ledgeSpacing;
        }
        // Extras start below the screen, each 50 to 50 + h / 3 - 1 px under the one before; random
        // x positions need w above 50.
        tp = h;
        for (int i = 0; i < 5; i++) {
            tp += Math.abs(random.nextInt() % (h / 3)) + 50;
            d = Math.abs(random.nextInt() % (w - 50));
            random.nextInt();
            extras[i].reset(d, tp, 20, false);
        }
        // The menu is laid out upward from the bottom in button-height steps. With h 320 and 40 px
        // buttons, menu3sp is 280, menu2sp 200 and menu1fp 120.
        int buttonheight = playButton[1].getHeight();
        menu1fp = h - buttonheight - (buttonheight * 4);
        menu1sp = h - buttonheight - buttonheight * 3;
        menu2sp = h - buttonheight - (buttonheight * 2);
        menu3sp = h - buttonheight;
        menu2fp = h - buttonheight - buttonheight;
        b5 = 0;
        b4 = 0;
        b3 = 0;
        b2 = 0;
        b1 = 0;
        homeSelected = 0;
        distance = 0;
        ke = 0;
        scrollOffset = 0;
        ticks = 0;
        // All callers return to the menu; only the constructor replaces this with the intro state.
        GameConfig.state = 0;
    }

    /**
     * Scrolls the menu and the level up by scrollStep.
     */
    private void shiftLevel() {
        // updateGameplay also calls this on each play frame, which moves the menu off the top as
        // play begins.
        ke -= GameConfig.scrollStep;
        menu1fp -= GameConfig.scrollStep;
        menu1sp -= GameConfig.scrollStep;
        menu2sp -= GameConfig.scrollStep;
        menu3sp -= GameConfig.scrollStep;
        menu2fp -= GameConfig.scrollStep;
        scrollOffset -= GameConfig.scrollStep;
    }

    private void startFalling() {
        int buttonheight = playButton[1].getHeight();
        // Places the menu one screen below its resting place; state 4 then scrolls it up by
        // scrollStep per frame until scrollOffset, set to h here, drops below 0, about h /
        // scrollStep frames, and resetLevel snaps it into place.
        menu1fp = h * 2 - buttonheight - (buttonheight * 3);
        menu1sp = h * 2 - buttonheight - (buttonheight * 2);
        menu3sp = h * 2 - buttonheight - buttonheight;
        ke = h;
        scrollOffset = ke;
        // Clears any highlight before the scroll, which pointer input cannot interrupt.
        b4 = 0;
        b3 = 0;
        b2 = 0;
        b1 = 0;
        homeSelected = 0;
        GameConfig.state = 4;
    }

    /**
     * Lets the ball bounce on the ground outside of the gameplay.
     */
    private void updateBounce() {
        ticks++;
        firstPass = false;
        // After a landing the frame climbs from 0 to 3, one step every third tick, and stays at 3
        // until the next landing.
        if (ball.frame < 3 && ticks % 3 == 0) {
            ball.frame++;
        }
        ball.falling = false;
        // Speed is added to y, so negative values move up, and speed grows by 1 per frame as
        // gravity.
        ball.y = ball.y + ball.speed;
        ball.speed = ball.speed + 1;

        // The bird width serves as the ball's height, both for the landing test and for where the
        // ball rests.
        if (ball.y > groundY - birds[0].getWidth()) {
            ball.frame = 0;
            if (GameConfig.state != 5) {
                ball.speed = GameConfig.bounceSpeed;
            } else {
                // On the splash the ball leaves at -16: y changes by -16, -15 and so on to 0, a
                // peak 136 px above the ground, and returns after about 33 frames.
                ball.speed = -16;
                groundY = h - 20;
            }
            ball.y = groundY - birds[0].getWidth();

            playBounceSound();

            // Each landing starts a new particle burst from the ball's top-left corner.
            resetParticles(normalizeX(ball.x), normalizeY(ball.y));
        }
    }

    /**
     * All three plants share the current frame. Their positions come from leftPlant[0]'s size:
     * with 20 px plants and h 320 the centres lie at y 200, 220 and 235.
     */
    private void drawPlants(Graphics g) {
        g.drawImage(leftPlant[plantFrame], w / 9, h / 2 + ((leftPlant[0].getHeight() << 1)), Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(rightPlant[plantFrame], (w) - (leftPlant[0].getWidth() + 15), h / 2 + (leftPlant[0].getHeight() * 3), Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(middlePlant[plantFrame], w / 3, h / 2 + ((leftPlant[0].getHeight() << (2)) - 5), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Both water copies move 5 px right per call, and one that passes the image width jumps to one
     * width left of the other. With width 240, scrollx reaches 245 while scrollx1 is 5, so scrollx
     * becomes -235, just left of it.
     */
    private void drawBackground(Graphics g) {
        try {
            scrollx += 5;
            scrollx1 += 5;
            if (scrollx > water.getWidth()) {
                scrollx = scrollx1 - water.getWidth();
            }
            if (scrollx1 > water.getWidth()) {
                scrollx1 = scrollx - water.getWidth();
            }
            // The water's bottom edge sits 18 px below the screen's middle.
            g.drawImage(water, scrollx, this.getHeight() / 2 + 18, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(water, scrollx1, this.getHeight() / 2 + 18, Graphics.BOTTOM | Graphics.LEFT);
            // The bottom layer depends on the state and is loaded from the jar on every call: Bg2
            // for menu, play and game over, Bg3 for the score screen, Bg0 for help and about.
            if (GameConfig.state == 0 || GameConfig.state == 2) {
                g.drawImage(Image.createImage("/Bg2.png"), 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (GameConfig.state == 3) {
                g.drawImage(Image.createImage("/Bg3.png"), 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (GameConfig.state == 7 || GameConfig.state == 8) {
                g.drawImage(Image.createImage("/Bg0.png"), 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
            if (GameConfig.state == 1) {
                g.drawImage(Image.createImage("/Bg2.png"), 0, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The font strip holds ten equal columns for the digits 0 to 9 in order. With a 100 px strip,
     * the digit 7 copies the region at x 70 that is 10 px wide, and each later digit is drawn 10
     * px further right.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        if (number < 0) {
            number = -number;
        }

        String numberStr = "" + number;

        for (int i = 0; i < numberStr.length(); i++) {
            char ch = numberStr.charAt(i);

            g.drawRegion(img_font, (ch - '0') * img_font.getWidth() / 10, 0, (img_font.getWidth() / 10), img_font.getHeight(), 0, x + i * img_font.getWidth() / 10, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * A press only highlights entries, toggles sound and pause, and resumes after hideNotify; menu
     * actions and home run on release.
     */
    public final void pointerPressed(int x, int y) {
        if (GameConfig.state != 1 && GameConfig.state != 3 && GameConfig.state != 2 && GameConfig.state != 7 && GameConfig.state != 8) {
            hotop = false;
        } else {
            hotop = true;
        }

        // After hideNotify, a tap anywhere inside the screen resumes play.
        if (containsPoint(x, y, 0, 0, getWidth(), getHeight()) && resume_game == 1) {
            resume_game = 0;
            paused = false;
            repaint();
        }
        if (GameConfig.state == 0 || GameConfig.state == 1 || GameConfig.state == 3 || GameConfig.state == 2) {

            // The sound hit box starts 5 px left of the drawn icon.
            if (containsPoint(x, y, w - soundIcons[0].getWidth() - 5, 0, soundIcons[0].getWidth(), soundIcons[0].getHeight())) {
                if (muted == false) {
                    muted = true;
                    soundOff = 1;
                    repaint();
                } else {
                    muted = false;
                    soundOff = 0;
                    repaint();
                }
            }
        }
        if (GameConfig.state == 1) {
            // A tap on the pause button toggles paused and stops the music; paint starts it again
            // on the first unpaused frame.
            if (containsPoint(x, y, 0, h - pauseImgs[0].getHeight(), pauseImgs[0].getWidth(), h - pauseImgs[0].getHeight())) {
                try {
                    bgMusic.stop();
                    if (paused == false) {
                        paused = true;
                    } else {
                        paused = false;
                    }
                } catch (MediaException ex) {
                    ex.printStackTrace();
                }
            }
        }

        switch (GameConfig.state) {

            case 0: {

                if (GameConfig.state == 7 && GameConfig.state == 8) {

                } else {

                    // Each hit box matches where paint draws that button, and a hit sets sel_menu
                    // so paint can show the highlight while the finger is down.
                    if (containsPoint(x, y, w / 3 - playButton[0].getWidth(), menu1fp, playButton[0].getWidth(), playButton[0].getHeight())) {
                        sel_menu = 1;
                    } else {
                        b1 = 0;
                    }
                    if (containsPoint(x, y, w - (scoreButton[0].getWidth() + 20), menu1fp, scoreButton[0].getWidth(), scoreButton[0].getHeight())) {
                        sel_menu = 2;
                    } else {
                        b2 = 0;
                    }
                    if (containsPoint(x, y, w / 2 - exitButton[0].getWidth() / 2, menu3sp - 15, exitButton[0].getWidth(), exitButton[0].getHeight())) {
                        sel_menu = 5;
                    } else {
                        b4 = 0;
                    }
                    if (containsPoint(x, y, w / 3 - helpButton[0].getWidth(), menu2sp - 5, helpButton[0].getWidth(), helpButton[0].getHeight())) {
                        sel_menu = 3;
                    }
                    if (containsPoint(x, y, w - (aboutButton[0].getWidth() + 20), menu2sp - 5, aboutButton[0].getWidth(), aboutButton[0].getHeight())) {
                        sel_menu = 4;
                    }
                }
                break;
            }
            // On each screen with a home button, the press highlights it and a press anywhere else
            // clears the highlight.
            case 1:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 1;
                } else {
                    homeSelected = 0;
                }
                break;
            case 3:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 1;
                } else {
                    homeSelected = 0;
                }
                break;
            case 2:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 1;
                } else {
                    homeSelected = 0;
                }
                break;
            case 7:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 1;
                } else {
                    homeSelected = 0;
                }
                break;
            case 8:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 1;
                } else {
                    homeSelected = 0;
                }
                break;
        }
    }

    /**
     * Clears both highlights first, so the press's highlight lasts only until release.
     */
    public final void pointerReleased(int x, int y) {
        sel_menu = 0;
        homeSelected = 0;


        // During play any tap steers, even one on a button: the left half sets +1 (the ball moves
        // left) and the right half -1.
        if (GameConfig.state == 1) {
            if (containsPoint(x, y, 0, 0, imgw / 2, imgh)) {
                steer = 1.0f;
            } else if (containsPoint(x, y, imgw / 2, 0, imgw / 2, imgh)) {
                steer = -1.0f;
            }
        }

        switch (GameConfig.state) {

            case 0:
                if (GameConfig.state == 7 && GameConfig.state == 8) {
                    break;
                }
                // Play starts from the positions resetLevel left; nothing is reset here.
                if (containsPoint(x, y, w / 3 - playButton[0].getWidth(), menu1fp, playButton[0].getWidth(), playButton[0].getHeight())) {
                    sel_menu = 0;
                    GameConfig.state = 1;
                }
                if (containsPoint(x, y, w - (scoreButton[0].getWidth() + 20), menu1fp, scoreButton[0].getWidth(), scoreButton[0].getHeight())) {
                    sel_menu = 0;
                    GameConfig.state = 3;
                }
                // The state is checked again so that a score tap handled above in the same call
                // cannot also trigger exit.
                if (GameConfig.state != 7 && GameConfig.state != 8 && GameConfig.state != 3
                        && containsPoint(x, y, w / 2 - exitButton[0].getWidth() / 2, menu3sp - 15, exitButton[0].getWidth(), exitButton[0].getHeight())) {
                    sel_menu = 0;
                    // The exit sequence builds a settings table, passes it with the midlet to a
                    // manager, calls showAtEnd and returns. It needs firstPass to be clear, that
                    // is, at least one menu frame painted, and it runs only once thanks to the
                    // static flag.
                    if (!firstPass) {
                        vservMidlet = midlet;
                        if (GameCanvas.isEndInstanceRunning) {
                            return;
                        }
                        GameCanvas.isEndInstanceRunning = true;
                        GameCanvas.configHashTable = new Hashtable();
                        GameCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                        GameCanvas.configHashTable.put("zoneId", "50c3a5d6");
                        GameCanvas.configHashTable.put("viewMandatory", "true");
                        GameCanvas.configHashTable.put("showAt", "both");
                        GameCanvas.configHashTable.put("staticAdResource",
                                "Your_Resource_Name.Extention");
                        GameCanvas.configHashTable.put("supportedScreens",
                                "352x288|300x250|216x162|168x126|120x90");
                        GameCanvas.configHashTable.put("staticAdPosition", "0");
                        GameCanvas.configHashTable.put("staticAdTemplate",
                                "staticAd_end.txt");
                        GameCanvas.configHashTable.put("showAds", "true");
                        VservManager vservManager = new VservManager(vservMidlet, GameCanvas.configHashTable);
                        vservManager.showAtEnd();
                        return;
                    }
                }
                if (containsPoint(x, y, w / 3 - helpButton[0].getWidth(), menu2sp - 5, helpButton[0].getWidth(), helpButton[0].getHeight())) {
                    sel_menu = 0;
                    GameConfig.state = 8;
                }
                if (containsPoint(x, y, w - (aboutButton[0].getWidth() + 20), menu2sp - 5, aboutButton[0].getWidth(), aboutButton[0].getHeight())) {
                    sel_menu = 0;
                    GameConfig.state = 7;
                    return;
                }
                break;
            // Home during play returns to the menu and unpauses. With no break, a miss runs on
            // through cases 3, 2 and 7, which test the same rectangle and also miss.
            case 1:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 0;
                    sel_menu = 1;
                    resetLevel();
                    paused = false;
                    return;
                }
            case 3:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 0;
                    sel_menu = 1;
                    resetLevel();
                    return;
                }
            // Home from game over uses startFalling, so the menu scrolls up in state 4 instead of
            // appearing at once.
            case 2:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 0;
                    sel_menu = 1;
                    startFalling();
                    return;
                }
            case 7:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 0;
                    sel_menu = 1;
                    resetLevel();
                    return;
                }
                break;
            // Splash: a release in the bottom-right area starting 30 px from the right and 60 px
            // from the bottom rebuilds the game and opens the menu.
            case 5:
                if (containsPoint(x, y, w - 30, h - 60, w, h)) {
                    GameConfig.state = 0;
                    resetGame();
                    return;
                }
                break;
            case 8:
                if (containsPoint(x, y, w - homeButton[0].getWidth(), h - homeButton[0].getHeight(), homeButton[0].getWidth(), homeButton[0].getHeight())) {
                    homeSelected = 0;
                    sel_menu = 1;
                    resetLevel();
                }
                break;
        }
    }

    public final void keyPressed(int keyCode) {

        // QWERTY mappings on keyboard
        if (keyCode == 114) { // r
            keyCode = KEY_NUM1;
        }
        if (keyCode == 116) { // t
            keyCode = KEY_NUM2;
        }
        if (keyCode == 121) { // y
            keyCode = KEY_NUM3;
        }
        if (keyCode == 102) { // f
            keyCode = KEY_NUM4;
        }
        if (keyCode == 103) { // g
            keyCode = KEY_NUM5;
        }
        if (keyCode == 104) { // h
            keyCode = KEY_NUM6;
        }
        if (keyCode == 118) { // v
            keyCode = KEY_NUM7;
        }
        if (keyCode == 98) { // b
            keyCode = KEY_NUM8;
        }
        if (keyCode == 110) { // n
            keyCode = KEY_NUM9;
        }
        if (keyCode == 117) { // u
            keyCode = KEY_STAR;
        }
        if (keyCode == 106) { // j
            keyCode = KEY_POUND;
        }
        if (keyCode == 109) { // m
            keyCode = KEY_NUM0;
        }
        // The action is taken from the remapped code, so the letter keys act through whatever game
        // actions the device gives the keypad keys.
        int keyState = getGameAction(keyCode);
        // After hideNotify, any key resumes play before the key itself is handled.
        if (resume_game == 1) {
            resume_game = 0;
            paused = false;
            repaint();
        }

        switch (GameConfig.state) {
            case 0:
                switch (keyState) {
                    case UP:
                        // sel_menu cycles 1 to 6; 0 means nothing highlighted, and DOWN from there
                        // selects 1, UP 6.
                        if (sel_menu <= 1) {
                            sel_menu = 6;
                        } else {
                            sel_menu--;
                        }
                        break;
                    case DOWN:
                        if (sel_menu == 6) {
                            sel_menu = 1;
                        } else {
                            sel_menu++;
                        }
                        break;
                    // FIRE runs the highlighted entry: play, score, help, about, exit (the same
                    // sequence as the exit tap, without the firstPass check) or the sound toggle.
                    case FIRE:
                        if (sel_menu == 1) {
                            GameConfig.state = 1;
                            sel_menu = 0;
                        }
                        if (sel_menu == 2) {
                            GameConfig.state = 3;
                            sel_menu = 0;
                        }
                        if (sel_menu == 3) {
                            sel_menu = 0;
                            GameConfig.state = 8;
                        }
                        if (sel_menu == 4) {
                            sel_menu = 0;
                            GameConfig.state = 7;
                        }
                        if (sel_menu == 5) {
                            sel_menu = 0;
                            vservMidlet = midlet;
                            if (GameCanvas.isEndInstanceRunning) {
                                return;
                            }
                            GameCanvas.isEndInstanceRunning = true;
                            GameCanvas.configHashTable = new Hashtable();
                            GameCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                            GameCanvas.configHashTable.put("zoneId", "50c3a5d6");
                            GameCanvas.configHashTable.put("viewMandatory", "true");
                            GameCanvas.configHashTable.put("showAt", "both");
                            GameCanvas.configHashTable.put("staticAdResource",
                                    "Your_Resource_Name.Extention");
                            GameCanvas.configHashTable.put("supportedScreens",
                                    "352x288|300x250|216x162|168x126|120x90");
                            GameCanvas.configHashTable.put("staticAdPosition", "0");
                            GameCanvas.configHashTable.put("staticAdTemplate",
                                    "staticAd_end.txt");
                            GameCanvas.configHashTable.put("showAds", "true");
                            VservManager vservManager = new VservManager(vservMidlet, GameCanvas.configHashTable);
                            vservManager.showAtEnd();
                            return;
                        } else if (sel_menu == 6) {
                            sel_menu = 0;
                            System.out.println("hiiiiiiiii");
                            // soundOff == 0 means sound on; muted is kept in step, as the tap
                            // and the * key do.
                            if (soundOff == 0) {
                                soundOff = 1;
                                muted = true;
                            } else if (soundOff == 1) {
                                soundOff = 0;
                                muted = false;
                            }
                        }
                        break;
                }
                break;
            case 1:
                // The first switch compares the raw code with the LEFT and RIGHT action constants
                // and the 4 and 6 keypad codes; the second uses the mapped action, so either route
                // sets steer.
                switch (keyCode) {
                    case LEFT:
                    case KEY_NUM4:
                        steer = 1.0f;
                        break;
                    case RIGHT:
                    case KEY_NUM6:
                        steer = -1.0f;
                        break;
                }
                switch (keyState) {
                    case LEFT:
                        steer = 1.0f;
                        break;
                    case RIGHT:
                        steer = -1.0f;
                        break;
                }
                // Code -7 during play returns to the menu, but only while running; a paused game
                // ignores it.
                if (keyCode == -7) {
                    if (paused == false) {
                        sel_menu = 1;
                        resetLevel();
                        GameConfig.state = 0;
                    }
                }

                // Code -6 pauses the first time hotop is false and otherwise toggles the pause.
                if (keyCode == -6) {
                    if (hotop == false) {
                        hotop = true;
                        paused = true;
                    } else {
                        if (paused == false) {
                            paused = true;
                        } else {
                            paused = false;
                        }
                    }
                }
                break;
            case 2:
                // Code -7 on game over scrolls back to the menu through state 4, as the home tap
                // does.
                if (keyCode == -7) {
                    sel_menu = 1;
                    startFalling();
                }
                break;
            case 3:
                if (keyCode == -7) {
                    sel_menu = 1;
                    resetLevel();
                    GameConfig.state = 0;
                }
                break;
            // On the splash any key opens the menu.
            case 5:
                GameConfig.state = 0;
                resetGame();
                break;
            case 7:
                if (keyCode == -7) {
                    sel_menu = 1;
                    resetLevel();
                    GameConfig.state = 0;
                }
                break;
            case 8:
                if (keyCode == -7) {
                    sel_menu = 1;
                    resetLevel();
                    GameConfig.state = 0;
                }
                break;
            // Code -7 rebuilds the game in state 9 and runs the exit sequence in state 10.
            case 9:
            case 10:
                if (keyCode == -7) {
                    if (GameConfig.state == 9) {
                        resetGame();
                    }
                    if (GameConfig.state == 10) {
                        vservMidlet = midlet;
                        if (GameCanvas.isEndInstanceRunning) {
                            return;
                        }
                        GameCanvas.isEndInstanceRunning = true;
                        GameCanvas.configHashTable = new Hashtable();
                        GameCanvas.configHashTable.put("staticAdOnlyOnFailure", "false");
                        GameCanvas.configHashTable.put("zoneId", "50c3a5d6");
                        GameCanvas.configHashTable.put("viewMandatory", "true");
                        GameCanvas.configHashTable.put("showAt", "both");
                        GameCanvas.configHashTable.put("staticAdResource",
                                "Your_Resource_Name.Extention");
                        GameCanvas.configHashTable.put("supportedScreens",
                                "352x288|300x250|216x162|168x126|120x90");
                        GameCanvas.configHashTable.put("staticAdPosition", "0");
                        GameCanvas.configHashTable.put("staticAdTemplate",
                                "staticAd_end.txt");
                        GameCanvas.configHashTable.put("showAds", "true");
                        VservManager vservManager = new VservManager(vservMidlet, GameCanvas.configHashTable);
                        vservManager.showAtEnd();
                        return;
                    }
                }
                break;
        }
        // The star key toggles sound in the menu, in play and on game over, keeping muted and
        // soundOff in step.
        if (GameConfig.state == 1 || GameConfig.state == 0 || GameConfig.state == 2) {
            if (keyCode == KEY_STAR) {
                // Keeps muted and soundOff in step.
                if (muted == false) {
                    muted = true;
                    soundOff = 1;
                } else {
                    muted = false;
                    soundOff = 0;
                }
            }
        }
        // On the score, help, about and game-over screens, code -6 only flips hotop.
        if (keyCode == -6) {
            if (GameConfig.state == 3 || GameConfig.state == 7 || GameConfig.state == 8 || GameConfig.state == 2) {
                if (hotop == false) {
                    hotop = true;
                } else {
                    hotop = false;
                }
            }
        }
    }

    /**
     * One play frame: the menu scrolls away, the counters and steering update, the pickup icon
     * moves, the extras and rows move with pickups, collisions and recycling, then the ball's
     * physics run and the game-over test follows.
     */
    private void updateGameplay() {
        // A pickup sets pickupAge to 0 and pickupAge grows once every 5 ticks, so the speed change
        // lasts 250 ticks, about 12.5 s at the 50 ms repaint rate, before speedFactor returns to 2.
        if (pickupAge >= 50) {
            speedFactor = 2;
        }
        // Scroll speed is twice speedFactor: 4 px per frame normally, 8 after a kind-0 clock, 2
        // after a kind-1 clock.
        int speed = (speedFactor << 1);
        shiftLevel();
        ball.falling = false;
        ticks++;
        // fallFrame picks the falling sprite as fallFrame % 4; when it would go negative it jumps
        // to 2000 to stay non-negative.
        if (ticks % 2 == 0) {
            if (steer > 0) {
                fallFrame = fallFrame + 1;
            } else {
                fallFrame = fallFrame - 1;
            }
            if (fallFrame < 0) {
                fallFrame = 2000;
            }
        }
        // One point per two frames, or 10 per second at the 50 ms repaint.
        if (ticks % 2 == 0) {
            distance = distance + 1;
        }
        if (ticks % 5 == 0) {
            pickupAge = pickupAge + 1;
        }
        // Positive steer moves left, negative right, by steerStep * speedFactor px per frame; steer
        // keeps its last value until another input changes it.
        if (ball.x > 0) {
            // With steerStep 3 and speedFactor 2 the ball moves 6 px per frame. The left test
            // happens before the move, so x can end up to one step below 0 (4 becomes -2), after
            // which left moves stop.
            if (steer > 0.0f) {
                ball.x -= GameConfig.steerStep * speedFactor;
            }
        }
        if (ball.x < w - birds[0].getWidth()) {
            if (steer < 0.0f) {
                ball.x += GameConfig.steerStep * speedFactor;
            }
        }
        // Clamps a rightward step that went past the edge, keeping the whole ball width on screen.
        if (ball.x > w - birds[0].getWidth()) {
            ball.x = w - birds[0].getWidth();
        }
        // After a pickup the icon sits at h / 2 while d counts to 51, then rises 15 px per frame
        // until it is no longer above -h. With h 320 that takes 32 frames, from 160 to -320.
        if (powerSprite.y > -h) {
            if (powerSprite.d > 50) {
                powerSprite.y = powerSprite.y - 15;
            } else {
                powerSprite.d = powerSprite.d + 1;
            }
        }

        for (int i = 0; i < 5; i++) {
            // Integer division gives the extras 1 px per frame at speed 4, 2 px at speed 8 and
            // none at speed 2.
            extras[i].y = extras[i].y - speed / 3;
            // Extras are treated as a ring: one that leaves the top is placed 50 to 50 + h / 3 - 1
            // px below the entry before it, with index 4 coming before 0.
            if (extras[i].y < -43) {
                int d = Math.abs(random.nextInt() % (w - 50));
                int tp;
                if (i == 0) {
                    tp = extras[4].y + (Math.abs(random.nextInt() % (h / 3)) + 50);
                } else {
                    tp = extras[i - 1].y + (Math.abs(random.nextInt() % (h / 3)) + 50);
                }
                random.nextInt();

                extras[i].reset(d, tp, 20, false);
            }
        }
        for (int i = 0; i < 8; i++) {
            obstacles[i].y = obstacles[i].y - speed;

            int ay = obstacles[i].y - 1;
            // The ball is handled as a square half a bird width across on each side of its centre.
            int radius = birds[0].getWidth() / 2;
            int leftX = obstacles[i].x - ledge.getWidth() - radius;
            int rightX = obstacles[i].x + GameConfig.gapWidth + radius;
            // Tests the ball centre, half a bird width in from its corner, with that radius against
            // the clock drawn in the gap.
            if (containsCircle(obstacles[i].x + (GameConfig.gapWidth - clockImgs[0].getWidth()) / 2, obstacles[i].y, clockImgs[0].getWidth(), clockImgs[0].getHeight(), ball.x + radius, ball.y + radius, radius)) {
                // A clock is taken once: the icon shows its kind, speedFactor switches, pickupAge
                // restarts, and kind 20 removes the clock from the row.
                if (obstacles[i].kind != 20) {
                    powerSprite.frame = obstacles[i].kind;
                    powerSprite.y = h / 2;
                    powerSprite.d = 0;
                    if (obstacles[i].kind == 0) {
                        speedFactor = 4;
                    } else {
                        speedFactor = 1;
                    }
                    try {
                        try {
                            if (soundOff == 0) {
                                pickupSound.realize();
                                pickupSound.prefetch();
                                pickupSound.start();
                            } else {
                                pickupSound.stop();
                            }
                        } catch (Exception ex) {
                        }
                        System.out.println("sounddddd");
                    } catch (Exception ex) {
                    }
                    pickupAge = 0;
                    obstacles[i].kind = 20;
                }
            }

            // The hit boxes lie radius pixels further out than the drawn strips: the left one
            // starts at x minus strip width minus radius, the right one at x + gapWidth + radius.
            // The first contact with an obstacle bounces the ball; any later contact with the same
            // obstacle makes it fall.
            if (containsCircle(leftX, ay, ledge.getWidth(), ledge.getHeight(), ball.x + radius, ball.y + radius, radius) ||
                    containsCircle(rightX, ay, ledge.getWidth(), ledge.getHeight(), ball.x + radius, ball.y + radius, radius)) {
                if (obstacles[i].passed == false) {
                    ball.frame = 0;
                    obstacles[i].passed = true;
                    // Reverses the vertical speed and keeps two thirds of it. In this branch
                    // positive speed moves up, so a fall at -9 becomes 6, and after the speedFactor
                    // pull of 2 below the ball rises 4 px that frame.
                    ball.speed = -(ball.speed << 1) / 3;
                    playBounceSound();
                } else {
                    ball.falling = true;
                    ball.speed = speed;
                }
                // Either way the ball is pinned just above the row, so it rides up with the row
                // rather than passing through it.
                ball.y = obstacles[i].y - birds[0].getHeight();
            }
            int off_y = -ledge.getWidth();

            // A row is recycled once its y passes the strip width above the top.
            if (obstacles[i].y < off_y) {
                // generating the next obstacle
                int d = Math.abs(random.nextInt() % (w - GameConfig.gapWidth));
                int rem = d % 15;
                int power;
                if (rem == 0) {
                    int duplet = Math.abs(random.nextInt() % 2);
                    if (duplet == 0) {
                        power = 1;
                    } else {
                        power = 0;
                    }
                } else {
                    power = 20;
                }
                int tp;
                // Like the extras, the rows form a ring. The recycled row goes below the row
                // before it, at ledgeSpacing plus 0 to h / 3 - 1: with h 320 that is 160 to 266 px
                // lower.
                if (i == 0) {
                    tp = obstacles[7].y + (Math.abs(random.nextInt() % (h / 3)) + GameConfig.ledgeSpacing);
                } else {
                    tp = obstacles[i - 1].y + (Math.abs(random.nextInt() % (h / 3)) + GameConfig.ledgeSpacing);
                }
                obstacles[i].reset(d, tp, power, false);
            }
        }
        // While falling is set this frame, the ball does not move by itself; the collision step
        // has already placed it on the row.
        if (ball.falling == true) {
            ball.speed = speed;
        } else {
            // For the three frames after a bounce the frame advances and the particle burst
            // restarts at the ball.
            if (ball.frame < 3) {
                ball.frame = ball.frame + 1;
                resetParticles(normalizeX(ball.x), normalizeY(ball.y));
            }
            // A speed equal to the scroll speed is left over from falling; it is zeroed so it does
            // not carry into normal motion.
            if (ball.speed == (speed)) {
                ball.speed = 0;
            }
            // Here speed is subtracted from y, so negative values move down. From 0 with
            // speedFactor 2 the ball falls 2, 4 and 6 px on successive frames.
            ball.speed = ball.speed - speedFactor;
            ball.y = ball.y - ball.speed;
        }
        // The run ends when the ball is more than one bird height above the top or below the
        // bottom; the pickup icon is parked again.
        if (ball.y < -birds[0].getHeight() || ball.y > h) {
            powerSprite.y = -h;
            hotop = true;
            hotop = false;
            GameConfig.state = 2;
        }

        sx = sx - speed / 2;
        sy = sy - speed / 2;
        if (sx < -320) {
            sx = h;
        }
        if (sy < -320) {
            sy = h;
        }
    }

    /**
     * Repaints every 50 ms, paused or not, so pause screens still refresh. Any exception,
     * including an interrupt during sleep, ends the loop, and no more frames are drawn.
     */
    public void run() {
        try {
            while (true) {
                if (paused == false) {
                    Thread.sleep(50);
                    repaint();
                } else {
                    bounceSound.stop();
                    pickupSound.stop();
                    Thread.sleep(50);
                    repaint();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Edges are excluded: for a box at x 10 with width 20, only px 11 to 29 count as inside.
     */
    private static boolean containsPoint(int px, int py, int x, int y, int width, int height) {
        if (px > x && px < x + width) {
            if (py > y && py < y + height) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Treats the circle as a square of side 2 * radius and compares centre distances on each axis.
     * With a 30 px wide box and radius 16, a centre up to 31 px away horizontally still hits,
     * because 30 / 2 + 16 = 31.
     */
    private static boolean containsCircle(int x, int y, int width, int height, int circleX, int circleY, int radius) {
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        if (Math.abs(circleX - centerX) <= width / 2 + radius) {
            if (Math.abs(circleY - centerY) <= height / 2 + radius) {
                return true;
            }
        }
        return false;
    }

}
