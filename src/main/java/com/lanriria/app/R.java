package com.lanriria.app;

public final class R {
  private R() {}

  public static final class color {
    public static int background = 2131034141;

    public static int colorAccent = 2131034158;

    public static int colorPrimary = 2131034159;

    public static int colorPrimaryDark = 2131034160;

    public static int nav_item_color = 2131034871;

    public static int tecno_red = 2131034894;

    private color() {}
  }

  public static final class drawable {
    public static int ic_account = 2131165339;

    public static int ic_cart = 2131165341;

    public static int ic_categories = 2131165342;

    public static int ic_favorites = 2131165345;

    public static int ic_home = 2131165346;

    public static int ic_launcher_fg = 2131165348;

    public static int logo_bg = 2131165357;

    public static int nav_item_color = 2131165416;

    private drawable() {}
  }

  public static final class id {
    public static int bottomNav = 2131230816;

    public static int errorLayout = 2131230902;

    public static int frameLayout = 2131230921;

    public static int nav_account = 2131231026;

    public static int nav_cart = 2131231027;

    public static int nav_categories = 2131231028;

    public static int nav_favorites = 2131231029;

    public static int nav_home = 2131231030;

    public static int progressBar = 2131231084;

    public static int swipeRefresh = 2131231159;

    public static int webView = 2131231220;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int activity_splash = 2131427357;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 2131558400;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131820572;

    public static int gcm_defaultSenderId = 2131820608;

    public static int google_api_key = 2131820609;

    public static int google_app_id = 2131820610;

    public static int google_crash_reporting_api_key = 2131820611;

    public static int google_storage_bucket = 2131820612;

    public static int project_id = 2131820721;

    private string() {}
  }

  public static final class style {
    public static int Theme_LanriRia = 2131886705;

    public static int Theme_LanriRia_Splash = 2131886706;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 2132017152;

    private xml() {}
  }
}
