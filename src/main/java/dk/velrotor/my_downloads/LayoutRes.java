/*
 * One layout id; the annotation is fully qualified because this class's own name is LayoutRes.
 */
package dk.velrotor.my_downloads;

/**
 * Layout resource ids used by the my downloads tab.
 */
public final class LayoutRes {
  @androidx.annotation.LayoutRes
  public final static int my_downloads_item = R.layout.my_downloads_item;
}
