/*
 * Maps integer orientation codes 1 to 8 to named flips and rotations, with -1 for unknown.
 */
package unnamed;

public enum Orientation {
  ORIENTATION_UNKNOWN(-1),

  ORIENTATION_NORMAL(1),
  ORIENTATION_FLIP_HORIZONTAL(2),
  ORIENTATION_ROTATE_180(3),
  ORIENTATION_FLIP_VERTICAL(4),
  ORIENTATION_TRANSPOSE(5),
  ORIENTATION_ROTATE_90(6),
  ORIENTATION_TRANSVERSE(7),
  ORIENTATION_ROTATE_270(8);

  public final int code;

  Orientation(int code) {
    this.code = code;
  }

  /**
   * Any code outside 1 to 8 gives ORIENTATION_UNKNOWN: fromCode(6) returns ORIENTATION_ROTATE_90,
   * and fromCode(0) returns UNKNOWN. Because -1 also falls to the default, fromCode(x.code)
   * returns x for every constant.
   */
  public static Orientation fromCode(int code) {
    switch (code) {
      case 1:
        return ORIENTATION_NORMAL;
      case 2:
        return ORIENTATION_FLIP_HORIZONTAL;
      case 3:
        return ORIENTATION_ROTATE_180;
      case 4:
        return ORIENTATION_FLIP_VERTICAL;
      case 5:
        return ORIENTATION_TRANSPOSE;
      case 6:
        return ORIENTATION_ROTATE_90;
      case 7:
        return ORIENTATION_TRANSVERSE;
      case 8:
        return ORIENTATION_ROTATE_270;
      default:
        return ORIENTATION_UNKNOWN;
    }
  }

  public int getCode() {
    return code;
  }
}
