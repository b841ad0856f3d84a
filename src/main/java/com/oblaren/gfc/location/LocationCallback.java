/*
 * Empty interface; LocationReporter holds a field of this type.
 */
package com.oblaren.gfc.location;

public interface LocationCallback {
}
