/*
 * Moshi JSON qualifier with runtime retention for both Java and Kotlin, so Moshi can read it when
 * picking adapters.
 */
package app.env.di;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
public @interface DeviceQualifier {
}
