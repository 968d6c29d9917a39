package de.tallatro.tools.contract;

import java.util.Arrays;
import java.util.List;

/** A top-level provider class, so that its name is a valid id; divisor 0 makes divide throw. */
public class Divider implements Calculator {
	private final long divisor;

	public Divider(long divisor) {
		this.divisor = divisor;
	}

	@Override
	public long divide(long dividend) {
		return dividend / divisor;
	}

	@Override
	public double divide(double dividend) {
		return dividend / divisor;
	}

	@Override
	public List<String> words(String text) {
		return Arrays.asList(text.split(" "));
	}

	@Override
	public String name() {
		return "divider by " + divisor;
	}
}
