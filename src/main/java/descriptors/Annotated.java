/*
 * Exposes the Annotations attached to an element; Declaration builds on it.
 */
package descriptors;

import annotations.Annotations;

public interface Annotated {
    Annotations getAnnotations();
}
