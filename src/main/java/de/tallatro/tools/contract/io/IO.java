package de.tallatro.tools.contract.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * JSON of the model through its public fields. Values declared as Object (the arguments and return
 * values of interactions) carry their runtime class, so they are read back with the types they were
 * recorded with.
 */
public interface IO {

	ObjectMapper OBJECT_MAPPER = new ObjectMapper()
			.activateDefaultTyping(LaissezFaireSubTypeValidator.instance, ObjectMapper.DefaultTyping.JAVA_LANG_OBJECT)
			.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

	static String toJSON(Object value) {
		try {
			return OBJECT_MAPPER.writeValueAsString(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void serialize(Object value, OutputStream out) {
		try {
			OBJECT_MAPPER.writeValue(out, value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Creates the missing parent directories of the path, and replaces an existing file.
	 */
	static void serialize(Object value, Path path) {
		try {
			Files.createDirectories(path.getParent());
			try (OutputStream out = Files.newOutputStream(path)) {
				serialize(value, out);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @param interactionsField the field of type that holds the interactions; named when they cannot be
	 *          read
	 */
	static <V> V fromJSON(String json, Class<V> type, String interactionsField) {
		try {
			return OBJECT_MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw unreadable(type, interactionsField, e);
		}
	}

	static <V> V deserialize(InputStream input, Class<V> type, String interactionsField) {
		try {
			return OBJECT_MAPPER.readValue(input, type);
		} catch (IOException e) {
			throw unreadable(type, interactionsField, e);
		}
	}

	static UncheckedIOException unreadable(Class<?> type, String interactionsField, IOException e) {
		return new UncheckedIOException("Could not read " + type.getName() + " with its " + interactionsField, e);
	}
}
