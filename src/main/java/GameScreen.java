/*
 * Runs the whole game UI on one full-screen canvas. Its own thread in run loads every image and
 * text resource, moves screenState from -2 (loading) to -1 (the menu), then repaints every 100 ms
 * while advancing the arrow animation. keyPressed is a state machine over screenState and subState
 * that also saves and loads PlayerData in the record store "save". paint stores the host's
 * Graphics in graphics and hands off to the MenuRenderer, which calls back the drawing helpers
 * below; those helpers draw only on that stored Graphics, so they must run inside a paint or with
 * graphics set by hand.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements Runnable {
   /**
    * Draws each screen by calling back this canvas's drawing helpers; paint is its only entry
    * here.
    */
   MenuRenderer renderer = new MenuRenderer(this);
   // The Graphics being painted: every draw call below draws on it.
   Graphics graphics;
   int screenWidth;
   int screenHeight;
   Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   int fontHeight = font.getHeight();
   /**
    * run sets -1, the menu, only after loading ends; keyPressed handles -1, 0, 1, 2, 3, 4 and 6
    * and ignores keys in any other state, including -2.
    */
   int screenState = -2;
   /**
    * Its meaning depends on screenState: in 2 it is 0 for the menu, 1 for the sound dialog and 2
    * for instruction scrolling; in 3 and 6 it is 0 for the panel, 1 for the yes/no question and 2
    * for the result message.
    */
   int subState;
   /**
    * Row of screen 2's menu, kept in 0..2: 0 opens the sound dialog, 1 the instructions, 2 returns
    * to the main menu.
    */
   int menuIndex;
   /**
    * Shared by several screens: 0..7 on screen 4, and 0..1 in the sound dialog and in the yes/no
    * questions, where 0 is yes.
    */
   int selectedIndex;
   int focusIndex;
   /**
    * Main menu choice in 0..3; FIRE opens the screen with the same number, so slot 2 opens screen
    * 2.
    */
   int selectedSlot;
   // 0 is sound on, 1 sound off, as the sound dialog's two buttons.
   int soundSetting;
   /**
    * Index into both offset tables, advanced by run each tick and wrapped at 6.
    */
   int arrowFrame;
   /**
    * Per-frame x shift: the arrows move out up to 3 pixels and back over six frames, 600 ms at
    * run's 100 ms tick.
    */
   int[] arrowOffsetLeft = new int[]{0, -1, -2, -3, -2, -1};
   int[] arrowOffsetRight = new int[]{0, 1, 2, 3, 2, 1};
   /**
    * First instruction line shown; keyPressed keeps it in 0..lineCount - visibleLines.
    */
   int scrollTop;
   // The instruction lines that fit between the list panel's first line (y 83) and its lower
   // divider (y 242).
   int visibleLines = (242 - 83) / (fontHeight + 2);
   /**
    * Copied from textLines.length at the end of loading.
    */
   int lineCount;
   String[] textLines;
   String currentLine;
   String[] taskLines;
   String[] tabNames;
   TextList textList = new TextList(this);
   /**
    * load replaces this object as a whole rather than filling it in, so a failed load leaves it
    * untouched.
    */
   PlayerData playerData = new PlayerData();
   int[][] iconRects = new int[8][];
   int[] iconIds = new int[]{2};
   /**
    * These images are null until run loads them; the image helpers below skip a null image.
    */
   Image background;
   Image dividerImage;
   Image frameTop;
   Image frameBottom;
   Image frameMid;
   Image frameSide;
   Image iconSheet;
   Image slotImage;
   Image headerImage;
   Image arrowImage;
   Image statIcon;
   Image digitImage;
   Image infoIcon;
   Image selectImage;
   Image checkImage;

   public GameScreen() {
      // Set before reading the size, so width and height cover the whole screen.
      setFullScreenMode(true);
      screenWidth = getWidth();
      screenHeight = getHeight();
      // Cell i of a 16-pixel icon strip, centred in the 62-pixel slot.
      for (int i = 0; i < 8; i++) {
         // For i = 3 the cell starts at source x 48, and 23 + 16 + 23 fills the 62-pixel slot.
         iconRects[i] = new int[]{i * 16, 0, 16, 16, 23, 23};
      }
   }

   // Loads the art and text while the loading screen shows, opens the menu, then animates the arrows.
   public final void run() {
      try {
         background = Image.createImage("/background.png");
         dividerImage = Image.createImage("/divider.png");
         frameTop = Image.createImage("/frame_top.png");
         frameBottom = Image.createImage("/frame_bottom.png");
         frameMid = Image.createImage("/frame_mid.png");
         frameSide = Image.createImage("/frame_side.png");
         iconSheet = Image.createImage("/icons.png");
         slotImage = Image.createImage("/slot.png");
         headerImage = Image.createImage("/header.png");
         arrowImage = Image.createImage("/arrow.png");
         statIcon = Image.createImage("/stat.png");
         digitImage = Image.createImage("/digits.png");
         infoIcon = Image.createImage("/info.png");
         selectImage = Image.createImage("/select.png");
         checkImage = Image.createImage("/check.png");
         textLines = readLines("/help.txt");
         taskLines = readLines("/tasks.txt");
         tabNames = readLines("/names.txt");
      } catch (IOException e) {
         // A failed load ends this thread, so screenState stays -2 and the arrows never animate.
         throw new RuntimeException(e.toString());
      }

      // screenState changes last, so keys and the menu only act once every resource and the line
      // count are ready.
      lineCount = textLines.length;
      screenState = -1;
      while (true) {
         repaint();
         try {
            Thread.sleep(100);
         } catch (InterruptedException e) {
            // An interrupt is the only way out of the animation loop.
            return;
         }
         arrowFrame = (arrowFrame + 1) % arrowOffsetLeft.length;
      }
   }

   /**
    * Reads a resource whole, decodes it as UTF-8 and splits it at each '\n'. A final newline adds
    * no empty line and a '\r' stays in its line: "a\nb\n" gives "a" and "b", as start reaches the
    * length and the loop stops.
    */
   private static String[] readLines(String name) throws IOException {
      InputStream in = GameScreen.class.getResourceAsStream(name);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      for (int b = in.read(); b != -1; b = in.read()) {
         bytes.write(b);
      }
      in.close();
      String text = new String(bytes.toByteArray(), "UTF-8");
      Vector lines = new Vector();
      for (int start = 0; start < text.length(); ) {
         int end = text.indexOf('\n', start);
         if (end < 0) {
            end = text.length();
         }
         lines.addElement(text.substring(start, end));
         start = end + 1;
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   protected final void keyPressed(int keyCode) {
      // The left soft key (-6) counts as FIRE; the right soft key (-7) gets action 0, which
      // matches no direction and only sets back.
      int action = keyCode == -6 ? FIRE : keyCode == -7 ? 0 : getGameAction(keyCode);
      boolean ok = action == FIRE;
      boolean back = keyCode == -7;
      switch (screenState) {
         case -1:
            selectedSlot = step(selectedSlot, action, LEFT, RIGHT, 3);
            if (ok) {
               open(selectedSlot, 0);
            } else if (back) {
               // The right soft key on the main menu opens the save panel.
               open(6, 0);
            }
            break;
         case 0:
            if (ok || back) {
               open(-1, 0);
            }
            break;
         case 1:
            if (ok) {
               open(4, 0);
            } else if (back) {
               open(-1, 0);
            }
            break;
         case 4:
            selectedIndex = step(selectedIndex, action, LEFT, RIGHT, 7);
            // FIRE does nothing here; only the right soft key leaves.
            if (back) {
               open(1, 0);
            }
            break;
         case 2:
            if (subState == 0) {
               menuIndex = step(menuIndex, action, UP, DOWN, 2);
               if (ok && menuIndex == 0) {
                  // The sound dialog opens on the stored setting, and only FIRE writes the choice
                  // back; the right soft key discards it.
                  selectedIndex = soundSetting;
                  subState = 1;
               } else if (ok && menuIndex == 1) {
                  // The instructions always open at their first line.
                  scrollTop = 0;
                  subState = 2;
               } else if (ok || back) {
                  open(-1, 0);
               }
            } else if (subState == 1) {
               selectedIndex = step(selectedIndex, action, LEFT, RIGHT, 1);
               if (ok) {
                  soundSetting = selectedIndex;
               }
               if (ok || back) {
                  subState = 0;
               }
            } else {
               // If the text has fewer lines than fit, last is negative, so DOWN never moves and
               // scrollTop stays at 0.
               scrollTop = step(scrollTop, action, UP, DOWN, lineCount - visibleLines);
               if (ok || back) {
                  subState = 0;
               }
            }
            break;
         case 3:
         case 6:
            if (subState == 0 && ok) {
               // The question always opens on yes.
               selectedIndex = 0;
               subState = 1;
            } else if (subState == 1) {
               selectedIndex = step(selectedIndex, action, LEFT, RIGHT, 1);
               if (ok && selectedIndex == 0) {
                  // A save always ends on the message, a successful load goes straight to the
                  // menu, and a load with nothing saved shows the message instead.
                  try {
                     if (screenState == 6) {
                        save();
                        subState = 2;
                     } else if (load()) {
                        open(-1, 0);
                     } else {
                        subState = 2;
                     }
                  } catch (Exception e) {
                     // Any store or read failure drops back to the panel with no message.
                     subState = 0;
                  }
               } else if (ok || back) {
                  subState = 0;
               }
            } else if (ok || back) {
               // Back from the panel, or leaving a message: a load message returns to the panel.
               open(screenState == 3 && subState == 2 ? 3 : -1, 0);
            }
      }
      // Repainting after each key shows the change without waiting for run's next tick.
      repaint();
   }

   // Moves a selection one step for the actions less and more, stopping at 0 and at last.
   private static int step(int value, int action, int less, int more, int last) {
      if (action == less && value > 0) {
         return value - 1;
      }
      // step(3, RIGHT, LEFT, RIGHT, 3) stays 3 and step(0, LEFT, ...) stays 0; any other action
      // returns value unchanged.
      return action == more && value < last ? value + 1 : value;
   }

   private void open(int state, int sub) {
      screenState = state;
      subState = sub;
   }

   // Keeps the player data in the one record of the store "save", replacing an earlier save.
   final void save() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(playerData.level);
      // The record is five ints, 20 bytes, in the order level, life[0], fight[0], life[1],
      // fight[1]; load reads the same order.
      for (int i = 0; i < 2; i++) {
         out.writeInt(playerData.life[i]);
         out.writeInt(playerData.fight[i]);
      }
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore("save", true);
      try {
         if (store.getNumRecords() == 0) {
            // A new store's first record gets ID 1, which the setRecord below and load rely on.
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }
      } finally {
         // Closed even when writing fails, and the exception still reaches keyPressed.
         store.closeRecordStore();
      }
   }

   // Reads the saved player data back; false when nothing has been saved.
   final boolean load() throws Exception {
      // Opening with create true makes a missing store empty, so load returns false instead of
      // failing.
      RecordStore store = RecordStore.openRecordStore("save", true);
      try {
         if (store.getNumRecords() == 0) {
            return false;
         }
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
         // The values go into a new object and replace playerData only after every read succeeds,
         // so a record shorter than 20 bytes throws and changes nothing.
         PlayerData data = new PlayerData();
         data.level = in.readInt();
         for (int i = 0; i < 2; i++) {
            data.life[i] = in.readInt();
            data.fight[i] = in.readInt();
         }
         playerData = data;
         return true;
      } finally {
         store.closeRecordStore();
      }
   }

   // Synchronized, as the host paints from its own thread while a caller may paint into an image.
   public final synchronized void paint(Graphics g) {
      // The helpers below draw on this field, so it has to be set before the renderer runs.
      graphics = g;
      // Reset on each paint, as setFontMode can leave the Graphics bold.
      g.setFont(font);
      renderer.drawCurrentScreen();
   }

   public final void setColor(int color) {
      graphics.setColor(color);
   }

   public final void fillRect(int x, int y, int w, int h) {
      graphics.fillRect(x, y, w, h);
   }

   // Fills with a translucent ARGB colour. It goes through an RGB image, as MicroEmulator's drawRGB
   // writes the pixels without blending them.
   public final void fillRectColor(int x, int y, int w, int h, int argb) {
      // Every pixel gets the same ARGB value; createRGBImage with alpha on keeps its top byte as
      // transparency.
      int[] pixels = new int[w * h];
      for (int i = 0; i < pixels.length; i++) {
         pixels[i] = argb;
      }
      drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
   }

   public final int textWidth(String text) {
      // Measured in the plain font, whatever setFontMode last set on graphics.
      return font.stringWidth(text);
   }

   public final void setFontMode(boolean bold) {
      // Affects only the current Graphics until the next paint resets it.
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
   }

   // Text in color with a one-pixel outline; x 999 centres it on the screen.
   public final void drawText(String text, int x, int y, int outline, int color, int anchor) {
      if (x == 999) {
         // Subtraction binds before the shift: width 240 and text 60 give (240 - 60) >> 1 = 90.
         x = screenWidth - textWidth(text) >> 1;
      }
      // Four copies shifted one pixel each way in the outline colour, then the text itself on top.
      setColor(outline);
      drawTextAt(text, x - 1, y, anchor);
      drawTextAt(text, x + 1, y, anchor);
      drawTextAt(text, x, y - 1, anchor);
      drawTextAt(text, x, y + 1, anchor);
      setColor(color);
      drawTextAt(text, x, y, anchor);
   }

   public final void drawText(String text, int x, int y, int outline, int color) {
      drawText(text, x, y, outline, color, Graphics.TOP | Graphics.LEFT);
   }

   public final void drawTextAt(String text, int x, int y, int anchor) {
      graphics.drawString(text, x, y, anchor);
   }

   public final void drawSoftKeyLeft(String label, int color) {
      setColor(color);
      // Anchored 4 pixels in from the bottom-left corner; the right label mirrors it.
      drawTextAt(label, 4, screenHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
   }

   public final void drawSoftKeyRight(String label, int color) {
      setColor(color);
      drawTextAt(label, screenWidth - 4, screenHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
   }

   // A null image draws nothing, here and in every image call below.
   public final void drawImage(Image img, int x, int y, int anchor) {
      if (img != null) {
         graphics.drawImage(img, x, y, anchor);
      }
   }

   /**
    * Copies the w by h region at (sx, sy) of img to (x, y) on g, with the region's top-left as
    * anchor.
    */
   public final void drawImageRegion(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy, int transform) {
      if (img != null) {
         g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   // The whole image with a Sprite transform.
   public static void drawEdge(Graphics g, Image img, int x, int y, int transform) {
      if (img != null) {
         g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
      }
   }

   // The frame-th w by h cell of a horizontal strip.
   public final void drawSpriteCell(int x, int y, int w, int h, int frame, Image img) {
      // Frame 3 of a 10-pixel-wide strip starts at source x 30.
      drawImageRegion(graphics, img, x, y, w, h, frame * w, 0, Sprite.TRANS_NONE);
   }

   public final void drawSprite(int sx, int sy, int w, int h, int dx, int dy, Image img) {
      // Copies a region from any (sx, sy) of img to (dx, dy).
      drawImageRegion(graphics, img, dx, dy, w, h, sx, sy, Sprite.TRANS_NONE);
   }

   // Draws value's decimal digits as cells of the digit strip and returns the width drawn.
   public final int drawNumber(Image digits, int value, int x, int y, int w, int h) {
      String text = Integer.toString(value);
      for (int i = 0; i < text.length(); i++) {
         // Each digit character minus '0' picks its cell: 120 with w 8 draws cells 1, 2 and 0 at
         // x, x + 8 and x + 16 and returns 24.
         drawSpriteCell(x + i * w, y, w, h, text.charAt(i) - '0', digits);
      }
      return text.length() * w;
   }

   // Icon id is the id-th 16 by 17 cell of the icon sheet.
   public final void drawIconId(int x, int y, int id, int anchor) {
      // Id 2 reads source x 32; the caller's anchor is passed through.
      graphics.drawRegion(iconSheet, id * 16, 0, 16, 17, Sprite.TRANS_NONE, x, y, anchor);
   }

   // The task lines from y, as many as fit in height.
   public final void drawTaskList(int x, int y, int height) {
      setColor(16762218);
      // Lines step by fontHeight + 2 and stop at the first that would pass height: with a font 16
      // pixels high and height 80, four lines fit, as 4 × 18 = 72 but 5 × 18 = 90.
      for (int i = 0; i < taskLines.length && (i + 1) * (fontHeight + 2) <= height; i++) {
         drawTextAt(taskLines[i], x, y + i * (fontHeight + 2), Graphics.TOP | Graphics.LEFT);
      }
   }
}
