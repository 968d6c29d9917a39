/*
 * Stores pacts of one type as files laid out as baseDir/providerId/consumerId plus a type suffix,
 * writing through IO and reading through PactIO. Queries list the directories at call time, so
 * files placed there by other means are found too, and each query reads every matching file
 * afresh. A missing base or provider directory yields empty results rather than an error.
 */
package de.tallatro.tools.contract.repository;

import de.tallatro.tools.contract.AbstractPact;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.io.IO;
import de.tallatro.tools.contract.pact.PactIO;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileRepository <T, I extends Interaction<T>, P extends AbstractPact<T, I>> implements Repository<T,I,P> {

	private final Path baseDir;
	private final Class<P> pactType;
	/**
	 * Chosen once from pactType: ".pact" for Pact, ".reenactment" for PactReenactment; any other
	 * type makes the constructor throw.
	 */
	private final String suffixToRead;

	public FileRepository(Path baseDir, Class<P> pactType) {
		this.baseDir = baseDir;
		this.pactType = pactType;
		this.suffixToRead = FileRepositoryPathCreation.suffixFor(pactType);
	}

	@Override
	public void add(P pact) {
		RepositoryChecks.requireCorrectPactType("add", pact, pactType);
		// Throws IllegalArgumentException when either id has characters outside digits, ASCII
		// letters and dots.
		Path path = FileRepositoryPathCreation.pathFor(baseDir, pact);

		// A second pact with the same provider and consumer ids maps to the same path as the
		// first.
		IO.serialize(pact, path);
	}

	@Override
	public void remove(P pact) {
		RepositoryChecks.requireCorrectPactType("remove", pact, pactType);
		Path path = FileRepositoryPathCreation.pathFor(baseDir, pact);
		// The boolean from delete is ignored, so removing a pact that has no file is silent.
		path.toFile().delete();
	}

	@Override
	public List<P> getAll() {
		Stream<File> pactFiles = allPactFiles();
		return deserializedPacts(pactFiles);
	}

	@Override
	public List<P> getByProvider(String providerId) {
		Stream<File> pactFiles = pactFilesByProvider(providerId);
		return deserializedPacts(pactFiles);
	}

	@Override
	public List<P> getByConsumer(String consumerId) {
		Stream<File> pactFiles = pactFilesByConsumer(consumerId);
		return deserializedPacts(pactFiles);
	}

	@Override
	public Optional<P> get(String providerId, String consumerId) {
		// Empty when no file exists for the pair; ids are validated first, so illegal ids throw
		// instead of returning empty.
		return pactFile(providerId, consumerId).map(pactFile -> PactIO.deserialize(pactFile, pactType));
	}

	protected Stream<File> allPactFiles() {
		// Every directory directly under baseDir is taken as a provider directory.
		File[] providerIdDirs = baseDir.toFile().listFiles(File::isDirectory);
		// no directory yet for this repository
		if (providerIdDirs == null) return Stream.empty();
		return Arrays.stream(providerIdDirs)
				.flatMap(providerIdDir -> Arrays.stream(providerIdDir.listFiles(this::hasCorrectSuffix)));
	}

	protected Stream<File> pactFilesByProvider(String providerId) {
		// A directory that does not exist makes listFiles return null, which is handled below.
		File[] pactFiles = baseDir.resolve(FileRepositoryPathCreation.path(providerId,"providerId")).toFile().listFiles(this::hasCorrectSuffix);
		// no directory yet for this provider
		if (pactFiles == null) return Stream.empty();
		return Arrays.stream(pactFiles);
	}

	protected boolean hasCorrectSuffix(File dir, String filename) {
		return filename.endsWith(suffixToRead);
	}

	protected Stream<File> pactFilesByConsumer(String consumerId) {
		String consumerIdPath = FileRepositoryPathCreation.path(consumerId,"consumerId");
		// Example: consumer "cart" with suffix ".pact" looks for a file named exactly "cart.pact"
		// in every provider directory.
		String pactFilename =  consumerIdPath + suffixToRead;
		File[] providerIdDirs = baseDir.toFile().listFiles(File::isDirectory);
		if (providerIdDirs == null) return Stream.empty();
		return Arrays.stream(providerIdDirs)
				.flatMap(providerIdDir -> pactFilesByConsumer(providerIdDir, pactFilename));
	}

	protected Stream<File> pactFilesByConsumer(File providerIdDir, String pactFilename) {
		return Arrays.stream(providerIdDir.listFiles((dir,filename)-> filename.equals(pactFilename)));
	}

	protected Optional<File> pactFile(String providerId, String consumerId) {
		File file = FileRepositoryPathCreation.path(baseDir, providerId, consumerId, suffixToRead).toFile();
		// exists is also true for a directory of that name, not only for a file.
		if (file.exists()) return Optional.of(file);
		return Optional.empty();
	}

	protected List<P> deserializedPacts(Stream<File> pactFiles) {
		return pactFiles.map(pactFile->PactIO.deserialize(pactFile, pactType)).collect(Collectors.toList());
	}

}
