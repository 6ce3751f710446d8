/*
 * Encodes text as a PDF417 barcode and renders it into a BitMatrix sized to the requested width
 * and height. encode checks the format, applies optional hints to the PDF417 encoder and to the
 * padding and error-correction level, and then calls encodeWithDimensions. That method generates
 * the symbol, turns it to match the shape of the requested box, and picks a whole-number scale.
 * buildMatrix then copies the module bytes into a padded matrix with its rows in reverse order.
 */
package pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

/**
 * This object renders a PDF417 code as a 2D bit matrix.
 *
 */
public final class Pdf417Writer implements Writer {

  /**
   * The output is the input size plus padding on every side, and input must have at least one row
   * because the width is read from input[0]. Input row 0 lands on the lowest data row, so the rows
   * come out reversed. For example, 3 rows with padding 2 give height 7, and the rows are written
   * at y=4, 3 and 2.
   */
  private static BitMatrix buildMatrix(byte[][] input, int padding) {
    // Build data rows
    BitMatrix output = new BitMatrix(input[0].length + 2 * padding, input.length + 2 * padding);
    output.clear();
    for (int y = output.getHeight() - padding - 1, i = 0; i < input.length; y--, i++) {
      byte[] inputRow = input[i];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the byte matrix
        if (inputRow[x] == 1) {
          output.set(x + padding, y);
        }
      }
    }

    return output;
  }

  private static BitMatrix encodeWithDimensions(PDF417 encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int width,
                                          int height,
                                          int padding) throws WriterException {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when only one of the two is portrait: the requested box (taller than wide) or the
    // 1:4 base symbol (more rows than columns).
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // Integer division gives the largest whole scale that fits both sides. For example, a base
    // with 100 columns and 30 rows in a 350x300 request gives scaleX 3, scaleY 10, and scale 3.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);
    // At scale 1 or 0 the base matrix is used as it is, so a request smaller than the symbol
    // yields a matrix larger than requested.
    if (scale > 1) {
      // The scaled matrix is built again from the encoder with the same 1:4 horizontal-to-vertical
      // ratio, so it needs its own rotation to match the base.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, padding);
    }
    return buildMatrix(originalScale, padding);
  }

  /**
   * Turns the matrix a quarter turn, moving element [i][k] to [k][len-1-i] and swapping the
   * dimensions. For example, in a 2x3 input, [0][2] goes to [2][1].
   */
  private static byte[][] rotateMatrix(byte[][] matrix) {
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
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
               Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    // The defaults are padding 30 and error-correction level 2, and the hints below can replace
    // both.
    PDF417 encoder = new PDF417();
    int padding = 30;
    int errorCorrectionLevel = 2;

    if (hints == null) {
      return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, padding);
    }

    // Hint values are read through toString, so either a Boolean or enum or its string form works.
    // An unknown compaction name makes Compaction.valueOf throw IllegalArgumentException.
    if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
      encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
    }

    if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
      encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
    }

    if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
      // This hint must be a Dimensions instance, and any other type fails the cast.
      Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
      encoder.setDimensions(
          dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
    }

    if (hints.containsKey(EncodeHintType.MARGIN)) {
      // The margin is counted in matrix cells on each side and is added after scaling, so it does
      // not grow with the scale.
      padding = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
      errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
    }

    if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
      // Charset.forName throws for a charset name it does not recognize.
      encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
    }

    return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, padding);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    // Passing null hints selects the default padding and error-correction level.
    return encode(contents, format, width, height, null);
  }

}
