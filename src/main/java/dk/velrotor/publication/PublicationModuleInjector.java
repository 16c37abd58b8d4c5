/*
 * Member injector that writes the given AppResources into a PublicationModule's appResources
 * field.
 */
package dk.velrotor.publication;

import com.velrotor.reader.base.AppResources;

public final class PublicationModuleInjector {
  public static void injectAppResources(PublicationModule instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
