/*
 * Computes a CRC-32 using the non-reflected polynomial 0x04C11DB7, processing bytes
 * most-significant bit first through a 256-entry table built once at class load.
 */
package unnamed;

public class Crc32 {

  public static int[] CRC_TABLE = new int[256];

  static {
    for (int n = 0; n < CRC_TABLE.length; n++) {
      int c = n << 24;
      for (int k = 0; k < 8; k++) {
        if ((c & 0x80000000) != 0) {
          c = 0x04c11db7 ^ (c << 1);
        } else {
          c = c << 1;
        }
      }
      CRC_TABLE[n] = c & 0xFFFFFFFF;
    }
  }

  /**
   * Continues from the given crc over len bytes starting at offset; no initial or final inversion
   * is applied here.
   */
  public static int update(int crc, byte[] buf, int offset, int len) {

    len += offset;
    for (int i = offset; i < len; i++) {
      final int o = buf[i] & 0xFF;
      final int n = (CRC_TABLE[(crc >>> 24 & 0xFF) ^ o]) ^ (crc << 8);
      crc = n;
    }
    return crc;
  }

}
