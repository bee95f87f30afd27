public final class PlayerData {
   int level = 1;
   // Index 0 is the maximum and index 1 the current value of each stat row; a maximum is never 0.
   int[] life = new int[]{100, 100};
   int[] fight = new int[]{50, 50};
}
