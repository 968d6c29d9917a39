package de.tallatro.tools.contract;

import java.util.Arrays;

/**
 * One recorded call: the method of clazz that was invoked, its arguments (null for a method without
 * parameters) and what it returned.
 */
public class Interaction<T> {
	public final Class<T> clazz;
	public final String methodName;
	public final Class<?>[] parameterTypes;
	public final Object[] arguments;
	public final Object returnValue;
	public final Throwable throwable;

	protected Interaction() {
		this(null, null, null, null, null, null);
	}

	public Interaction(Class<T> clazz, String methodName, Class<?>[] parameterTypes, Object[] arguments, Object returnValue,
			Throwable throwable) {
		this.clazz = clazz;
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.returnValue = returnValue;
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		return "Interaction [clazz=" + clazz + ", methodName=" + methodName + ", parameterTypes="
				+ Arrays.toString(parameterTypes) + ", arguments=" + Arrays.toString(arguments) + ", returnValue=" + returnValue
				+ ", throwable=" + throwable + "]";
	}
}
