package com.oplus.boot.ui;

public final class R {
  public static final class dimen {
    private dimen() {}

    public static final int selnezo_icon_bg_height = 0x7f0700a3;

    public static final int selnezo_icon_bg_width = 0x7f0700a4;

    public static final int selnezo_icon_margin_top = 0x7f0700a5;
  }

  public static final class drawable {
    private drawable() {}

    public static final int selnezo_icon_background_color = 0x7f08024a;

    public static final int selnezo_page_background_color = 0x7f08024b;
  }
}
