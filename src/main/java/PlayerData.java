public final class PlayerData {
   int level = 1;
   // Index 0 is the maximum and index 1 the current value of each stat row; a maximum is never 0.
   int[] statCurrent = new int[]{100, 100};
   int[] statMax = new int[]{50, 50};
}
