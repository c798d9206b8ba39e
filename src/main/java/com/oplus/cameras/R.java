package com.oplus.cameras;

public final class R {
  public static final class ViewIds {
    private ViewIds() {}

    public static final int blue = 0x7f0900c7;

    public static final int control_panel = 0x7f090185;

    public static final int control_panel_layout = 0x7f090186;

    public static final int ellipse = 0x7f0901fd;

    public static final int green = 0x7f090240;

    public static final int iv_album = 0x7f0902b1;

    public static final int iv_shot = 0x7f0902c3;

    public static final int iv_torch = 0x7f0902c6;

    public static final int menu_line = 0x7f09031d;

    public static final int rect = 0x7f09041d;

    public static final int red = 0x7f090422;

    public static final int surface_texture = 0x7f0904f9;

    public static final int surface_view = 0x7f0904fa;
  }

  public static final class attr {
    private attr() {}

    public static final int autoZoom = 0x7f040068;

    public static final int displayArea = 0x7f0403b3;

    public static final int draggable = 0x7f0403cf;

    public static final int pinchToZoom = 0x7f040602;

    public static final int radius = 0x7f040632;

    public static final int speed = 0x7f04067e;

    public static final int starCount = 0x7f04068a;

    public static final int starSize = 0x7f04068b;

    public static final int type = 0x7f040782;

    public static final int viewMode = 0x7f04078f;
  }

  public static final class layout {
    private layout() {}

    public static final int camera_component_control = 0x7f0c003b;
  }

  public static final class drawable {
    private drawable() {}

    public static final int album_drawable = 0x7f080243;

    public static final int album_drawable_ic_disable = 0x7f080244;

    public static final int album_drawable_ic_normal = 0x7f080245;

    public static final int ic_scan_line_blue = 0x7f0803c8;

    public static final int ic_scan_line_green = 0x7f0803c9;

    public static final int ic_scan_line_red = 0x7f0803ca;

    public static final int shot = 0x7f080470;

    public static final int torch_drawable = 0x7f080488;

    public static final int torch_on_drawable = 0x7f080489;

    public static final int torch_on_pressed_drawable = 0x7f08048a;
  }

  public static final class styleable {
    private styleable() {}

    public static final int CameraView_autoZoom = 0;

    public static final int CameraView_draggable = 1;

    public static final int CameraView_pinchToZoom = 2;

    public static final int CameraView_radius = 3;

    public static final int CameraView_viewMode = 4;

    public static final int LineScanView_speed = 0;

    public static final int LineScanView_type = 1;

    public static final int StarScanView_displayArea = 0;

    public static final int StarScanView_starCount = 1;

    public static final int StarScanView_starSize = 2;

    public static final int[] CameraView = new int[] {
      0x7f040068, 0x7f0403cf, 0x7f040602, 0x7f040632, 0x7f04078f
    };

    public static final int[] LineScanView = new int[] {
      0x7f04067e, 0x7f040782
    };

    public static final int[] StarScanView = new int[] {
      0x7f0403b3, 0x7f04068a, 0x7f04068b
    };
  }
}
