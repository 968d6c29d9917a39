package de.tallatro.tools.contract;

import java.util.List;

/** The provider interface of the tests; public, so that it can be proxied. */
public interface Calculator {
	long divide(long dividend);

	double divide(double dividend);

	List<String> words(String text);

	String name();
}
