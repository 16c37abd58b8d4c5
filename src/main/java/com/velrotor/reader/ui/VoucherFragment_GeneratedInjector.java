/*
 * A one-method contract through which the component supplies a VoucherFragment's dependencies.
 */
package com.velrotor.reader.ui;

/**
 * Implemented by the component; injects members into a VoucherFragment.
 */
public interface VoucherFragment_GeneratedInjector {
  void inject(VoucherFragment fragment);
}
