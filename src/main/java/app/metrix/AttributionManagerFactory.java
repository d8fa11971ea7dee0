/*
 * Dagger factory that builds a new AttributionManager on every get(). At that moment it fetches
 * all six dependencies from their providers and passes them in this order: lifecycle, API client
 * provider, event courier, application info helper, session store and storage.
 */
package app.metrix;

import app.api.ApiClientProvider;
import app.attribution.AttributionManager;
import app.core.messaging.EventCourier;
import app.env.di.ApplicationInfoHelper;
import app.env.di.MetrixStorage;
import app.injection.MetrixLifecycle;
import app.metrix.session.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributionManagerFactory implements Factory<AttributionManager> {
  /**
   * The public fields hold the providers exactly as given, and get() reads every one of them on
   * each call.
   */
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<ApiClientProvider> apiClientProvider;

  public final Provider<EventCourier> eventCourierProvider;

  public final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public final Provider<SessionStore> sessionStoreProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  /**
   * The constructor only stores the providers and calls none of them, so building the factory
   * creates no dependency.
   */
  public AttributionManagerFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<ApiClientProvider> apiClientProvider, Provider<EventCourier> eventCourierProvider,
      Provider<ApplicationInfoHelper> applicationInfoHelperProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.apiClientProvider = apiClientProvider;
    this.eventCourierProvider = eventCourierProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public AttributionManager get() {
    return new AttributionManager(metrixLifecycleProvider.get(),
        apiClientProvider.get(),
        eventCourierProvider.get(),
        applicationInfoHelperProvider.get(),
        sessionStoreProvider.get(),
        metrixStorageProvider.get());
  }
}
