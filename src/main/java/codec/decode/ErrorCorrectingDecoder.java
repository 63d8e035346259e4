/*
 * Runs Reed-Solomon correction over a 64-element field on the codewords read from a matrix, then
 * passes the corrected data codewords to BitStreamDecoder. A primary block of 10 data and 10 check
 * codewords is corrected first, because its first codeword holds the mode that sets the secondary
 * block's size. The secondary block is then corrected as two interleaved halves, and the error
 * counts from every call are summed into the result.
 */
package codec.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class ErrorCorrectingDecoder {

    private final ReedSolomonDecoder reedSolomonDecoder;

    public ErrorCorrectingDecoder() {
        this.reedSolomonDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * Example: start 20, 84 data, 40 check, interleaved 1 gathers the 62 even-offset codewords
     * bytes[20], bytes[22] up to bytes[142] with 20 check codewords; only data positions are
     * written back.
     */
    private int correctErrors(byte[] bytes, int start, int dataSize, int ecSize, int interleaved) throws ChecksumException {
        int i;
        int idx;
        int output;
        int codewordSize = dataSize + ecSize;
        int step = interleaved == 0 ? 1 : 2;
        int[] codewords = new int[codewordSize / step];
        // with interleaving 1 or 2 only every other codeword is taken, starting at index 0 or 1
        for (i = 0; i < codewordSize; ++i) {
            if (interleaved != 0 && i % 2 != interleaved - 1) {
                continue;
            }
            codewords[i / step] = bytes[i + start] & 0xFF;
        }
        try {
            output = reedSolomonDecoder.decodeWithECCount(codewords, ecSize / step);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        for (i = 0; i < dataSize; ++i) {
            if (interleaved != 0 && i % 2 != interleaved - 1) {
                continue;
            }
            idx = i + start;
            bytes[idx] = (byte) codewords[i / step];
        }
        return output;
    }

    public DecoderResult decode(BitMatrix source, Map hints) throws ChecksumException, FormatException {
        byte[] rawBytes = new a_2(source).a();
        int correctedErrors = correctErrors(rawBytes, 0, 10, 10, 0);
        byte[] inputData = null;
        int mode = rawBytes[0] & 0xF;
        switch (mode) {
            case 2:
            case 3:
            case 4:
                correctedErrors += correctErrors(rawBytes, 20, 84, 40, 1);
                correctedErrors += correctErrors(rawBytes, 20, 84, 40, 2);
                inputData = new byte[94];
                break;
            case 5:
                correctedErrors += correctErrors(rawBytes, 20, 68, 56, 1);
                correctedErrors += correctErrors(rawBytes, 20, 68, 56, 2);
                inputData = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        // Primary check codewords 10 to 19 are left out: the first 10 data codewords are followed
        // by 84 or 68 secondary data codewords, giving 94 or 78 bytes.
        System.arraycopy(rawBytes, 0, inputData, 0, 10);
        System.arraycopy(rawBytes, 20, inputData, 10, inputData.length - 10);
        DecoderResult result = BitStreamDecoder.decodeSegment(inputData, mode);
        result.setErrorsCorrected(correctedErrors);
        return result;
    }
}
