/*
 * Dagger factory that builds a new AppIdProvider on every get(), from the ApplicationInfoHelper
 * its provider returns at that call.
 */
package app.attribution;

import app.env.di.ApplicationInfoHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppManifestFactory implements Factory<AppIdProvider> {
  public final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public AppManifestFactory(Provider<ApplicationInfoHelper> applicationInfoHelperProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
  }

  @Override
  public AppIdProvider get() {
    return new AppIdProvider(applicationInfoHelperProvider.get());
  }
}
