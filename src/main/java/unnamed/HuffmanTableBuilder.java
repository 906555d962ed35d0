/*
 * Builds a two-level Huffman decoding table in place from per-symbol code lengths of up to 15
 * bits. Symbols are first sorted by code length. Codes of up to rootBits bits are written into the
 * root table, repeated at every matching slot, while longer codes go into second-level tables
 * placed after the root, each linked from a root entry. Each entry packs a bit length in the high
 * 16 bits and a symbol, or a sub-table offset, in the low 16. Keys are kept bit-reversed and
 * advanced by reverseBits.
 */
package unnamed;

/**
 * Builds Huffman lookup tables.
 */
public final class HuffmanTableBuilder {

    /**
     * Fills every step-th slot from offset+size-step down to offset; for example, step 4 and size
     * 16 write offsets 12, 8, 4 and 0.
     */
    public static void fillTable(int[] table, int offset, int step, int size, int item) {
        do {
            size -= step;
            table[offset + size] = item;
        } while (size > 0);
    }

    /**
     * Works out how many bits a sub-table needs by spending code space per length until none is
     * left. Example with rootBits 8 and len 9: left is 2, one 9-bit code leaves 1, which doubles
     * to 2 at len 10, and two 10-bit codes bring it to 0, giving 2 bits.
     */
    public static int computeTableBits(int[] count, int len, int rootBits) {
        int left = 1 << (len - rootBits);
        while (len < 15) {
            left -= count[len];
            if (left <= 0) {
                break;
            }
            len++;
            left <<= 1;
        }
        return len - rootBits;
    }

    public static void buildHuffmanTable(int[] rootTable, int rootOffset, int rootBits,
                                         int[] codeLengths, int codeLengthsSize) {
        int[] histogramAll = new int[16];
        int[] sortedSymbols = new int[codeLengthsSize];
        int[] offset = new int[16];

        int symbol;
        for (symbol = 0; symbol < codeLengthsSize; symbol++) {
            histogramAll[codeLengths[symbol]]++;
        }

        // offset[len] becomes the start of length len in sortedSymbols; the next loop advances it,
        // so afterwards offset[15] equals the number of coded symbols.
        offset[1] = 0;
        for (int len = 1; len < 15; len++) {
            offset[len + 1] = offset[len] + histogramAll[len];
        }

        for (symbol = 0; symbol < codeLengthsSize; symbol++) {
            if (codeLengths[symbol] != 0) {
                sortedSymbols[offset[codeLengths[symbol]]++] = symbol;
            }
        }

        int tableOffset = 0;
        int tableBits = rootBits;
        int tableSize = 1 << tableBits;
        int totalSize = tableSize;

        // With a single coded symbol, every root entry maps to it with length 0, so decoding it
        // consumes no bits.
        if (offset[15] == 1) {
            for (int key = 0; key < totalSize; ++key) {
                rootTable[rootOffset + key] = sortedSymbols[0];
            }
            return;
        }

        int key = 0;
        int symbolIndex = 0;
        int step = 2;
        // A code of len bits repeats every 2^len root slots, hence a step that starts at 2 and
        // doubles.
        for (int len = 1; len <= rootBits; len++, step <<= 1) {
            for (; histogramAll[len] > 0; histogramAll[len]--, symbolIndex++) {
                fillTable(rootTable, rootOffset + key, step, tableSize, len << 16 | sortedSymbols[symbolIndex]);
                key = reverseBits(key, len);
            }
        }

        int mask = totalSize - 1;
        int low = -1;
        step = 2;
        for (int len = rootBits + 1; len <= 15; len++, step <<= 1) {
            for (; histogramAll[len] > 0; histogramAll[len]--, symbolIndex++) {
                // A new sub-table starts whenever the low rootBits of the key change; the root
                // slot stores the total bit width and the sub-table's offset relative to that
                // slot.
                if ((key & mask) != low) {
                    tableOffset += tableSize;
                    tableBits = computeTableBits(histogramAll, len, rootBits);
                    tableSize = 1 << tableBits;
                    low = key & mask;
                    rootTable[rootOffset + low] = (tableBits + rootBits) << 16 | (tableOffset - low);
                }
                // Inside the sub-table, the index is made of the key bits above rootBits, and the
                // stored length counts only the bits beyond the root.
                fillTable(rootTable, rootOffset + tableOffset + (key >> rootBits), step, tableSize,
                        (len - rootBits) << 16 | sortedSymbols[symbolIndex]);
                key = reverseBits(key, len);
            }
        }
    }

    /**
     * Returns the next code of length len in bit-reversed order. Example with len 3 and key 6
     * (binary 110): step goes 4, 2, 1 and the result is 1, binary 001, which is 100 reversed.
     */
    public static int reverseBits(int key, int len) {
        int step = 1 << (len - 1);
        while ((key & step) != 0) {
            step >>= 1;
        }
        return (key & (step - 1)) + step;
    }

}
