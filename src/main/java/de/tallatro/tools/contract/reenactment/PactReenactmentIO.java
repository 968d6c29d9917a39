/*
 * Converts PactReenactment objects to and from JSON text or byte streams by handing each call to
 * IO. The reading side passes the raw PactReenactment class and the name "interactions", so the
 * element type T comes only from the caller's unchecked assignment.
 */
package de.tallatro.tools.contract.reenactment;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tallatro.tools.contract.io.IO;

import java.io.InputStream;
import java.io.OutputStream;

public interface PactReenactmentIO {

	public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	public static <T> String toJSON(PactReenactment<T> result) {
		return IO.toJSON(result);
	}

	public static <T> void serialize(PactReenactment<T> result, OutputStream out) {
		IO.serialize(result, out);
	}

	public static <T> PactReenactment<T> fromJSON(String json) {
		return IO.fromJSON(json, PactReenactment.class, "interactions");
	}

	public static <T> PactReenactment<T> deserialize(InputStream input) {
		return IO.deserialize(input, PactReenactment.class, "interactions");
	}

}
