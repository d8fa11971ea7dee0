/*
 * Supplies the Context held by the AppModule; Preconditions.checkNotNull throws
 * NullPointerException with the given message when module.context is null.
 */
package app.metrix.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
  public final AppModule module;

  public ContextFactory(final AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
