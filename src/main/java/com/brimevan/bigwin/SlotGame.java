/*
 * Keeps the slot machine's coins, bet and jackpot and computes each spin from three random symbols
 * from 1 to 7. spin draws the symbols, decides the payout and updates the balances. reelTarget
 * turns a drawn symbol into a list position for display, and the won flag that spin sets stays set
 * until setWon(false) is called. Values are returned as decimal strings for display and storage.
 */
package com.brimevan.bigwin;

public class SlotGame {
    private int coins, bet, jackpot;

    private int startingLevel = 1;
    private int lastWin = 0;
    /**
     * Last drawn symbol for each reel; all are 1 before the first spin.
     */
    private int[] reels = {1, 1, 1};
    private boolean won = false;

    public int randomSymbol() {
        // Math.random lies in [0, 1), so the product plus 1 lies in [1, 8), and the cast truncates
        // it to a symbol from 1 to 7, each equally likely.
        return (int) (Math.random() * 7 + 1);
    }

    public int reelTarget(int reel) {
        // Symbol plus 5; for example, symbol 7 gives position 12. The reel argument is 0, 1 or 2.
        return reels[reel] + 5;
    }

    public void setWon(boolean flag) {
        won = flag;
    }

    public void spin() {
        lastWin = 0;

        for (int i = 0; i < reels.length; i++) {
            reels[i] = randomSymbol();
        }

        // Win with at least one seven; three sevens take the jackpot
        if ((reels[0] == 7) || (reels[1] == 7) || (reels[2] == 7)) {
            won = true;
            int sevencount = 0;
            for (int reel : reels) {
                if (reel == 7) {
                    sevencount += 1;
                }
            }
            // For example, a bet of 10 with 7, 3, 7 counts two sevens and pays 100; three sevens
            // pay the whole jackpot and reset it to 0.
            switch (sevencount) {
                case 1:
                    lastWin = bet * 5;
                    break;
                case 2:
                    lastWin = bet * 10;
                    break;
                case 3:
                    lastWin = jackpot;
                    jackpot = 0;
                    break;
            }

        }
        // Normal win
        else if ((reels[0] == reels[1]) && (reels[1] == reels[2])) {
            won = true;
            switch (reels[0]) {
                case 1:
                    lastWin = bet * 2;
                    break;

                case 2:
                    lastWin = bet * 3;
                    break;

                case 3:
                    lastWin = bet * 5;
                    break;

                case 4:
                    lastWin = bet * 7;
                    break;

                case 5:
                    lastWin = bet * 10;
                    break;

                case 6:
                    lastWin = bet * 15;
                    break;

            }

        }
        // Loss
        else {
            // The bet is taken only on a loss, and it is added to the jackpot; a winning spin
            // keeps the stake and adds lastWin.
            coins -= bet;
            jackpot += bet;
        }

        // Update winnings balance
        coins += lastWin;

    }

    public void setCoins(int newcoins) {
        coins = newcoins;
    }

    /**
     * Raising the bet takes 5 coins and lowering it returns them; starting from 5, the bet stays
     * between 5 and 100 in steps of 5.
     */
    public void increaseBet() {
        if (bet < 100) {
            bet += 5;
            coins -= 5;
        }
    }

    public void setBet(int newBet) {
        bet = newBet;
    }

    public void decreaseBet() {
        if (bet > 5) {
            bet -= 5;
            coins += 5;
        }
    }

    public void setJackpot(int newJackpot) {
        jackpot = newJackpot;
    }

    public String getCoins() {
        return Integer.toString(coins);
    }

    public String getBet() {
        return Integer.toString(bet);
    }

    public String getJackpot() {
        return Integer.toString(jackpot);
    }

    public boolean hasWon() {
        return won;
    }

    public String getLastWin() {
        return Integer.toString(lastWin);
    }
}
