/*
 * Holds integer constants, one per layout value name, for use as view resource ids. The class
 * cannot be instantiated, so only its static fields are used.
 */
package barrier;

/**
 * Resource ids of views.
 */
public final class Ids {
  /**
   * The private constructor has no callers, so no instance of this holder can be created.
   */
  private Ids() {}

  public static final int bottom = 0x7f0a00a5;
  public static final int end = 0x7f0a0187;
  public static final int gone = 0x7f0a01c8;
  public static final int invisible = 0x7f0a0220;
  public static final int left = 0x7f0a0269;
  public static final int packed = 0x7f0a0320;
  public static final int parent = 0x7f0a0323;
  public static final int percent = 0x7f0a0332;
  public static final int right = 0x7f0a0374;
  public static final int spread = 0x7f0a040a;
  public static final int spread_inside = 0x7f0a040b;
  public static final int start = 0x7f0a0410;
  public static final int top = 0x7f0a04a7;
  public static final int wrap = 0x7f0a050c;
}
