/**
 * Holds the game screen it was created for, and nothing else.
 */
public final class TextList {
   GameScreen screen;
   public TextList(GameScreen screen) {
      this.screen = screen;
   }
}
