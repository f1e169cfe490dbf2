package com.obdenex.hobosimulator.fragments;

import java.util.Random;

/**
 * Dice that always land on the same fraction of their range: getRandom(min, max, places) gives
 * min + at * (max - min), getRandom(min, max) gives min + (int) (at * (max - min + 1)). At 0.5 no
 * food stamp is found.
 */
class FixedDice extends Random {

    double at = 0.5;

    @Override
    public double nextDouble() {
        return at;
    }

    @Override
    public int nextInt(int bound) {
        // Truncates toward zero: at 0.5, nextInt(7) gives 3, matching the min + (int) formula
        // above.
        return (int) (at * bound);
    }
}
