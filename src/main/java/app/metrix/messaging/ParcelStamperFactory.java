/*
 * Supplies ParcelStamper to the dependency graph. Each get() call builds a new stamper, and
 * InstanceHolder keeps one shared factory.
 */
package app.metrix.messaging;

import app.core.messaging.ParcelStamper;

import dagger.internal.Factory;

public final class ParcelStamperFactory implements Factory<ParcelStamper> {
  @Override
  public ParcelStamper get() {
    return new ParcelStamper();
  }

  public static final class InstanceHolder {
    public static final ParcelStamperFactory INSTANCE = new ParcelStamperFactory();
  }
}
