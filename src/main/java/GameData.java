/*
 * Keeps single-player progress in static fields and moves it to and from the first record of a
 * record store. load either decodes that record (player, sound flag, level, each opponent's money)
 * or starts a fresh level-0 game, then draws a terrain and sets the level's stake; save writes the
 * same fields in the same order. playRound settles one race by collecting the stake and paying the
 * pot to the winner, granting cards once no opponent has money left. nextLevel refills the
 * opponents for the following level. load and save open the store on demand and close it when
 * done.
 */
import norsavan.Player2;
import norsavan.RaceRules;
import io.DataBuffer;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static game state kept in record 1 of one record store. opponentMoney[i] is the money of opponent
 * i + 1; playerNames[0] is the player.
 */
public final class GameData {
   public static Player2 currentPlayer = null;
   public static int levelIndex = 0;
   /**
    * Amount everyone still in pays per race, taken from tierCosts for the current level.
    */
   public static int stake;
   public static int terrain = 0;
   public static int[] opponentMoney = null;
   public static String[] playerNames = null;
   public static String recordStoreName = "single";
   private static RecordStore recordStore = null;
   public static boolean soundOn = true;
   public static boolean firstLaunch = true;
   public static int totalGames = 0;
   public static int wonGames = 0;
   /**
    * Cards granted when the last level clear was settled: 15 per track pool.
    */
   public static int cardsWon = 0;
   /**
    * Pot collected from the opponents in the latest round, reset by each playRound.
    */
   public static int lostCount = 0;

