package pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import l9.a_2;
import l9.c_2;
import l9.g_2;
import l9.h_2;

import o9.b_2;

import u9.d_2;
import u9.e_2;

/**
 * This object renders a PDF417 code as a 2D bit matrix.
 *
 */
public final class Pdf417Writer implements g_2 {

  /**
   * Copies input into a matrix with padding on every side, so a 3x2 input with padding 30 gives
   * constructor arguments 63 and 62.
   */
  private static b_2 buildMatrix(byte[][] input, int padding) {
    // Build data rows
    b_2 output = new b_2(input[0].length + 2 * padding, input.length + 2 * padding);
    output.b();
    // y counts down while i counts up, so input row 0 is written nearest the bottom edge of the
    // data area.
    for (int y = output.f() - padding - 1, i = 0; i < input.length; y--, i++) {
      byte[] inputRow = input[i];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (inputRow[x] == 1) {
          output.h(x + padding, y);
        }
      }
    }

    return output;
  }

  private static b_2 encodeWithDimensions(e_2 encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int width,
                                          int height,
                                          int padding) throws h_2 {
    encoder.e(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.f().b(1, 4);
    boolean rotated = false;
    // Rotates when the target's shape (taller than wide) and the symbol's shape disagree, so the
    // code fills the longer side.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // Integer division: width 200 over 68 columns gives 2, and taking the smaller axis keeps both
    // directions inside the target.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);
    if (scale > 1) {
      // Re-renders with the same 1:4 ratio as the first pass (scale 2 gives 2 and 8), then repeats
      // the rotation if one was applied.
      byte[][] scaledMatrix = encoder.f().b(scale, scale << 2);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, padding);
    }
    return buildMatrix(originalScale, padding);
  }

  private static byte[][] rotateMatrix(byte[][] matrix) {
    // Row and column counts swap; source row i becomes column len-1-i.
    byte[][] rotatedMatrix = new byte[matrix[0].length][matrix.length];
    for (int i = 0, len = matrix.length; i < len; i++) {
      int k = 0, i_matrix_len_dec = len - i - 1;
      for (int len_2 = matrix[k].length; k < len_2; k++) {
        rotatedMatrix[k][i_matrix_len_dec] = matrix[i][k];
      }
    }

    return rotatedMatrix;
  }

  @Override
  public b_2 a(String contents, a_2 format, int width, int height,
               Map<c_2,?> hints) throws h_2 {
    if (format != a_2.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    e_2 encoder = new e_2();
    // Defaults apply when hints are null or omit MARGIN or ERROR_CORRECTION.
    int padding = 30;
    int errorCorrectionLevel = 2;

    if (hints == null) {
      return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, padding);
    }

    if (hints.containsKey(c_2.PDF417_COMPACT)) {
      encoder.h(Boolean.valueOf(hints.get(c_2.PDF417_COMPACT).toString()));
    }

    if (hints.containsKey(c_2.PDF417_COMPACTION)) {
      encoder.i(u9.c_2.valueOf(hints.get(c_2.PDF417_COMPACTION).toString()));
    }

    if (hints.containsKey(c_2.PDF417_DIMENSIONS)) {
      d_2 dimensions = (d_2) hints.get(c_2.PDF417_DIMENSIONS);
      encoder.j(
          dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
    }

    if (hints.containsKey(c_2.MARGIN)) {
      // The value goes through toString, so Integer and String both work; non-numeric text throws
      // NumberFormatException.
      padding = Integer.parseInt(hints.get(c_2.MARGIN).toString());
    }

    if (hints.containsKey(c_2.ERROR_CORRECTION)) {
      errorCorrectionLevel = Integer.parseInt(hints.get(c_2.ERROR_CORRECTION).toString());
    }

    if (hints.containsKey(c_2.CHARACTER_SET)) {
      encoder.k(Charset.forName(hints.get(c_2.CHARACTER_SET).toString()));
    }

    return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, padding);
  }

}
