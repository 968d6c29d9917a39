/*
 * Runs the shared repository tests on FileRepository in a temporary folder and checks its layout
 * on disk. Each provider id gets a folder, and each consumer id a file in it. The file ends in
 * .pact for Pact and .reenactment for PactReenactment.
 */
package de.tallatro.tools.contract.repository;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Consumer;
import de.tallatro.tools.contract.Divider;
import de.tallatro.tools.contract.Interaction;
import de.tallatro.tools.contract.Pact;
import de.tallatro.tools.contract.Provider;
import de.tallatro.tools.contract.provider.proxied.capturereplay.CaptureReplayTest;
import de.tallatro.tools.contract.reenactment.PactReenactment;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class FileRepositoryTest extends RepositoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Override
	Repository newRepository(Class pactType) {
		// Each call builds a new repository on the same folder, so what one writes, another reads.
		return new FileRepository(folder.getRoot().toPath(), pactType);
	}

	@Test
	public void aPactWrittenByOneRepositoryIsReadAndReplayedThroughAnother() {
		CaptureReplayTest.capture(newRepository(Pact.class));
		// The pact for Divider and "shop" lands in a folder named after Divider's full class name,
		// in a file named shop.pact.
		assertThat(folder.getRoot().toPath().resolve(Divider.class.getName()).resolve("shop.pact")).isRegularFile();

		Repository<Calculator, Interaction<Calculator>, Pact<Calculator>> later = newRepository(Pact.class);
		// A second repository replays the same calls, so the pact is read back from disk.
		Calculator replaying = CaptureReplayTest.replay(later);
		assertThat(replaying.divide(10L)).isEqualTo(5L);
		assertThat(replaying.name()).isEqualTo("divider by 2");
	}

	@Test
	public void readsOnlyTheFilesOfItsOwnPactType() {
		// Both repositories share the folder; each returns only the pacts of its own type.
		Repository pacts = newRepository(Pact.class);
		Repository reenactments = newRepository(PactReenactment.class);
		pacts.add(pact("billing", "shop"));
		reenactments.add(new PactReenactment<>(new Provider<>("test", "billing", null), new Consumer("app"), new ArrayList<>(), null));

		assertThat(folder.getRoot().toPath().resolve("billing").resolve("app.reenactment")).isRegularFile();
		assertThat(pacts.getAll()).extracting(pact -> ((Pact) pact).consumer.id).containsExactly("shop");
		assertThat(reenactments.getByProvider("billing")).extracting(pact -> ((PactReenactment) pact).consumer.id).containsExactly("app");
	}

	@Test
	public void holdsNoPactsBeforeItsFolderExists() {
		// A folder that does not exist yet gives empty results, not an error.
		Repository repository = new FileRepository(folder.getRoot().toPath().resolve("new"), Pact.class);
		assertThat(repository.getAll()).isEmpty();
		assertThat(repository.getByConsumer("shop")).isEmpty();
	}

	@Test
	public void refusesIdsWithCharactersOutsideTheAllowedOnes() {
		Repository repository = newRepository(Pact.class);
		// Ids become path parts and are checked: "../shop" is refused and named as the consumerId.
		// An id like "a$b" is refused in queries too.
		assertThatThrownBy(() -> repository.add(pact("billing", "../shop"))).isInstanceOf(IllegalArgumentException.class)
				.hasMessageContaining("consumerId \"../shop\" contains illegal characters");
		assertThatThrownBy(() -> repository.getByProvider("a$b")).isInstanceOf(IllegalArgumentException.class);
	}
}
