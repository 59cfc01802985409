package callalio.yemoney;

public final class R {
  private R() {}

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0d0000;

    public static int ic_launcher_foreground=0x7f0d0001;

    public static int ic_launcher_round=0x7f0d0002;

    public static int launcher=0x7f0d0003;

    public static int launcher_icon=0x7f0d0004;
  }

  public static final class color {
    private color() {}

    public static int ic_launcher_background=0x7f060047;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background=0x7f08007d;

    public static int launch_background=0x7f08007e;
  }

  public static final class style {
    private style() {}

    public static int LaunchTheme=0x7f1000a3;

    public static int NormalTheme=0x7f1000a4;
  }

  public static final class string {
    private string() {}

    public static int default_web_client_id=0x7f0f003a;

    public static int gcm_defaultSenderId=0x7f0f0048;

    public static int google_api_key=0x7f0f004c;

    public static int google_app_id=0x7f0f004d;

    public static int google_crash_reporting_api_key=0x7f0f004e;

    public static int project_id=0x7f0f005a;
  }
}
