/*
 * Builds NewestIssueModule objects for Dagger. The factory keeps one Provider per constructor
 * dependency. On each get() it asks every provider for a value and forwards the three results to
 * newInstance, which calls the module constructor directly.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NewestIssueModuleFactory implements Factory<NewestIssueModule> {
  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public NewestIssueModuleFactory(
      Provider<KioskRepository> kioskRepositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  /**
   * Each call pulls from all three providers again. Whether two modules share a repository, helper
   * or database depends on how those providers are scoped. The casts only restate the provider
   * types.
   */
  @Override
  public NewestIssueModule get() {
    return newInstance(
        (KioskRepository) this.kioskRepositoryProvider.get(),
        (OpenCatalogHelper) this.openCatalogHelperProvider.get(),
        (DatabaseHelper) this.databaseHelperProvider.get());
  }

  /**
   * Callable without any providers. Arguments go to the constructor positionally in repository,
   * catalog helper, database order, so callers must keep that order.
   */
  public static NewestIssueModule newInstance(
      KioskRepository kioskRepository,
      OpenCatalogHelper openCatalogHelper,
      DatabaseHelper databaseHelper) {
    return new NewestIssueModule(kioskRepository, openCatalogHelper, databaseHelper);
  }
}
