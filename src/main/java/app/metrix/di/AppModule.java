package app.metrix.di;

import android.content.Context;

/**
 * Hands the application context to the component.
 */
public final class AppModule {
  public final Context context;

  public AppModule(final Context context) {
    this.context = context;
  }
}
