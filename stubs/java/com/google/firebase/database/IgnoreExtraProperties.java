// Stand-in for the Firebase Realtime Database's @IgnoreExtraProperties (not served here): stored
// properties the model class does not have are skipped when reading it. The stand-in's mapping
// skips them for every class, so it only marks the class.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
