/*
 * Supplies a newly constructed MetrixMoshi on each get; the component wraps this factory in
 * DoubleCheck, so one instance is shared per component.
 */
package app.metrix.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.metrix.internal.MetrixMoshi;

public final class MetrixMoshiFactory implements Factory {
  public final AppModule module;

  public MetrixMoshiFactory(final AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return Preconditions.checkNotNull(new MetrixMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
