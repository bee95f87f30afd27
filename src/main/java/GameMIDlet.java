/*
 * Creates the game screen and starts its thread only on the first start, then makes that screen
 * current on every start.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
   GameScreen screen;

   protected final void startApp() {
      if (screen == null) {
         screen = new GameScreen();
         new Thread(screen).start();
      }

      Display.getDisplay(this).setCurrent(screen);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
   }
}
