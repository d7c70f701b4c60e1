/*
 * Writes a value of type T, or a subtype, as JSON text to an Appendable, using a JSONStyle.
 */
package app.json;

import java.io.IOException;

import net.minidev.json.JSONStyle;

public interface Serializer<T> {
	public <E extends T> void serialize(E t, Appendable appendable, JSONStyle format) throws IOException;
}
