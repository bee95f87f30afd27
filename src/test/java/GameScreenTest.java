/*
 * Starts the game headless once for the whole class and waits until loading gives way to the menu.
 * Tests then share that one screen: show sets its state fields directly, keys passes key codes
 * straight to keyPressed, and paint renders into an off-screen 240 by 320 image whose pixels are
 * checked at fixed points against the placeholder art's colours. The screen's fields and the
 * record store carry over between tests, so tests set the fields they rely on before acting.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs GameMIDlet in MicroEmulator, in this JVM, and works on its running GameScreen.
public class GameScreenTest {
   // The placeholder art's colours.
   static final int ICON = 0x40c040, SLOT = 0x4080ff, HEADER = 0xa0a0a0, SELECT = 0xff00ff, CHECK = 0x00ff80;
   // Key codes: the game actions UP, DOWN, LEFT, RIGHT, FIRE, then the left and right soft keys.
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;
   /**
    * One screen shared by every test in the class.
    */
   static GameScreen screen;

   @BeforeClass
   public static void startGame() throws Exception {
      // The 240 by 320 device matches the size that paint and pixels assume.
      Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
      // Polls every 50 ms for up to 5 seconds until the current screen exists and has left its
      // loading state.
      for (int i = 0; i < 100 && (screen == null || screen.screenState == -2); i++) {
         Thread.sleep(50);
         screen = (GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
      }
      assertEquals("the loading screen gives way to the menu", -1, screen.screenState);
   }

   static void show(int state, int sub) {
      // Jumps straight to a screen without keys, for tests of one screen or flow.
      screen.screenState = state;
      screen.subState = sub;
   }

   static void keys(int... codes) {
      for (int code : codes) {
         // Called on the test thread, so each key's effect is complete when the call returns.
         screen.keyPressed(code);
      }
   }

   static void assertScreen(int state, int sub) {
      // Compared as one "state/sub" string, so a failure shows both values together.
      assertEquals(state + "/" + sub, screen.screenState + "/" + screen.subState);
   }

   // Paints the screen in the given state, as the host paints it, and returns its RGB pixels.
   static int[] paint(int state, int sub) {
      show(state, sub);
      // A fresh image each time, so no earlier screen's pixels remain.
      Image image = Image.createImage(240, 320);
      screen.paint(image.getGraphics());
      return pixels(image);
   }

   static int[] pixels(Image image) {
      int[] pixels = new int[240 * 320];
      image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
      for (int i = 0; i < pixels.length; i++) {
         // Alpha is masked off so colours compare as plain 0xRRGGBB values.
         pixels[i] &= 0xffffff;
      }
      return pixels;
   }

   static int at(int[] pixels, int x, int y) {
      // Row-major index in the 240-pixel-wide image.
      return pixels[y * 240 + x];
   }

   // Whether the area holds more than one colour, as where text is drawn on a plain ground.
   static boolean drawn(int[] pixels, int x0, int y0, int x1, int y1) {
      for (int y = y0; y < y1; y++) {
         for (int x = x0; x < x1; x++) {
            // Compared against the area's first pixel; text in the ground's own colour would count
            // as not drawn.
            if (at(pixels, x, y) != at(pixels, x0, y0)) {
               return true;
            }
         }
      }
      return false;
   }

   // Screens, with the state set.

   @Test
   public void loadingShowsCentredTextAlone() {
      int[] pixels = paint(-2, 0);
      // The same centring as drawText with x 999, so the text row should be marked between textX
      // and its mirror.
      int textX = 240 - screen.textWidth("\u8f7d\u5165\u4e2d") >> 1;
      assertTrue(drawn(pixels, textX, 152, 240 - textX, 152 + screen.fontHeight));
      // White at the corner and under the header position shows the loading screen draws nothing
      // but text.
      assertEquals(0xffffff, at(pixels, 5, 5));
      assertEquals(0xffffff, at(pixels, 150, 15));
   }

   @Test
   public void menuMarksSelectedSlot() {
      // Only the selected slot should show the icon colour at its mark.
      screen.selectedSlot = 2;
      int[] pixels = paint(-1, 0);
      assertEquals(SLOT, at(pixels, 140, 120));
      assertEquals(ICON, at(pixels, 145, 168));
      assertNotEquals(ICON, at(pixels, 90, 186));
      assertEquals("no header over the menu", 0, at(pixels, 150, 15));
   }

   @Test
   public void tasksShowTaskLinesUnderHeader() {
      int[] pixels = paint(0, 0);
      assertTrue(drawn(pixels, 40, 128, 200, 208));
      assertEquals(HEADER, at(pixels, 150, 15));
   }

   @Test
   public void statusBarsScaleCurrentToMax() {
      screen.playerData.life = new int[]{60, 30};
      screen.playerData.fight = new int[]{50, 50};
      int[] pixels = paint(1, 0);
      // The bar starts 10 pixels after the label, whose own x depends on the font's width.
      int barX = 70 + 6 + screen.textWidth("\u547d") + 10;
      // Life at half its maximum stops the bright fill partway, while full fight reaches column
      // 72.
      assertEquals(0xff0000, at(pixels, barX + 35, 137));
      assertEquals(0x850000, at(pixels, barX + 36, 137));
      assertEquals(0x199d9a, at(pixels, barX + 72, 185));
   }

   @Test
   public void systemMenuHighlightsMenuIndex() {
      screen.menuIndex = 1;
      int[] pixels = paint(2, 0);
      assertEquals(ICON, at(pixels, 58, 140));
      assertNotEquals(ICON, at(pixels, 58, 100));
      // The highlighted row at y 140 differs from the unselected rows, and those two match each
      // other.
      assertNotEquals(at(pixels, 180, 110), at(pixels, 180, 140));
      assertEquals(at(pixels, 180, 110), at(pixels, 180, 175));
      assertNotEquals("the translucent black lets the background through", 0, at(pixels, 180, 110));
   }

   @Test
   public void instructionsShowVisibleLinesFromScrollTop() {
      // The last visible line's y, with the same spacing as the instruction panel, from y 83.
      int lastLineY = 83 + (screen.visibleLines - 1) * (screen.fontHeight + 2);
      screen.scrollTop = 0;
      int[] pixels = paint(2, 2);
      assertTrue(drawn(pixels, 40, 83, 215, 83 + screen.fontHeight));
      assertTrue(drawn(pixels, 40, lastLineY, 215, lastLineY + screen.fontHeight));
      screen.scrollTop = screen.lineCount - 1;
      // With scrollTop at the last line, only the first row is filled.
      assertFalse("one line left to show", drawn(paint(2, 2), 40, lastLineY, 215, lastLineY + screen.fontHeight));
   }

   @Test
   public void dialogsPutArrowsOnTheirSelection() {
      screen.selectedIndex = 1;
      int[] pixels = paint(2, 1);
      assertEquals(ICON, at(pixels, 146, 156));
      assertNotEquals(ICON, at(pixels, 46, 156));
      screen.selectedIndex = 0;
      assertEquals(ICON, at(paint(3, 1), 46, 156));
      assertEquals(ICON, at(paint(6, 1), 46, 156));
      screen.focusIndex = 1;
      Image image = Image.createImage(240, 320);
      // Holding the screen's lock keeps the host's synchronized paint from replacing graphics
      // during this draw.
      synchronized (screen) {
         screen.graphics = image.getGraphics();
         // drawChoiceDialog draws on the graphics field, so it was pointed at the image first.
         screen.renderer.drawChoiceDialog("?", "\u662f", "\u5426");
      }
      assertEquals("the choice dialog follows focusIndex", ICON, at(pixels(image), 146, 156));
   }

   @Test
   public void panelsShowLevelIcon() {
      // The level icon sits 8 pixels past the level label.
      int iconX = 66 + screen.textWidth("\u7b49\u7ea7\uff1a") + 8;
      int[] pixels = paint(3, 0);
      assertEquals(ICON, at(pixels, iconX, 140));
      // The load panel draws its dark background; the save panel below leaves the corner white.
      assertEquals(0, at(pixels, 5, 5));
      pixels = paint(6, 0);
      assertEquals(ICON, at(pixels, iconX, 140));
      assertEquals("the save panel draws no background", 0xffffff, at(pixels, 5, 5));
   }

   @Test
   public void onlyTheSavedMessageShowsCheck() {
      // The load and save messages share subState 2; only the save's shows the check mark.
      assertNotEquals(CHECK, at(paint(3, 2), 60, 108));
      assertEquals(CHECK, at(paint(6, 2), 60, 108));
   }

   @Test
   public void skillsMarkSelectedSlotAndName() {
      screen.selectedIndex = 3;
      int[] pixels = paint(4, 0);
      // Slot 3 carries the selection art, and its name is drawn below the slots.
      assertEquals(SELECT, at(pixels, 38, 100));
      assertNotEquals(SELECT, at(pixels, 52, 28));
      assertTrue(drawn(pixels, 60, 132, 180, 132 + screen.fontHeight));
   }

   // Flows, with the keys.

   @Test
   public void arrowsMove() throws Exception {
      int frame = screen.arrowFrame;
      // Three 100 ms ticks; the frame returns to its start only after six.
      Thread.sleep(300);
      assertNotEquals(frame, screen.arrowFrame);
   }

   @Test
   public void menuOpensEachSlotAndSave() {
      show(-1, 0);
      screen.selectedSlot = 0;
      // LEFT at slot 0 stays at 0, and four RIGHTs stop at 3.
      keys(LEFT);
      assertEquals(0, screen.selectedSlot);
      keys(RIGHT, RIGHT, RIGHT, RIGHT);
      assertEquals(3, screen.selectedSlot);
      for (int slot = 0; slot < 4; slot++) {
         screen.selectedSlot = slot;
         // FIRE opens the screen numbered like the slot, and BACK from each of 0..3 in its first
         // substate returns to the menu.
         keys(FIRE);
         assertScreen(slot, 0);
         keys(BACK);
         assertScreen(-1, 0);
      }
      // The right soft key on the menu opens the save panel.
      keys(BACK);
      assertScreen(6, 0);
      show(0, 0);
      keys(OK);
      assertScreen(-1, 0);
   }

   @Test
   public void statusOpensSkills() {
      show(1, 0);
      keys(OK);
      assertScreen(4, 0);
      screen.selectedIndex = 0;
      // LEFT at 0 stays put, and eight RIGHTs stop at 7.
      keys(LEFT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
      assertEquals(7, screen.selectedIndex);
      keys(BACK);
      assertScreen(1, 0);
   }

   @Test
   public void systemMenuKeepsSoundChoice() {
      show(2, 0);
      screen.menuIndex = 0;
      screen.soundSetting = 0;
      // UP at 0 stays, DOWN DOWN reaches 2, the third DOWN stays, UP UP returns to 0, and OK opens
      // the sound dialog on the stored setting 0.
      keys(UP, DOWN, DOWN, DOWN, UP, UP, OK);
      assertScreen(2, 1);
      assertEquals(0, screen.selectedIndex);
      // RIGHT twice stops at 1, and FIRE stores it.
      keys(RIGHT, RIGHT, FIRE);
      assertScreen(2, 0);
      assertEquals(1, screen.soundSetting);
      keys(OK);
      assertEquals("the dialog opens on the setting", 1, screen.selectedIndex);
      // BACK discards the LEFT move, so the stored setting stays 1.
      keys(LEFT, BACK);
      assertScreen(2, 0);
      assertEquals(1, screen.soundSetting);
      // Row 2 leaves the system menu for the main menu.
      keys(DOWN, DOWN, OK);
      assertScreen(-1, 0);
   }

   @Test
   public void instructionsScrollToLastPage() {
      show(2, 0);
      screen.menuIndex = 1;
      screen.scrollTop = 5;
      // Opening resets the earlier scrollTop 5 to 0, and UP at 0 stays.
      keys(OK, UP);
      assertScreen(2, 2);
      assertEquals(0, screen.scrollTop);
      // More DOWNs than there are lines, so scrolling must stop at the last full page.
      for (int i = 0; i < screen.lineCount; i++) {
         keys(DOWN);
      }
      assertEquals(screen.lineCount - screen.visibleLines, screen.scrollTop);
      keys(FIRE);
      assertScreen(2, 0);
   }

   @Test
   public void loadAndSaveQuestionsReturnOnNoAndBack() {
      // Runs state 3, the load panel, then state 6, the save panel.
      for (int state = 3; state <= 6; state += 3) {
         show(state, 0);
         keys(FIRE);
         assertScreen(state, 1);
         assertEquals(0, screen.selectedIndex);
         // RIGHT twice stops on no, and OK on no closes the question.
         keys(RIGHT, RIGHT, OK);
         assertScreen(state, 0);
         // BACK also closes the question, and BACK again leaves the panel.
         keys(OK, BACK);
         assertScreen(state, 0);
         keys(BACK);
         assertScreen(-1, 0);
      }
   }

   // Saving and loading.

   @Test
   public void loadRestoresSavedPlayerData() {
      screen.playerData.level = 7;
      screen.playerData.life = new int[]{80, 40};
      screen.playerData.fight = new int[]{60, 20};
      show(6, 0);
      // FIRE opens the question and OK on yes saves, ending on the message.
      keys(OK, OK);
      assertScreen(6, 2);
      keys(OK);
      assertScreen(-1, 0);
      // Fresh default data, so the values checked below can only come from the load.
      screen.playerData = new PlayerData();
      show(3, 0);
      // The load succeeds, so it goes straight to the menu with no message.
      keys(OK, FIRE);
      assertScreen(-1, 0);
      assertEquals(7, screen.playerData.level);
      assertArrayEquals(new int[]{80, 40}, screen.playerData.life);
      assertArrayEquals(new int[]{60, 20}, screen.playerData.fight);
   }

   @Test
   public void loadWithoutSaveShowsEmptyAndBadSaveLoadsNothing() throws Exception {
      try {
         // Removes any save left by earlier tests; the exception when none exists is ignored.
         RecordStore.deleteRecordStore("save");
      } catch (Exception e) {
         // No save yet.
      }
      show(3, 0);
      keys(OK, OK);
      assertScreen(3, 2);
      // OK on the load message returns to the load panel, not the menu.
      keys(OK);
      assertScreen(3, 0);
      RecordStore store = RecordStore.openRecordStore("save", true);
      // A 2-byte record cannot hold the first int, so the load fails.
      store.addRecord(new byte[2], 0, 2);
      store.closeRecordStore();
      PlayerData data = screen.playerData;
      keys(OK, OK);
      assertScreen(3, 0);
      // Same object, as a failed load never replaces playerData.
      assertEquals(data, screen.playerData);
   }
}
