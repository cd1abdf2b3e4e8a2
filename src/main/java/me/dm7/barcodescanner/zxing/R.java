package me.dm7.barcodescanner.zxing;

/** Aapt-generated resource IDs. */
public final class R {
  /** Aapt-generated layout IDs. */
  public static final class layout {
    public static final int merge_camera_preview_view_finder = 0x7f040073;
  }

  /** Aapt-generated integer IDs. */
  public static final class integer {
    public static final int viewfinder_border_length = 0x7f090000;
    public static final int viewfinder_border_width = 0x7f090001;
  }

  /** Aapt-generated ID IDs. */
  public static final class id {
    public static final int camera_preview = 0x7f0f02bd;
    public static final int view_finder_view = 0x7f0f02be;
  }

  /** Aapt-generated color IDs. */
  public static final class color {
    public static final int viewfinder_border = 0x7f0d0074;
    public static final int viewfinder_laser = 0x7f0d0075;
    public static final int viewfinder_mask = 0x7f0d0076;
  }
}
