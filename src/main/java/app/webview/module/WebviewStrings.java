/*
 * Holds three string ids as lint-checked constants, which callers still resolve to text through a
 * Context; the private constructor forbids instances.
 */
package app.webview.module;

import androidx.annotation.StringRes;

import com.velrotor.reader.R;

/**
 * String resource ids used by the webview module: the app's link scheme, the prefix a loaded url
 * must contain (empty for none) and the message shown when no app can open a link.
 */
public final class WebviewStrings {
  @StringRes
  public static final int _scheme = R.string.webview_scheme;

  @StringRes
  public static final int _prefix = R.string.webview_prefix;

  @StringRes
  public static final int error = R.string.error;

  private WebviewStrings() {
  }
}
