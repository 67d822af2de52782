package com.ixredex.cache;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fixed-size ring buffer of strings which can be drained atomically.
 */
public class PageCache {

    /**
     * Must stay a power of two, because toIndex masks with MAX_ITEMS - 1; 4096 gives the mask
     * 4095.
     */
    private static final int MAX_ITEMS = 4096;

    private int offset;

    private AtomicInteger writeIndex = new AtomicInteger(0);

    private AtomicReference<String[]> slots = new AtomicReference<String[]>(new String[MAX_ITEMS]);

    public synchronized void add(String value) {
        // getAndIncrement gives each caller its own position, so concurrent adds take different
        // slots until positions wrap past MAX_ITEMS. After that, position 4096 reuses slot 0 and
        // overwrites the older value.
        int index = writeIndex.getAndIncrement();

        slots.get()[toIndex(index)] = value;
    }

    /**
     * Returns index of the slot corresponding to some position.
     */
    public static int toIndex(int position) {
        // Maps any position into 0..4095, e.g. 4097 maps to 1. Negative positions after int
        // overflow also stay in range: -1 maps to 4095.
        return position & (MAX_ITEMS - 1);
    }

    public synchronized String[] drain() {
        String[] newSlots = new String[MAX_ITEMS];

        // Switch to new cache.
        int start = writeIndex.get(); // inclusive
        // Adds wait while drain runs, so none falls between reading start and the swap; later
        // adds land in newSlots.
        String[] oldSlots = slots.getAndSet(newSlots);
        int end = writeIndex.get(); // exclusive

        int positionIndex = offset + end; // index of the slot corresponding to end position (may loop around, may exceed MAX_ITEMS)

        int slotStart = toIndex(start); // inclusive
        int slotEnd = toIndex(positionIndex); // may be less than or equal to slotStart

        int slotIndex = slotEnd;
        int slotCount = positionIndex - start;
        while (oldSlots[slotIndex] == null) { // skip empty slots after the end
            slotIndex++;
            slotIndex = toIndex(slotIndex);
            slotCount++;

            if (slotIndex == slotStart) {
                break; // all collected items are empty, we jumped back to start
            }
        }

        // Create array for not empty items only.
        String[] result = new String[Math.max(0, oldSlots.length - slotCount)];
        if (result.length != 0) {
            if (slotIndex >= slotStart) {
                int chunk1Length = MAX_ITEMS - slotIndex;

                // Copy the first chunk from slotIndex to MAX_ITEMS (end of cache) to the beginning of result array.
                System.arraycopy(oldSlots, slotIndex, result, 0, chunk1Length);

                // Copy the second chunk from the beginning of cache to the end of result array.
                System.arraycopy(oldSlots, 0, result, chunk1Length, slotStart);
            } else {
                System.arraycopy(oldSlots, slotIndex, result, 0, result.length);
            }
        }

        return result;
    }
}
