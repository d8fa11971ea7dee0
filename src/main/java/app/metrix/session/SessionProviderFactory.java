/*
 * Builds a SessionProvider for the dependency graph from nine providers held in public fields. The
 * constructor only stores them. get() resolves each provider and passes the results by position,
 * so the order here must follow SessionProvider's constructor.
 */
package app.metrix.session;

import android.content.Context;

import app.core.messaging.EventCourier;
import app.core.messaging.EventSender;
import app.env.di.MetrixStorage;
import app.injection.MetrixConfig;
import app.injection.MetrixLifecycle;
import app.injection.TimeProvider;
import app.metrix.session.SessionIdProvider;
import app.metrix.session.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionProviderFactory implements Factory<SessionProvider> {
  public final Provider<TimeProvider> timeProvider;

  public final Provider<EventCourier> eventCourierProvider;

  public final Provider<MetrixConfig> metrixConfigProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<SessionStore> sessionStoreProvider;

  public final Provider<SessionIdProvider> sessionIdProvider;

  public final Provider<EventSender> eventSenderProvider;

  public final Provider<Context> contextProvider;

  public final Provider<MetrixStorage> metrixStorageProvider;

  public SessionProviderFactory(Provider<TimeProvider> timeProvider,
      Provider<EventCourier> eventCourierProvider, Provider<MetrixConfig> metrixConfigProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SessionIdProvider> sessionIdProvider,
      Provider<EventSender> eventSenderProvider, Provider<Context> contextProvider,
      Provider<MetrixStorage> metrixStorageProvider) {
    this.timeProvider = timeProvider;
    this.eventCourierProvider = eventCourierProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.eventSenderProvider = eventSenderProvider;
    this.contextProvider = contextProvider;
    this.metrixStorageProvider = metrixStorageProvider;
  }

  @Override
  public SessionProvider get() {
    // Each call makes a new SessionProvider, and its init subscribes to the session store's
    // relays. Two calls against the same store would therefore react to every resume and pause
    // twice, each writing the same stored session values.
    return new SessionProvider(timeProvider.get(),
        eventCourierProvider.get(),
        metrixConfigProvider.get(),
        metrixLifecycleProvider.get(),
        sessionStoreProvider.get(),
        sessionIdProvider.get(),
        eventSenderProvider.get(),
        contextProvider.get(),
        metrixStorageProvider.get());
  }
}
