package codec.decode;

import static org.junit.Assert.assertThrows;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.util.Arrays;

import org.junit.Test;

public class ErrorCorrectingDecoderTest {

    private static final int WIDTH = 30;
    private static final int HEIGHT = 33;

    // bit b of codeword c (b = 0 is the most significant of six) sits at the module found by
    // lighting one module at a time and reading the codewords back
    private static int[][] moduleOf() {
        int[][] modules = new int[144 * 6][];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                BitMatrix matrix = new BitMatrix(WIDTH, HEIGHT);
                matrix.set(x, y);
                byte[] codewords = new a_2(matrix).a();
                for (int c = 0; c < codewords.length; c++) {
                    for (int b = 0; b < 6; b++) {
                        if ((codewords[c] & 1 << (5 - b)) != 0) {
                            modules[c * 6 + b] = new int[] { x, y };
                        }
                    }
                }
            }
        }
        return modules;
    }

    private static BitMatrix symbol(int[] codewords) {
        int[][] modules = moduleOf();
        BitMatrix matrix = new BitMatrix(WIDTH, HEIGHT);
        for (int c = 0; c < codewords.length; c++) {
            for (int b = 0; b < 6; b++) {
                if ((codewords[c] & 1 << (5 - b)) != 0) {
                    matrix.set(modules[c * 6 + b][0], modules[c * 6 + b][1]);
                }
            }
        }
        return matrix;
    }

    // a mode-4 symbol: the primary message (mode 4, 10 data + 10 check codewords), the secondary
    // all zero (a valid code word of both interleaved halves)
    private static int[] mode4Codewords() {
        int[] primary = new int[20];
        primary[0] = 4;
        new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(primary, 10);
        int[] codewords = new int[144];
        System.arraycopy(primary, 0, codewords, 0, 20);
        return codewords;
    }

    // Error correction passes and the mode is read; the text table of the bit-stream decoder is a
    // hidden string (empty), so reading the first character stops the decode.
    @Test
    public void decodeCorrectsThenStopsAtTheHiddenCharacterTable() {
        int[] codewords = mode4Codewords();
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> new ErrorCorrectingDecoder().decode(symbol(codewords), null));
        // the mode codeword itself damaged: corrected back to mode 4, not refused as mode 0
        codewords[0] = 0;
        codewords[3] ^= 0x15;
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> new ErrorCorrectingDecoder().decode(symbol(codewords), null));
    }

    @Test
    public void unknownModeAndUncorrectableSymbolsAreRefused() {
        assertThrows(FormatException.class,
                () -> new ErrorCorrectingDecoder().decode(new BitMatrix(WIDTH, HEIGHT), null));
        int[] codewords = mode4Codewords();
        Arrays.fill(codewords, 1, 9, 0x2A);
        assertThrows(ChecksumException.class,
                () -> new ErrorCorrectingDecoder().decode(symbol(codewords), null));
    }
}
