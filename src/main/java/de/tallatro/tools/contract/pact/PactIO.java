/*
 * Reads a pact of the given type from a file, and closes the stream afterwards.
 */
package de.tallatro.tools.contract.pact;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.io.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public interface PactIO {

	static <P extends AbstractPact<?, ?>> P deserialize(File file, Class<P> pactType) {
		try (InputStream input = new FileInputStream(file)) {
			return IO.deserialize(input, pactType, "interactions");
		} catch (IOException e) {
			// Only opening or closing the file fails here; unreadable JSON already throws inside
			// IO.
			throw new UncheckedIOException(e);
		}
	}
}
