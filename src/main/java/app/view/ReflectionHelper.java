package app.view;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionHelper {
	/**
	 * Finds a field by name, first among the public fields, then among the declared ones,
	 * and makes it accessible.
	 * @param clazz The class to search
	 * @param fieldName The field name
	 * @return Field
	 * @throws NoSuchFieldException if field not found (neither public nor declared)
	 */
	public static Field findField(final Class clazz, final String fieldName) throws NoSuchFieldException {
		// getFields includes inherited public fields, so a public superclass field wins over a
		// same-named field declared in clazz.
		for (final Field f : clazz.getFields()) {
			if (f.getName().equals(fieldName)) {
				f.setAccessible(true);
				return f;
			}
		}
		// Only fields declared in clazz itself are searched here. Non-public fields of
		// superclasses are never found.
		for (final Field f : clazz.getDeclaredFields()) {
			if (f.getName().equals(fieldName)) {
				f.setAccessible(true);
				return f;
			}
		}
		throw new NoSuchFieldException();
	}

	/**
	 * Finds a method by name and parameter types, first among the public methods, then among
	 * the declared ones, and makes it accessible.
	 * @param clazz The class to search
	 * @param methodName The method name
	 * @param parameterTypes The method parameter types
	 * @return Method
	 * @throws NoSuchMethodException if method not found (neither public nor declared)
	 */
	public static Method findMethod(final Class clazz, final String methodName,
									final Class... parameterTypes) throws NoSuchMethodException {
		Method m;
		try {
			// getMethod also returns inherited public methods, and parameter types must match
			// exactly.
			m = clazz.getMethod(methodName, parameterTypes);
			m.setAccessible(true);
			return m;
		} catch (final NoSuchMethodException ignored) {

		}
		try {
			// Non-public methods of superclasses are never reached.
			m = clazz.getDeclaredMethod(methodName, parameterTypes);
			m.setAccessible(true);
			return m;
		} catch (final NoSuchMethodException ignored) {
		}
		// Both lookups failed. The exception carries no message.
		throw new NoSuchMethodException();
	}
}
