/*
 * Starts the game once the MIDlet is launched: it builds the single game screen, shows it, and
 * runs its loop on a new thread until destroyApp clears the running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public GameScreen screen;

    protected void startApp() {
        // The null check keeps a resume after pauseApp from building a second screen and loop
        // thread.
        if (screen == null) {
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
            // Set before the thread starts, or the loop could see false and exit at once.
            screen.running = true;
            new Thread(screen).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        screen.running = false;
    }
}
