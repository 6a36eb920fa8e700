package com.lyft.android.scissors2;

public final class R {
  private R() {}
  public static final class attr {
    public static final int cropviewMaxScale;
    public static final int cropviewMinScale;
    public static final int cropviewShape;
    public static final int cropviewViewportOverlayColor;
    public static final int cropviewViewportOverlayPadding;
    public static final int cropviewViewportRatio;
    static {
      cropviewMaxScale = 0x7f040158;
      cropviewMinScale = 0x7f040159;
      cropviewShape = 0x7f04015a;
      cropviewViewportOverlayColor = 0x7f04015b;
      cropviewViewportOverlayPadding = 0x7f04015c;
      cropviewViewportRatio = 0x7f04015d;
    }

    private attr() {}
  }
  public static final class id {
    public static final int oval = 0x7f0a02a4;
    public static final int rectangle = 0x7f0a02ee;

    private id() {}
  }
  public static final class styleable {
    /** Attributes that can be used with a CropView. */
    public static final int[] CropView;
    /** Offsets of the attributes in the {@link #CropView} array. */
    public static final int CropView_cropviewMaxScale = 0;
    public static final int CropView_cropviewMinScale = 1;
    public static final int CropView_cropviewShape = 2;
    public static final int CropView_cropviewViewportOverlayColor = 3;
    public static final int CropView_cropviewViewportOverlayPadding = 4;
    public static final int CropView_cropviewViewportRatio = 5;
    static {
      CropView = new int[] {
        0x7f040158, 0x7f040159, 0x7f04015a, 0x7f04015b,
        0x7f04015c, 0x7f04015d
      };
    }

    private styleable() {}
  }
}
