/*
 * Re-exports two view ids as lint-checked constants; the private constructor keeps the class from
 * being instantiated.
 */
package app.webview.module;

import androidx.annotation.IdRes;

import com.velrotor.reader.R;

/**
 * View ids of the webview module's layouts.
 */
public final class WebviewIds {
  @IdRes
  public static final int title = R.id.title;

  @IdRes
  public static final int webview = R.id.webview;

  private WebviewIds() {
  }
}
