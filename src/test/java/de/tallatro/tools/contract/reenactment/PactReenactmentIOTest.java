/*
 * Writes one pact reenactment through PactReenactmentIO, both as a JSON string and to a stream.
 * Both copies must read back field by field equal to it. Throwable fields are checked only by
 * their message.
 */
package de.tallatro.tools.contract.reenactment;

import static org.assertj.core.api.Assertions.assertThat;

import de.tallatro.tools.contract.Calculator;
import de.tallatro.tools.contract.Contract;
import de.tallatro.tools.contract.Divider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class PactReenactmentIOTest {

	@Test
	public void readsBackWhatWasWritten() {
		Contract<Calculator> contract = new Contract<>(Arrays.asList(ReenactingTest.pact()));
		// Divider(0) makes divide(10) throw, so the result holds a throwable next to the list that
		// words returned.
		PactReenactment<Calculator> written = Reenacting.reenact(contract, () -> new Divider(0)).get(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PactReenactmentIO.serialize(written, out);

		for (PactReenactment<Calculator> read : Arrays.asList(PactReenactmentIO.<Calculator>fromJSON(PactReenactmentIO.toJSON(written)),
				PactReenactmentIO.<Calculator>deserialize(new ByteArrayInputStream(out.toByteArray())))) {
			assertThat(read).usingRecursiveComparison().ignoringFieldsOfTypes(Throwable.class).isEqualTo(written);
			assertThat(read.interactions.get(0).result.throwable).hasMessage("/ by zero");
			// The list comes back equal, so the value's runtime type survived the round trip.
			assertThat(read.interactions.get(1).result.returnValue).isEqualTo(Arrays.asList("a", "b"));
		}
	}
}
