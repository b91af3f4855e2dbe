/*
 * Runs a full-screen game canvas with its own frame loop: the first call to run() starts a thread,
 * and that thread repaints repeatedly until AppHost.state becomes STATE_EXIT, then destroys the
 * midlet. Each paint() puts the screen size and Graphics into static Display fields, which the
 * GameController draws through. Key events are turned into game key codes and passed to the
 * controller through Display.keyCode. showNotify and hideNotify move AppHost.state between running
 * and paused.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class GameCanvas extends Canvas implements Runnable {
    private static GameController game;
    private static boolean started;
    static boolean paused;
    /** The midlet's display, set by startApp */
    static javax.microedition.lcdui.Display display;
    private Thread thread;
    private long lastFrameTime;
    // Pairs of (device key code, game key code)
    private static int[] keyMap = {49, 1, 50, 2, 51, 3, 52, 4, 53, 5, 54, 6, 55, 7, 56, 8, 57, 9, 48, 10, 42, 11, 35, 12, -6, 20, -7, 13};

    static {
        started = false;
    }

    GameCanvas() {
        setFullScreenMode(true);
        game = new GameController();
    }

    public final void paint(Graphics g) {
        if (AppHost.state == AppHost.STATE_EXIT) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (paused) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(16777215);
            g.drawString("Pause [5]", w / 2, h / 2, 17);
            return;
        }
        g.translate(0, 0);
        Display.screenWidth = w;
        Display.screenHeight = h;
        // Display.graphics is only valid for this paint call and is cleared again at the end of
        // it.
        Display.graphics = g;
        if (!started) {
            Strings.init(998);
            game.initialPaint();
            // started becomes true only after initialPaint, so keyPressed ignores input until the
            // first frame has drawn.
            started = true;
        } else {
            game.paintFrame();
        }
        Display.graphics = null;
    }

    @Override
    public final void run() {
        // run() must be called once from outside; the thread it starts calls run() again, finds
        // the thread set, and enters the loop.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
            return;
        }
        while (AppHost.state != AppHost.STATE_EXIT) {
            long now = System.currentTimeMillis();
            long elapsed = now - this.lastFrameTime;
            // The frame period is 125 - 25 * speedSetting ms, less the time elapsed since the last
            // frame ended; for example, speed 2 and 30 ms elapsed gives a 45 ms sleep, and the
            // result is never below 10 ms.
            long sleepMs = (125 - (GameState.speedSetting * 25)) - elapsed;
            if (sleepMs < 10) {
                sleepMs = 10;
            }
            try {
                Thread.sleep(sleepMs);
            } catch (Exception e) {
            }
            this.lastFrameTime = System.currentTimeMillis();
            // A gap over 2 s, other than one between 60 and 62 s, with no Strings loads since the
            // last frame pauses the game; loadCount is reset every frame below.
            if (elapsed > 2000 && (elapsed <= 60000 || elapsed >= 62000)) {
                if (Strings.loadCount == 0) {
                    GameController.setPaused(true);
                }
            }
            Strings.loadCount = 0;
            repaint();
            serviceRepaints();
        }
        AppHost.instance.destroyApp(true);
    }

    /**
     * Scans keyMap's even slots for the device code and returns its partner, so 53 gives 5.
     * Unlisted keys fall back to game actions (up 18, left 16, right 17, down 19, fire 20), then
     * to the ±21/±22 soft-key codes. Otherwise, or if getGameAction throws, the raw code is
     * returned.
     */
    private int mapKey(int inputKey) {
        int result = inputKey;
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= keyMap.length) {
                break;
            }
            if (keyMap[i] != inputKey) {
                i += 2;
            } else {
                result = keyMap[i + 1];
                found = true;
                break;
            }
        }
        try {
            if (!found) {
                if (inputKey < 48 || inputKey > 57) {
                    switch (getGameAction(inputKey)) {
                        case 1:
                            result = 18;
                            break;
                        case 2:
                            result = 16;
                            break;
                        case 5:
                            result = 17;
                            break;
                        case 6:
                            result = 19;
                            break;
                        case 8:
                            result = 20;
                            break;
                        default:
                            switch (inputKey) {
                                case -22:
                                case -7:
                                case 22:
                                    result = 13;
                                    break;
                                case -21:
                                case -6:
                                case 21:
                                    result = 20;
                                    break;
                            }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void keyPressed(int inputKey) {
        if (paused || !started) {
            return;
        }
        int key = mapKey(inputKey);
        // Each press reseeds the random generator with the current frame time.
        Display.seedRandom((int) this.lastFrameTime);
        Display.keyCode = key;
        game.handleKeyInput();
    }

    @Override
    public final void keyReleased(int inputKey) {
        if (paused) {
            int key = mapKey(inputKey);
            // While paused, only a key that maps to 5 resumes the game, as the pause screen's
            // "Pause [5]" shows.
            if (key == 5) {
                GameController.setPaused(false);
                return;
            }
            return;
        }
        // A release is reported to the controller as key code -1.
        Display.keyCode = -1;
        game.handleKeyInput();
    }

    @Override
    public final void showNotify() {
        if (AppHost.state == AppHost.STATE_PAUSED) {
            AppHost.state = AppHost.STATE_RUNNING;
        }
    }

    @Override
    public final void hideNotify() {
        // An ended midlet (destroyApp hides the canvas) stays ended, so its loop stops.
        if (AppHost.state == AppHost.STATE_EXIT) {
            return;
        }
        // Only the first hide pauses, so repeated hides do not call setPaused again.
        if (AppHost.state != AppHost.STATE_PAUSED) {
            AppHost.state = AppHost.STATE_PAUSED;
            GameController.setPaused(true);
        }
    }
}
