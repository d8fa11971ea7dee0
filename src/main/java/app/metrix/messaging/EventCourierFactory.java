/*
 * Dagger factory that builds a new EventCourier on every get(). It asks each of its six providers
 * for a value at that moment and passes them in the constructor's order: event sender, session id
 * provider, lifecycle, time provider, config and stored properties.
 */
package app.metrix.messaging;

import app.attribution.StorageProperties;
import app.core.messaging.EventCourier;
import app.core.messaging.EventSender;
import app.injection.MetrixConfig;
import app.injection.MetrixLifecycle;
import app.injection.TimeProvider;
import app.metrix.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventCourierFactory implements Factory<EventCourier> {
  public final Provider<EventSender> eventSenderProvider;

  public final Provider<SessionIdProvider> sessionIdProvider;

  public final Provider<MetrixLifecycle> metrixLifecycleProvider;

  public final Provider<TimeProvider> timeProvider;

  public final Provider<MetrixConfig> metrixConfigProvider;

  public final Provider<StorageProperties> storagePropertiesProvider;

  /**
   * The constructor only stores the providers, and none is called until get().
   */
  public EventCourierFactory(Provider<EventSender> eventSenderProvider,
      Provider<SessionIdProvider> sessionIdProvider,
      Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<TimeProvider> timeProvider,
      Provider<MetrixConfig> metrixConfigProvider,
      Provider<StorageProperties> storagePropertiesProvider) {
    this.eventSenderProvider = eventSenderProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.metrixLifecycleProvider = metrixLifecycleProvider;
    this.timeProvider = timeProvider;
    this.metrixConfigProvider = metrixConfigProvider;
    this.storagePropertiesProvider = storagePropertiesProvider;
  }

  @Override
  public EventCourier get() {
    // EventCourier takes the lifecycle as a plain constructor parameter and keeps no field for it,
    // so this argument is only needed to satisfy the constructor.
    return new EventCourier(eventSenderProvider.get(),
        sessionIdProvider.get(),
        metrixLifecycleProvider.get(),
        timeProvider.get(),
        metrixConfigProvider.get(),
        storagePropertiesProvider.get());
  }
}
