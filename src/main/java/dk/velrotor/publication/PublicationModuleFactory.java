/*
 * Dagger provides-method that builds a new PublicationModule from the kiosk repository and catalog
 * helper on each call; nothing is cached here.
 */
package dk.velrotor.publication;

import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class PublicationModuleFactory {
  public static PublicationModule providePublicationModule(KioskRepository kioskRepository,
      OpenCatalogHelper openCatalogHelper) {
    return new PublicationModule(kioskRepository, openCatalogHelper);
  }
}
