/*
 * Dagger factory whose get() fetches a MetrixStorage from its provider and builds a new
 * SdkSignatureVerifier around it, with nothing kept between calls.
 */
package app.attribution;

import app.env.di.MetrixStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationHelperFactory implements Factory<SdkSignatureVerifier> {
  public final Provider<MetrixStorage> metrixStorageProvider;

  public AuthenticationHelperFactory(Provider<MetrixStorage> metrixStorageProvider) {
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public SdkSignatureVerifier get() {
    return new SdkSignatureVerifier(metrixStorageProvider.get());
  }
}
