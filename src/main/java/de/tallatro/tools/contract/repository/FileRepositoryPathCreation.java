/*
 * Maps provider and consumer ids and a pact's class to a file path, rejecting ids with characters
 * beyond digits, ASCII letters and dots. The suffix is picked by exact class, so only two pact
 * types have a file form.
 */
package de.tallatro.tools.contract.repository;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.reenactment.PactReenactment;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Pattern;

public interface FileRepositoryPathCreation {

	static final String VALID_ID_CHARACTERS_PATTERN = "[0-9a-zA-Z.]";
	/**
	 * The whole id must be one or more such characters, so an empty id is rejected.
	 */
	static final Pattern VALID_ID_PATTERN = Pattern.compile("^" + VALID_ID_CHARACTERS_PATTERN +"+$");
	
	static <T, I extends Interaction<T>, P extends AbstractPact<T, I>> Path pathFor(Path baseDir, P pact) {
		return path(baseDir, pact.provider.id, pact.consumer.id, suffixFor(pact));
	}
	
	static Path path(Path baseDir, String providerId, String consumerId, String suffix) {
		// Example: providerId "shop", consumerId "cart" and ".pact" give "shop/cart.pact" with the
		// Unix separator, resolved against baseDir.
		String relativePath = path(providerId, "providerId") + File.separator + path(consumerId, "consumerId") + suffix;
		return baseDir.resolve(relativePath);
	}
	
	static String path(String id, String kindOfId) {
		if (!VALID_ID_PATTERN.matcher(id).matches()) {
			throw new IllegalArgumentException(kindOfId + " \"" + id + "\" contains illegal characters. Only " + VALID_ID_CHARACTERS_PATTERN + " are allowed");
		}
		// The id comes back unchanged; kindOfId only names it in the error message.
		return id;
	}
	
	static <T, I extends Interaction<T>, P extends AbstractPact<T, I>> String suffixFor(P pact) {
		// Uses the runtime class, which must equal Pact or PactReenactment exactly; a subclass of
		// either is rejected.
		return suffixFor(pact.getClass());
	}
	
	static String suffixFor(Class pactType) {
		if (pactType==Pact.class) return ".pact";
		if (pactType==PactReenactment.class) return ".reenactment";
		throw new IllegalArgumentException("Could not determine file suffix for unknown type " + pactType.getName());
	}
		
}