   public static final void load(boolean fromStore) {
      if (recordStore == null) {
         openStore();
      }

      try {
         // Only record 1 is read. An empty record returns early, but the finally block still sets
         // terrain and stake and closes the store.
         if (fromStore && recordStore.getNumRecords() > 0) {
            byte[] record;
            if ((record = recordStore.getRecord(1)).length == 0) {
               return;
            }

            DataBuffer buffer = new DataBuffer(record);
            currentPlayer = new Player2();
            currentPlayer.readFrom(buffer);
            soundOn = buffer.readBoolean();
            levelIndex = buffer.readInt();
            // The read order must match save: player, sound flag, level, then one int per opponent
            // of that level's pool.
            opponentMoney = new int[RaceRules.cardPools[levelIndex].length];
            playerNames = new String[opponentMoney.length + 1];
            playerNames[0] = currentPlayer.name;

            for(int i = 0; i < opponentMoney.length; ++i) {
               opponentMoney[i] = buffer.readInt();
               playerNames[i + 1] = RaceRules.categoryNames[RaceRules.cardPools[levelIndex][i]];
            }

            // Cleared only after a full successful read.
            firstLaunch = false;
         } else {
            // A fresh game starts with a single opponent, the first entry of pool 0, holding
            // tierRewards[0].
            levelIndex = 0;
            currentPlayer = new Player2();
            currentPlayer.setup("自己");
            playerNames = new String[2];
            playerNames[0] = currentPlayer.name;
            opponentMoney = new int[1];
            opponentMoney[0] = RaceRules.tierRewards[0];
            playerNames[1] = RaceRules.categoryNames[RaceRules.cardPools[0][0]];
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
         // Store errors leave without setting more fields; other exceptions fall through. In both
         // cases, fields assigned before the failure keep their new values and finally still runs.
         return;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The remainder lies in -3..3, so terrain is 0 to 3.
         terrain = Math.abs(GameCanvas.random.nextInt() % 4);
         stake = RaceRules.tierCosts[levelIndex];
         closeStore();
      }

   }

   public static final void openStore() {
      try {
         // Passing true creates the store when it does not exist yet.
         recordStore = RecordStore.openRecordStore(recordStoreName, true);
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   public static final void closeStore() {
      try {
         if (recordStore != null) {
            recordStore.closeRecordStore();
         }

         // Cleared so that the next load or save reopens the store.
         recordStore = null;
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   public static final void save() {
      if (currentPlayer != null) {
         if (recordStore == null) {
            openStore();
         }

         try {
            DataBuffer buffer = new DataBuffer();
            currentPlayer.writeTo(buffer);
            buffer.writeBoolean(soundOn);
            buffer.writeInt(levelIndex);

            for(int i = 0; i < opponentMoney.length; ++i) {
               buffer.writeInt(opponentMoney[i]);
            }

            byte[] data = buffer.toByteArray();
            // Any existing record set means record 1 is overwritten; otherwise the data is added
            // as the first record.
            if (recordStore.getNumRecords() > 0) {
               recordStore.setRecord(1, data, 0, data.length);
            } else {
               recordStore.addRecord(data, 0, data.length);
            }
         } catch (RecordStoreException e) {
            e.printStackTrace();
         } finally {
            closeStore();
         }

      }
   }

   /**
    * Example: stake 100, opponents [300, 150, 0], winner 0. The player pays 100, opponent 0 drops
    * to 200 and stays in, opponent 1 drops to 50 and is zeroed, opponent 2 is skipped. lostCount
    * is 200, the player receives 300, and false is returned because one opponent remains.
    */
   public static final boolean playRound(int winner) {
      int remaining = 0;
      ++totalGames;
      currentPlayer.spendMoney(stake);
      lostCount = 0;

      // Every opponent still in the game pays the stake; those left below it go bankrupt
      for(int i = 0; i < opponentMoney.length; ++i) {
         if (opponentMoney[i] != 0) {
            opponentMoney[i] -= stake;
            lostCount += stake;
            if (opponentMoney[i] < stake) {
               // Zero marks an opponent as out, so any leftover below the stake is dropped.
               opponentMoney[i] = 0;
            } else {
               ++remaining;
            }
         }
      }

      if (winner == 0) {
         ++wonGames;
         currentPlayer.addMoney(lostCount + stake);
      } else {
         // Seat w maps to opponentMoney[w - 1]. A winner who just fell below the stake is back in
         // with the pot.
         if (opponentMoney[winner - 1] == 0) {
            ++remaining;
         }
         // The winner gets the opponents' pot plus the player's stake.
         opponentMoney[winner - 1] += lostCount + stake;
      }

      // True only when no opponent still holds money after the winner is paid.
      if (remaining > 0) {
         return false;
      } else {
         // Level cleared: hand out 15 random cards from each track's pool
         cardsWon = 0;
         int[][] pools = RaceRules.trackCards[levelIndex];

         for(int i = 0; i < pools.length; ++i) {
            int count = 15;

            // cardsWon grows by 15 per pool, so three pools give 45.
            for(cardsWon += 15; count > 0; --count) {
               // The absolute remainder is an index from 0 to pool length - 1.
               int pick = Math.abs(GameCanvas.random.nextInt() % pools[i].length);
               currentPlayer.addItem(pools[i][pick], 1);
            }
         }

         return true;
      }
   }

   public static final boolean nextLevel() {
      ++levelIndex;
      // On the last level, the index is pulled back and false is returned, leaving opponents,
      // terrain and stake unchanged.
      if (levelIndex >= RaceRules.cardPools.length) {
         levelIndex = RaceRules.cardPools.length - 1;
         return false;
      } else {
         opponentMoney = new int[RaceRules.cardPools[levelIndex].length];
         playerNames = new String[opponentMoney.length + 1];
         playerNames[0] = currentPlayer.name;

         for(int i = 0; i < opponentMoney.length; ++i) {
            // Every opponent of the new level starts with that level's reward amount. Nothing is
            // saved here.
            opponentMoney[i] = RaceRules.tierRewards[levelIndex];
            playerNames[i + 1] = RaceRules.categoryNames[RaceRules.cardPools[levelIndex][i]];
         }

         terrain = Math.abs(GameCanvas.random.nextInt() % 4);
         stake = RaceRules.tierCosts[levelIndex];
         return true;
      }
   }
}
