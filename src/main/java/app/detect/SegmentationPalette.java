/*
 * Read-only list of packed ARGB color integers that the segmentation runner picks by class index
 * modulo the list size, so classes past the list length reuse colors.
 */
package app.detect;

import java.util.List;

/**
 * Fixed 20-entry translucent palette (alpha ≈ 60%) for
 * segmentation class colors.
 */
public abstract class SegmentationPalette {
    /**
     * Each literal is written as a long and cast to int, so values above the int range wrap into
     * the signed ARGB int that Android's Color methods read.
     */
    public static final List<Integer> PALETTE = java.util.Collections.unmodifiableList(java.util.Arrays.asList(
            (int) 0x99042AFFL,
            (int) 0x990BDBEBL,
            (int) 0x99F3F3F3L,
            (int) 0x9900DFB7L,
            (int) 0x99111F68L,
            (int) 0x99FF6FDDL,
            (int) 0x99FF444FL,
            (int) 0x99CCED00L,
            (int) 0x9900F344L,
            (int) 0x99BD00FFL,
            (int) 0x9900B4FFL,
            (int) 0x99DD00BAL,
            (int) 0x9900FFFFL,
            (int) 0x9926C000L,
            (int) 0x9901FFB3L,
            (int) 0x997D24FFL,
            (int) 0x997B0068L,
            (int) 0x99FF1B6CL,
            (int) 0x99FC6D2FL,
            (int) 0x99A2FF0BL
        ));
}
