/*
 * Builds an ApiClientProvider for the dependency graph from four providers, which the constructor
 * only stores. Nothing is resolved until get() runs. Each call then pulls the app id provider,
 * clock, user id store and signature verifier, and passes them in that order. Whether those
 * objects are shared between calls depends on the providers given.
 */
package app.metrix.network;

import app.api.ApiClientProvider;
import app.attribution.AppIdProvider;
import app.attribution.SdkSignatureVerifier;
import app.attribution.UserIdStore;
import app.injection.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkCourierFactory implements Factory<ApiClientProvider> {
  public final Provider<AppIdProvider> appIdProvider;

  public final Provider<TimeProvider> timeProvider;

  public final Provider<UserIdStore> userIdStoreProvider;

  public final Provider<SdkSignatureVerifier> sdkSignatureVerifierProvider;

  public NetworkCourierFactory(Provider<AppIdProvider> appIdProvider,
      Provider<TimeProvider> timeProvider, Provider<UserIdStore> userIdStoreProvider,
      Provider<SdkSignatureVerifier> sdkSignatureVerifierProvider) {
    this.appIdProvider = appIdProvider;
    this.timeProvider = timeProvider;
    this.userIdStoreProvider = userIdStoreProvider;
    this.sdkSignatureVerifierProvider = sdkSignatureVerifierProvider;
  }

  @Override
  public ApiClientProvider get() {
    return new ApiClientProvider(appIdProvider.get(),
        timeProvider.get(),
        userIdStoreProvider.get(),
        sdkSignatureVerifierProvider.get());
  }
}
