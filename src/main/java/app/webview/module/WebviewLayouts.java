/*
 * Holds the two layout ids as lint-checked constants so callers choose between them by name; the
 * private constructor forbids instances.
 */
package app.webview.module;

import androidx.annotation.LayoutRes;

import com.velrotor.reader.R;

/**
 * Layouts of the webview module: a page of fixed height in a list of modules, or one that fills
 * its container.
 */
public final class WebviewLayouts {
  @LayoutRes
  public static final int defaultLayout = R.layout.webview_module;

  @LayoutRes
  public static final int customLayout = R.layout.webview_module_fill_container;

  private WebviewLayouts() {
  }
}
