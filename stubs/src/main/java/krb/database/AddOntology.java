/*
 * Stand-in for krb.database.AddOntology, a library of the GO database loader that can't be had,
 * written from its callers: picks the functional category of a text from the patterns of the
 * program's GOObject (expressionArray, with the category at the same position).
 */
package krb.database;

public class AddOntology {

	/**
	 * Returns the category of the first pattern the text matches, or the category paired with
	 * the last entry, which is the fallback and no pattern.
	 */
	public static String categorySelect(String text) {
		try {
			Class<?> goObject = Class.forName("org.seltarix.feature.legacy.GOObject");
			String[] expressions = (String[]) goObject.getField("expressionArray").get(null);
			String[] categories = (String[]) goObject.getField("category").get(null);
			for (int i = 0; i < expressions.length - 1; i++) {
				if (text.matches(expressions[i]))
					return categories[i];
			}
			return categories[expressions.length - 1];
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
