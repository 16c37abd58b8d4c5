/*
 * Declares the component's injection call that fills an ImageGalleryActivity's fields.
 */
package com.velrotor.reader;

/**
 * Implemented by the component; injects members into an ImageGalleryActivity.
 */
public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
