package com.zalrolix.fplib.workflow.filter.data;

/**
 * The 7x7x7 color tables of the lookup filters. The first commit holds none of the filters' own
 * tables, so each filter gets the plainest working table: the identity, which leaves colors as
 * they are. Cells are packed as ScriptIntrinsic3DLUT reads U8_4: red in the low byte, then green,
 * blue and alpha; red varies fastest, then green, then blue.
 */
final class LUTData {
    static final int SIZE = 7;

    private LUTData() {
    }

    static int[] identity() {
        int[] table = new int[SIZE * SIZE * SIZE];
        for (int b = 0; b < SIZE; b++) {
            for (int g = 0; g < SIZE; g++) {
                for (int r = 0; r < SIZE; r++) {
                    table[(b * SIZE + g) * SIZE + r] = 0xFF000000 | (level(b) << 16) | (level(g) << 8) | level(r);
                }
            }
        }
        return table;
    }

    private static int level(int step) {
        return step * 255 / (SIZE - 1);
    }
}
