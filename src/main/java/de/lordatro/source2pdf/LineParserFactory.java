package de.lordatro.source2pdf;

import java.io.File;

/**
 * A parser factory which returns an appropriate parser implementation for a
 * given filetype.
 * 
 */
public class LineParserFactory {

	/**
	 * Default code parser
	 */
	public static final int DEFAULT = 0;

	/**
	 * Java code parser
	 */
	public static final int JAVA = 1;

	/**
	 * Returns the parser which can parse the given file.
	 * 
	 * @param file
	 *            File
	 * @return Parser
	 */
	public static LineParser getParserForFile(File file) {
		String filename = file.getName();
		// lastIndexOf takes only the final extension, so "A.test.java" counts as Java; a name
		// without a dot keeps the extension empty and gets the default parser.
		int lastDot = filename.lastIndexOf(".");
		String extension = "";
		if (lastDot >= 0) {
			// Lowercased so that "Foo.JAVA" also maps to the Java parser.
			extension = filename.substring(lastDot + 1).toLowerCase();
		}
		if (extension.equals("java")) {
			return getParserByType(JAVA);
		} else {
			return getParserByType(DEFAULT);
		}
	}

	/**
	 * Returns a line parser implementation, specified by the given type.
	 * 
	 * @param type
	 *            Value defined by this class
	 * @return Parser implementation
	 */
	public static LineParser getParserByType(int type) {
		// Any unknown type falls back to the default parser rather than failing; each call returns
		// a new instance.
		switch (type) {
		case JAVA:
			return new JavaLineParser();
		default:
			return new DefaultLineParser();
		}
	}
}
