package com.github.pwittchen.reactivewifi;

public final class R {
  private R() { }

  public static final class string {
    private string() { }
    public static final int do_you_want_to_open_location_settings = 2131689565;
    public static final int requesting_location_access = 2131689707;
  }
}
