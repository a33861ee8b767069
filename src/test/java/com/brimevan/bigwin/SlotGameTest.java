/*
 * Tests SlotGame's payout and bet rules without an Android host. spun overrides randomSymbol to
 * return a fixed sequence, sets coins 1000, bet 10 and jackpot 5000, and spins once, so each
 * outcome is known in advance. The getters return numbers as strings, hence the string assertions.
 */
package com.brimevan.bigwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlotGameTest {

    /** A game whose reels draw the given symbols, with coins 1000, bet 10 and jackpot 5000. */
    private static SlotGame spun(int... symbols) {
        SlotGame game = new SlotGame() {
            // Index of the next symbol to hand out. A spin drawing more symbols than were given
            // would run past the array.
            private int next;

            @Override
            public int randomSymbol() {
                return symbols[next++];
            }
        };
        game.setCoins(1000);
        game.setBet(10);
        game.setJackpot(5000);
        game.spin();
        return game;
    }

    @Test
    public void sevensPayFiveTimesTenTimesOrTheWholeJackpot() {
        // One seven among 3,7,1 pays 5 x 10 = 50, and coins rise from 1000 to 1050 with no bet
        // taken.
        SlotGame one = spun(3, 7, 1);
        assertTrue(one.hasWon());
        assertEquals("50", one.getLastWin());
        assertEquals("1050", one.getCoins());
        assertEquals("100", spun(7, 2, 7).getLastWin());
        SlotGame three = spun(7, 7, 7);
        assertEquals("5000", three.getLastWin());
        // Three sevens pay the 5000 jackpot: coins become 1000 + 5000 = 6000 and the jackpot drops
        // to 0.
        assertEquals("6000", three.getCoins());
        assertEquals("0", three.getJackpot());
    }

    @Test
    public void threeOfAKindPaysItsMultiple() {
        int[] multiples = {2, 3, 5, 7, 10, 15};
        for (int symbol = 1; symbol <= 6; symbol++) {
            SlotGame game = spun(symbol, symbol, symbol);
            assertTrue(game.hasWon());
            // Example: symbol 4 pays 10 x 7 = 70, coins become 1070, and the jackpot is unchanged.
            assertEquals(String.valueOf(10 * multiples[symbol - 1]), game.getLastWin());
            assertEquals(String.valueOf(1000 + 10 * multiples[symbol - 1]), game.getCoins());
            assertEquals("5000", game.getJackpot());
        }
    }

    @Test
    public void aLossMovesTheBetIntoTheJackpot() {
        SlotGame game = spun(1, 1, 2);
        assertFalse(game.hasWon());
        assertEquals("0", game.getLastWin());
        assertEquals("990", game.getCoins());
        // 1,1,2 is no match: the bet of 10 leaves coins at 990 and lifts the jackpot to 5010.
        assertEquals("5010", game.getJackpot());
    }

    @Test
    public void theBetStepsByFiveBetweenFiveAndOneHundred() {
        SlotGame game = new SlotGame();
        game.setCoins(1000);
        game.setBet(95);
        // From 95, the first step reaches 100 and costs 5. The second is held at 100 and costs
        // nothing, so coins end at 995.
        game.increaseBet();
        game.increaseBet();
        assertEquals("100", game.getBet());
        assertEquals("995", game.getCoins());
        game.setBet(10);
        // From 10, one step down refunds 5, bringing coins back to 1000. The second step is held
        // at 5.
        game.decreaseBet();
        game.decreaseBet();
        assertEquals("5", game.getBet());
        assertEquals("1000", game.getCoins());
    }
}
