/*
 * Produces random ints that never equal reservedValue, drawing again whenever a draw matches it.
 */
package com.ixredex.base.util;

import java.util.Random;

public class RandomIds {

    public static int reservedValue = Integer.MIN_VALUE;

    static Random random =  new Random();

    public static int nextNonReservedInt() {
        int id = random.nextInt();
        if (id == reservedValue) {
            return nextNonReservedInt();
        }
        return id;
    }
}
