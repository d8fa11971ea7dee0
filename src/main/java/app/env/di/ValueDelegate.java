/*
 * Kotlin-style property delegate contract; getValue and setValue receive the owning object and its
 * KProperty.
 */
package app.env.di;

import kotlin.reflect.KProperty;

public interface ValueDelegate<T extends Object> {
  public abstract T getValue(Object thisRef, KProperty<?> property);

  public abstract void setValue(Object thisRef, KProperty<?> property, T value);
}
