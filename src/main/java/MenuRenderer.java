/*
 * Draws every menu and dialog screen of the game onto a shared GameScreen. drawCurrentScreen is
 * the entry point: it switches on screen.screenState, and for some states on screen.subState, then
 * composes each screen from the helpers below. Those helpers cover tiled backgrounds, dividers,
 * frame boxes, two-button dialogs, stat bars and icon slots. The renderer's only field is the
 * GameScreen reference. It reads the selection and animation fields (selectedIndex, focusIndex,
 * menuIndex, selectedSlot, arrowFrame) on each call, so those must be up to date before a frame is
 * drawn. It draws through GameScreen's primitives, so pen colour and font mode are left as the
 * last helper set them.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuRenderer {
   /**
    * Shared drawing target and state source; every draw call goes through it.
    */
   GameScreen screen;
   public MenuRenderer(GameScreen screen) {
      this.screen = screen;
   }

   /**
    * Draws the 15x17 region at the top-left of iconSheet. The transform lets one arrow image serve
    * both sides: TRANS_NONE on one side, TRANS_MIRROR on the other.
    */
   public final void drawIcon(int x, int y, int transform) {
      screen.drawImageRegion(screen.graphics, screen.iconSheet, x, y, 15, 17, 0, 0, transform);
   }

   /**
    * Draws a titled two-button panel and highlights the button picked by screen.selectedIndex: 0
    * marks the left button, any other value the right. drawChoiceDialog draws the same layout but
    * reads focusIndex instead.
    */
   public final void drawConfirmDialog(String title, String yesLabel, String noLabel) {
      screen.fillRectColor(12, 82, 216, 40, -1304100864);
      screen.fillRectColor(12, 122, 216, 80, -1308622848);
      // The title is centred vertically in the 40-px header band, because >> binds looser than -:
      // with fontHeight 16, y = 82 + (24 >> 1) = 94.
      screen.drawText(title, 999, 82 + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
      drawDivider(14, 121, 211);
      int yesBg = 15269888;
      int yesFg = 16764490;
      int noBg = 4930592;
      int noFg = 11573854;
      int arrowX = 42;
      // Swaps the highlight colours and moves the arrow pair to the right button. With screenWidth
      // 240, arrowX = 240 - 102 = 138, which is 10 px left of the right button at 148.
      if (screen.selectedIndex != 0) {
         noBg = 15269888;
         noFg = 16764490;
         yesBg = 4930592;
         yesFg = 11573854;
         arrowX = screen.screenWidth - 40 - 52 - 10;
      }

      screen.setColor(0);
      // Draw left button
      screen.fillRect(52, 142, 40, 28);
      // Draw right button
      screen.fillRect(screen.screenWidth - 40 - 52, 142, 40, 28);
      // Draw left label
      screen.drawText(yesLabel, 72, 156 - (screen.fontHeight >> 1), yesBg, yesFg, 17);
      // Draw right label
      screen.drawText(noLabel, screen.screenWidth - 40 - 52 + 20, 156 - (screen.fontHeight >> 1), noBg, noFg, 17);
      // The two arrows sit at arrowX and arrowX + 44, either side of the 40-px button. The
      // per-frame offsets from arrowOffsetLeft/Right make them pulse as arrowFrame advances.
      drawIcon(arrowX + screen.arrowOffsetLeft[screen.arrowFrame], 148, Sprite.TRANS_NONE);
      drawIcon(arrowX + 50 - 6 + screen.arrowOffsetRight[screen.arrowFrame], 148, Sprite.TRANS_MIRROR);
      drawFrameBox(0, 70, 10, 6);
      screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
      screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
   }

   /**
    * Same layout as drawConfirmDialog, but the highlighted side follows screen.focusIndex, so this
    * dialog can keep its own selection apart from selectedIndex.
    */
   public final void drawChoiceDialog(String title, String leftLabel, String rightLabel) {
      screen.fillRectColor(12, 82, 216, 40, -1304100864);
      screen.fillRectColor(12, 122, 216, 80, -1308622848);
      screen.drawText(title, 999, 82 + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
      drawDivider(14, 121, 211);
      int leftBg = 15269888;
      int leftFg = 16764490;
      int rightBg = 4930592;
      int rightFg = 11573854;
      int arrowX = 42;
      if (screen.focusIndex != 0) {
         rightBg = 15269888;
         rightFg = 16764490;
         leftBg = 4930592;
         leftFg = 11573854;
         arrowX = screen.screenWidth - 40 - 52 - 10;
      }

      screen.setColor(0);
      // Draw left button
      screen.fillRect(52, 142, 40, 28);
      // Draw right button
      screen.fillRect(screen.screenWidth - 40 - 52, 142, 40, 28);
      // Draw left label
      screen.drawText(leftLabel, 72, 156 - (screen.fontHeight >> 1), leftBg, leftFg, 17);
      // Draw right label
      screen.drawText(rightLabel, screen.screenWidth - 40 - 52 + 20, 156 - (screen.fontHeight >> 1), rightBg, rightFg, 17);
      drawIcon(arrowX + screen.arrowOffsetLeft[screen.arrowFrame], 148, Sprite.TRANS_NONE);
      drawIcon(arrowX + 50 - 6 + screen.arrowOffsetRight[screen.arrowFrame], 148, Sprite.TRANS_MIRROR);
      drawFrameBox(0, 70, 10, 6);
      screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
      screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
   }

   /**
    * Draws a single-message panel: a 120-px shaded box with a black band from y 122 to 162. The
    * check image is drawn only when showCheck is true.
    */
   public final void drawMessageDialog(String message, boolean showCheck) {
      screen.fillRectColor(12, 82, 216, 120, -1308622848);
      screen.setColor(0);
      screen.fillRect(12, 122, 216, 40);
      drawFrameBox(0, 70, 10, 6);
      if (showCheck) {
         screen.drawImage(screen.checkImage, 55, 102, 0);
      }

      // Anchor 17 is HCENTER|TOP, so the text is centred on screenWidth/2. The y centres it in a
      // 144-px span from 70: with fontHeight 16, y = 70 + 64 = 134.
      screen.drawText(message, screen.screenWidth >> 1, 70 + (144 - screen.fontHeight >> 1), 8847360, 16764490, 17);
      screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
      screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
   }

   public final void drawInfoPanel() {
      screen.fillRectColor(12, 82, 216, 40, -1304100864);
      screen.fillRectColor(12, 122, 216, 80, -1308622848);
      screen.drawText("\u8bfb\u53d6\u8fdb\u5ea6", 999, 82 + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
      drawDivider(14, 121, 211);
      drawFrameBox(0, 70, 10, 6);
      int[] colors = new int[]{9895958, 16777215, 7492384, 16762218, 3289650, 10395294, 9533014, 2621440};
      // The content block is centred on the screen and then nudged. For a 240x320 screen, top =
      // 105 - 15 = 90 and left = 40 - 10 + 30 = 60.
      int top = (screen.screenHeight - 110 >> 1) - 15;
      int left = (screen.screenWidth - 160 >> 1) - 10 + 30;
      String[] labels = new String[]{"\u7b49\u7ea7\uff1a", "\u65f6\u95f4\uff1a", "\u5730\u70b9\uff1a"};
      // The rows are spaced fontHeight + 2 apart below top + 42. Since + binds tighter than <<,
      // the second row's offset is (fontHeight + 2) * 2: with fontHeight 16, y = top + 60 and top
      // + 78.
      screen.drawText(labels[1], left + 6, top + 42 + (screen.fontHeight + 2), colors[2], colors[3], 0);
      screen.drawText(labels[2], left + 6, top + 42 + (screen.fontHeight + 2 << 1), colors[2], colors[3], 0);
      // The icon is placed right after the width of the first label, as if that label were on row
      // 0.
      screen.drawIconId(left + 6 + screen.textWidth(labels[0]), top + 42, screen.iconIds[0], 20);

      screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
      screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
   }

   public final void drawListPanel(String title) {
      int imgW = screen.background.getWidth();
      int imgH = screen.background.getHeight();
      // One extra row and column cover the remainder when the screen size isn't a multiple of the
      // tile size. For example, 240 / 64 = 3, plus 1 gives 4 columns spanning 256 px.
      int rows = screen.screenHeight / imgH + 1;
      int cols = screen.screenWidth / imgW + 1;

      for (int row = 0; row < rows; row++) {
         for (int col = 0; col < cols; col++) {
            screen.drawImage(screen.background, col * imgW, row * imgH, 20);
         }
      }

      screen.fillRectColor(12, 37, 216, 40, -1304100864);
      screen.fillRectColor(12, 77, 216, 200, -1308622848);
      screen.drawText(title, 999, 37 + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
      drawDivider(14, 76, 211);
      drawDivider(14, 242, 211);
      drawIcon(45, 249, Sprite.TRANS_MIRROR);
      drawIcon(screen.screenWidth - 45 - 16, 249, Sprite.TRANS_NONE);
      drawFrameBox(0, 25, 10, 11);
      TextList list = screen.textList;
      int startY = 83;
      int startX = 40;
      int first = list.screen.scrollTop;
      // Show at most visibleLines lines, clipped to the total line count
      int last = list.screen.scrollTop + list.screen.visibleLines >= list.screen.lineCount
         ? list.screen.lineCount
         : list.screen.scrollTop + list.screen.visibleLines;
      // The font mode is set before the loop so that every line is drawn with the same font.
      list.screen.setFontMode(false);

      for (int line = first; line < last; line++) {
         // currentLine is stored on the screen before each line is drawn, so after the loop it
         // holds the last visible line.
         list.screen.currentLine = list.screen.textLines[line];
         list.screen.setColor(16762218);
         // Each line is drawn fontHeight + 2 px below the one before, starting at y 83 for the
         // first visible line.
         list.screen.drawTextAt(list.screen.currentLine, startX, startY + (line - first) * (list.screen.fontHeight + 2), 20);
      }

      screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
      screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
   }

   /**
    * Dispatches on screenState. States 0 to 4 and 6 are menu pages, -1 is the slot picker, and -2
    * is a bare loading text. Any other state draws nothing in the switch but still gets the header
    * drawn after it.
    */
   public final void drawCurrentScreen() {
      switch (screen.screenState) {
         case 0:
            drawBackground();
            screen.fillRectColor(12, 82, 216, 40, -1304100864);
            screen.fillRectColor(12, 122, 216, 128, -1308622848);
            screen.drawText("\u4efb\u52a1", 999, 82 + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
            drawDivider(14, 121, 211);
            drawDivider(14, 215, 211);
            drawIcon(45, 222, Sprite.TRANS_MIRROR);
            drawIcon(screen.screenWidth - 45 - 16, 222, Sprite.TRANS_NONE);
            drawFrameBox(0, 70, 10, 8);
            // The task list fills the panel between the two dividers at y 121 and 215.
            screen.drawTaskList(40, 128, 80);
            screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
            screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
            break;
         case 1:
            drawBackground();
            // The two stat rows pass +screenWidth and then -screenWidth, so their backgrounds
            // alternate shades. The life and fight arrays are passed as index 1 for the current
            // value and index 0 for the max.
            drawStatRow("\u547d", screen.playerData.life[1], screen.playerData.life[0], screen.screenWidth, true, 16711680, 8716288, screen.screenWidth - 100 >> 1, 110);
            drawStatRow("\u6597", screen.playerData.fight[1], screen.playerData.fight[0], -screen.screenWidth, true, 1678746, 873040, screen.screenWidth - 100 >> 1, 158);
            screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
            screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
            break;
         case 2:
            drawBackground();
            switch (screen.subState) {
               case 0:
                  int[] itemX = new int[]{12, 12, 12};
                  int[] itemY = new int[]{82, 122, 162};
                  String[] labels = new String[]{"\u58f0\u97f3\u8bbe\u7f6e", "\u6e38\u620f\u8bf4\u660e", "\u8fd4\u56de\u4e3b\u83dc\u5355"};

                  for (int i = 0; i < 3; i++) {
                     // Each label is centred as if it were five glyphs, each fontHeight wide. With
                     // screenWidth 240 and fontHeight 16, itemX = (240 - 80) >> 1 = 80.
                     itemX[i] = screen.screenWidth - screen.fontHeight * 5 >> 1;
                     // Only the row at menuIndex gets the highlight fill and the bright text
                     // colours. The others use the dim pair.
                     if (i != screen.menuIndex) {
                        screen.fillRectColor(12, 82 + i * 40, 216, 40, -1308622848);
                        screen.drawText(labels[i], 999, itemY[i] + (40 - screen.fontHeight >> 1), 4930592, 11573854, 20);
                     } else {
                        screen.fillRectColor(12, 82 + i * 40, 216, 40, -1304100864);
                        screen.drawText(labels[i], 999, itemY[i] + (40 - screen.fontHeight >> 1), 15269888, 16777215, 20);
                     }
                  }

                  drawDivider(14, 121, 211);
                  drawDivider(14, 161, 211);
                  // The arrows bracket the selected label: with itemX 80 and fontHeight 16, they
                  // sit at x 50 and 174 before the pulse offsets. They are 11 px down into the
                  // 40-px row.
                  drawIcon(itemX[screen.menuIndex] - 30 + screen.arrowOffsetLeft[screen.arrowFrame], itemY[screen.menuIndex] + 11, Sprite.TRANS_NONE);
                  drawIcon(itemX[screen.menuIndex] + screen.fontHeight * 5 + 14 + screen.arrowOffsetRight[screen.arrowFrame], itemY[screen.menuIndex] + 11, Sprite.TRANS_MIRROR);
                  drawFrameBox(0, 70, 10, 6);
                  screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
                  screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
                  break;
               case 1:
                  drawConfirmDialog("\u58f0\u97f3\u8bbe\u7f6e", "\u5f00", "\u5173");
                  break;
               case 2:
                  drawListPanel("\u6e38\u620f\u8bf4\u660e");
            }
            break;
         case 3:
            drawBackground();
            switch (screen.subState) {
               case 0:
                  drawInfoPanel();
                  break;
               case 1:
                  drawConfirmDialog("\u662f\u5426\u8bfb\u53d6\uff1f", "\u662f", "\u5426");
                  break;
               case 2:
                  drawMessageDialog("\u7a7a\u5b58\u6863", false);
            }
            break;
         case 4:
            drawBackground();
            int centerX = screen.screenWidth >> 1;
            int centerY = (screen.screenHeight >> 1) - 20;
            GameScreen.drawEdge(screen.graphics, null, centerX - 66, centerY - 51, Sprite.TRANS_MIRROR_ROT180);
            GameScreen.drawEdge(screen.graphics, null, centerX, centerY - 51, Sprite.TRANS_ROT180);
            screen.drawImage(null, centerX, centerY, 24);
            GameScreen.drawEdge(screen.graphics, null, centerX, centerY, Sprite.TRANS_MIRROR);
            screen.drawSpriteCell(centerX - 50, centerY - 10, 24, 19, 0, null);

            for (int i = 0; i < 2; i++) {
               screen.drawSpriteCell(centerX - 50 + (i + 1) * 24, centerY - 10, 24, 19, 1, null);
            }

            screen.drawImageRegion(screen.graphics, null, centerX - 50 + 72, centerY - 10, 24, 19, 0, 0, Sprite.TRANS_MIRROR);
            screen.drawText(screen.tabNames[screen.selectedIndex], 999, centerY - 8, 0, 16777215);
            // Eight slots are laid out around the centre, and each one's unlocked flag compares
            // playerData.level with its own threshold. Slots 0 and 6 need level 1, and the rest
            // need 5 to 21.
            drawIconSlot((screen.screenWidth >> 1) - 66 - 31, 30, 0, screen.playerData.level >= 1);
            drawIconSlot((screen.screenWidth >> 1) - 31, 40, 1, screen.playerData.level >= 9);
            drawIconSlot((screen.screenWidth >> 1) + 66 - 31, 30, 2, screen.playerData.level >= 13);
            drawIconSlot((screen.screenWidth >> 1) - 80 - 31, 105, 3, screen.playerData.level >= 17);
            drawIconSlot((screen.screenWidth >> 1) + 80 - 31, 105, 4, screen.playerData.level >= 5);
            drawIconSlot((screen.screenWidth >> 1) - 66 - 31, 176, 5, screen.playerData.level >= 21);
            drawIconSlot((screen.screenWidth >> 1) - 31, 166, 6, screen.playerData.level >= 1);
            drawIconSlot((screen.screenWidth >> 1) + 66 - 31, 176, 7, screen.playerData.level >= 15);

            // A bottom strip of four 48x26 cells: the first uses frame 0, the last frame 2 and the
            // middle two frame 1.
            for (int i = 0; i < 4; i++) {
               if (i == 0) {
                  screen.drawSpriteCell(55, 258, 48, 26, 0, null);
               } else if (i == 3) {
                  screen.drawSpriteCell(179, 258, 48, 26, 2, null);
               } else {
                  screen.drawSpriteCell(55 + i * 48, 258, 48, 26, 1, null);
               }
            }

            screen.drawSpriteCell(12, 242, 58, 52, 0, null);
            screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
            break;
         default:
            break;
         case 6:
            // Unlike state 3, subState 0 here draws the info panel without first drawing the
            // background.
            switch (screen.subState) {
               case 0:
                  drawInfoPanel();
                  break;
               case 1:
                  drawBackground();
                  drawConfirmDialog("\u662f\u5426\u5b58\u50a8\uff1f", "\u662f", "\u5426");
                  break;
               case 2:
                  drawBackground();
                  drawMessageDialog("\u4f60\u5df2\u5b58\u50a8\u6210\u529f", true);
            }
            break;
         case -2:
            String loadingText = "\u8f7d\u5165\u4e2d";
            // Centres the loading text on both axes. Because of operator precedence, this computes
            // (screenWidth - textWidth) >> 1 and (screenHeight - fontHeight) >> 1.
            int textX = screen.screenWidth - screen.font.stringWidth(loadingText) >> 1;
            int textY = screen.screenHeight - screen.fontHeight >> 1;
            screen.drawText(loadingText, textX, textY, 0, 16777215);
            break;
         case -1:
            drawBackground();
            // Four columns of widths 54, 53, 53 and 54 cover x 13 to 227 in alternating shades.
            // With screenWidth 240, slotX = 104 - 80 = 24, and the slots then step right by 53, 54
            // and 53 px with staggered heights.
            int slotX = (screen.screenWidth - 32 >> 1) - 80;
            int panelY = 62;
            screen.fillRectColor(13, panelY, 54, 144, -1308622848);
            screen.fillRectColor(67, panelY, 53, 144, -1304100864);
            screen.fillRectColor(120, panelY, 53, 144, -1308622848);
            screen.fillRectColor(173, panelY, 54, 144, -1304100864);
            drawMenuSlot(0, slotX, 86);
            drawMenuSlot(1, slotX + 53, 102);
            drawMenuSlot(2, slotX + 53 + 54, 86);
            drawMenuSlot(3, slotX + 53 + 54 + 53, 102);
            // The arrow images are placed one pixel left of the column boundaries at 67, 120 and
            // 173.
            screen.drawImage(screen.arrowImage, 66, 94, 0);
            screen.drawImage(screen.arrowImage, 119, 78, 0);
            screen.drawImage(screen.arrowImage, 172, 94, 0);
            drawFrameBox(0, 50, 10, 7);
            screen.drawSoftKeyLeft("\u786e\u5b9a", 10061429);
            screen.drawSoftKeyRight("\u8fd4\u56de", 10061429);
      }

      // The loading and slot-picker states skip the corner header. Every other state draws it
      // right-aligned to the screen edge (anchor 24 is TOP|RIGHT), along with the current slot's
      // portrait.
      if (screen.screenState != -2 && screen.screenState != -1) {
         screen.drawImage(screen.headerImage, screen.screenWidth, 10, 24);
         // Uses frame selectedSlot + 1, the same frame drawMenuSlot uses for that slot, so the
         // corner shows the chosen slot.
         screen.drawSpriteCell(screen.screenWidth - 40, 2, 32, 64, screen.selectedSlot + 1, screen.slotImage);
      }
   }

   public final void drawDivider(int x, int y, int width) {
      if (width < 72) {
         return;
      } else if (width < 211) {
         screen.drawSprite(0, 0, 36, 2, x, y, screen.dividerImage);
         screen.drawSprite(36, 0, width - 72, 2, x + 36, y, screen.dividerImage);
         screen.drawSprite(175, 0, 36, 2, x + width - 36, y, screen.dividerImage);
      } else if (width == 211) {
         screen.drawImage(screen.dividerImage, x, y, 0);
      } else {
         // Wider lines keep the first 175 source px and fill the gap from source x 36. For width
         // 240, that gives 175 + 29 + 36.
         screen.drawSprite(0, 0, 175, 2, x, y, screen.dividerImage);
         screen.drawSprite(36, 0, width - 211, 2, x + 175, y, screen.dividerImage);
         screen.drawSprite(175, 0, 36, 2, x + width - 36, y, screen.dividerImage);
      }
   }
   /**
    * Draws a frame whose height is counted in 24-px units. Heights of 4 or less draw nothing.
    * Horizontal positions are fixed constants: corners at 0 and 192, the middle strip from 48 to
    * 168, and sides at 0 and 216.
    */
   private void drawFrameBox(int x, int y, int width, int height) {
      if (height <= 4) {
         return;
      } else {
         screen.drawImage(screen.frameTop, 0, y, 0);
         GameScreen.drawEdge(screen.graphics, screen.frameTop, 192, y, Sprite.TRANS_MIRROR);
         // For height 6, the bottom corners start at y + 96, the bottom middle strip at y + 120,
         // and two side tiles fill y + 48 and y + 72.
         screen.drawImage(screen.frameBottom, 0, y + (height - 2) * 24, 0);
         GameScreen.drawEdge(screen.graphics, screen.frameBottom, 192, y + (height - 2) * 24, Sprite.TRANS_MIRROR);

         for (int col = 0; col < 6; col++) {
            screen.drawImage(screen.frameMid, 48 + col * 24, y, 0);
            screen.drawImage(screen.frameMid, 48 + col * 24, y + height * 24 - 24, 0);
         }

         for (int row = 0; row < height - 4; row++) {
            screen.drawImage(screen.frameSide, 0, y + 48 + row * 24, 0);
            GameScreen.drawEdge(screen.graphics, screen.frameSide, 216, y + 48 + row * 24, Sprite.TRANS_MIRROR);
         }
      }
   }
   /**
    * Tiles the background to cover the screen, then draws black bars 24 px tall at the top and 61
    * px tall at the bottom. Each bar gets a divider line along its inner edge.
    */
   public final void drawBackground() {
      int tileW = screen.background.getWidth();
      int tileH = screen.background.getHeight();
      int rows = screen.screenHeight / tileH + 1;
      int cols = screen.screenWidth / tileW + 1;

      for (int row = 0; row < rows; row++) {
         for (int col = 0; col < cols; col++) {
            screen.drawImage(screen.background, col * tileW, row * tileH, 20);
         }
      }

      screen.setColor(0);
      screen.fillRect(0, 0, screen.screenWidth, 24);
      drawDivider(0, 22, screen.screenWidth);
      screen.fillRect(0, screen.screenHeight - 61, screen.screenWidth, 61);
      drawDivider(0, screen.screenHeight - 61, screen.screenWidth);
   }
   /**
    * Slot N uses frame N + 1 of slotImage. Only the slot equal to selectedSlot gets the marker
    * cell, drawn 80 px below the slot's top.
    */
   private void drawMenuSlot(int slot, int x, int startY) {
      if (slot == screen.selectedSlot) {
         screen.drawSpriteCell(x + 8, startY + 80, 16, 17, 1, screen.iconSheet);
      }

      screen.drawSpriteCell(x, startY, 32, 64, slot + 1, screen.slotImage);
   }
   private void drawStatRow(String label, int current, int max, int signedRowWidth, boolean useWhiteBg, int fillColor, int emptyColor, int x, int y) {
      int bgColor = 0;
      // The sign of signedRowWidth only picks the row's background shade. Its magnitude is the row
      // width. drawCurrentScreen passes +screenWidth and then -screenWidth so the two stat rows
      // alternate shades.
      if (signedRowWidth > 0) {
         bgColor = -1308622848;
      } else {
         bgColor = -1304100864;
      }

      int rowWidth = Math.abs(signedRowWidth);
      // The row background is 48 px tall and starts 4 px above y, so the icon and text sit inside
      // it.
      screen.fillRectColor(0, y - 4, rowWidth, 48, bgColor);
      screen.drawImage(screen.statIcon, x, y + 11, 0);
      screen.setColor(0);
      screen.fillRect(x, y + 25, 103, 6);
      // The bar starts after the label's width plus 16 px of padding. It is always 73 px long, and
      // the empty colour is drawn first so the fill covers its left part.
      int barX = x + 6 + screen.textWidth(label) + 10;
      int barY = y + 15 + 12;
      int barLen = 73;
      screen.setColor(emptyColor);
      screen.fillRect(barX, barY, barLen, 3);
      screen.setColor(fillColor);
      // Integer division rounds the fill down: current 45 with max 120 gives 45 * 73 / 120 = 27
      // px.
      int fillW = current * barLen / max;
      screen.fillRect(barX, barY, fillW, 3);
      int labelX = x;
      int labelY = y;
      // Two specific label strings get their own offsets. One of them is drawn 5 px below y
      // instead of 12.
      if (label.equals("\u7ecf\u9a8c")) {
         labelX = x - 2;
         labelY = y + 1;
      }

      if (label.equals("\u7b49\u7ea7")) {
         labelX += 3;
         screen.drawText(label, labelX, labelY + 5, 4989696, 16750651);
      } else {
         labelX += 4;
         screen.drawText(label, labelX, labelY + 12, 4989696, 16750651);
      }

      int valueX = labelX + (screen.textWidth(label) + 13);
      // drawNumber returns the width it drew. That width places the separator, the max value and
      // the trailing tag.
      int valueW = screen.drawNumber(screen.digitImage, current, valueX, labelY + 5, 8, 12);
      // A max of -1 shows only the current value. Otherwise a separator sprite and the max value
      // follow, and valueX ends at the start of the max value.
      if (max != -1) {
         valueX += valueW + 1;
         screen.drawSprite(11, 0, 5, 11, valueX, labelY + 5, screen.infoIcon);
         valueX += 6;
         screen.drawNumber(screen.digitImage, max, valueX, labelY + 5, 8, 12);
      }

      // The extra tag is drawn only for that one label when current equals 30. It is placed past
      // valueX using the current value's width plus 2.
      if (label.equals("\u7b49\u7ea7") && current == 30) {
         screen.setColor(16711680);
         int tagX = valueX + (valueW + 2);
         screen.drawTextAt("(\u6ee1\u7ea7)", tagX, labelY + 5, 20);
      }
   }
   /**
    * Draws one icon slot: a base image, a marker when index matches selectedIndex, and the slot's
    * icon. An overlay at (+21, +14) is added when unlocked is false.
    */
   private void drawIconSlot(int x, int y, int index, boolean unlocked) {
      screen.drawImage(null, x, y, 20);
      if (index == screen.selectedIndex) {
         screen.drawSpriteCell(x + 31 - 5, y - 8, 11, 11, 1, screen.selectImage);
         screen.drawImage(null, x, y, 20);
      }

      // Each iconRects[index] row holds six ints: source x, source y, width, height, then the x
      // and y offsets within the slot.
      screen.drawSprite(
         screen.iconRects[index][0],
         screen.iconRects[index][1],
         screen.iconRects[index][2],
         screen.iconRects[index][3],
         x + screen.iconRects[index][4],
         y + screen.iconRects[index][5],
         null
      );
      if (!unlocked) {
         screen.drawImage(null, x + 21, y + 14, 20);
      }
   }
}
