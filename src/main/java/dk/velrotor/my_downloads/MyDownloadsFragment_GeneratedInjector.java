/*
 * Cast target used by BaseCatalogFragment.inject, which calls injectMyDownloadsFragment at most
 * once per fragment.
 */
package dk.velrotor.my_downloads;

/**
 * Implemented by the component; injects members into a MyDownloadsFragment.
 */
public interface MyDownloadsFragment_GeneratedInjector {
  void injectMyDownloadsFragment(MyDownloadsFragment myDownloadsFragment);
}
