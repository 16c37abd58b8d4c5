/*
 * Assigns a KioskRepository and an AuthenticateManager to the matching fields of an
 * AutoDownloadReceiver. Each setter writes one field, so the two can be called in either order.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class AutoDownloadReceiver_MembersInjector {
  public static void injectKioskRepository(AutoDownloadReceiver instance,
      KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectAuthenticateManager(AutoDownloadReceiver instance,
      AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
