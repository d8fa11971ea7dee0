/*
 * Supplies SessionStore to the dependency graph. Each get() builds a fresh store, and
 * InstanceHolder holds one shared factory.
 */
package app.metrix.session;

import dagger.internal.Factory;

public final class SessionStoreFactory implements Factory<SessionStore> {
  @Override
  public SessionStore get() {
    return new SessionStore();
  }

  public static final class InstanceHolder {
    public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();
  }
}
