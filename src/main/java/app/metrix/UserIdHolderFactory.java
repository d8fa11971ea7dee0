/*
 * Dagger factory that builds a new UserIdStore on every get(), from the lifecycle and storage its
 * providers return, passed in that order.
 */
package app.metrix;

import app.attribution.UserIdStore;
import app.env.di.MetrixStorage;
import app.injection.MetrixLifecycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserIdHolderFactory implements Factory<UserIdStore> {
  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  /**
   * The constructor just stores both providers, and nothing is fetched until get().
   */
  public UserIdHolderFactory(Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public UserIdStore get() {
    return new UserIdStore(metrixLifecycleProvider.get(), metrixStorageProvider.get());
  }
}
