package app.json;

import java.io.IOException;

import app.json.base.JsonFormat;

/**
 * Writes a value of type T, or of a subtype E, as JSON text to an Appendable under the given
 * format.
 */
public interface Serializer<T> {
	public <E extends T> void serialize(E t, Appendable appendable, JsonFormat format) throws IOException;
}
