package de.lordatro.source2pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Line parser for Java source code: keywords are set in the keyword font, comments in the comment
 * font and everything else in the code font.
 * 
 */
public class JavaLineParser implements LineParser {

	/**
	 * The reserved keywords of the Java language.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("abstract", "assert",
			"boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue", "default",
			"do", "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if",
			"implements", "import", "instanceof", "int", "interface", "long", "native", "new", "package",
			"private", "protected", "public", "return", "short", "static", "strictfp", "super", "switch",
			"synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile", "while"));

	private Font codeFont;

	private Font commentFont;

	private Font keywordFont;

	/**
	 * True while a block comment opened on an earlier line has not been closed yet; one instance
	 * parses the lines of one file in order.
	 */
	private boolean inComment = false;

	/**
	 * @see LineParser#parseLine(java.lang.String, com.lowagie.text.Paragraph)
	 */
	public void parseLine(String line, Paragraph paragraph) {
		StringBuilder code = new StringBuilder();
		int i = 0;
		while (i < line.length()) {
			if (inComment || line.startsWith("/*", i)) {
				addCode(code, paragraph);
				// The comment runs to the closing "*/" or, if there is none, to the end of the line and on
				// into the next. A comment opened here skips its "/*", so that "/*/" does not close it.
				int end = line.indexOf("*/", inComment ? i : i + 2);
				inComment = (end < 0);
				end = inComment ? line.length() : end + 2;
				paragraph.add(new Chunk(line.substring(i, end), commentFont));
				i = end;
				continue;
			}
			char c = line.charAt(i);
			if (line.startsWith("//", i)) {
				addCode(code, paragraph);
				paragraph.add(new Chunk(line.substring(i), commentFont));
				return;
			} else if (c == '"' || c == '\'') {
				// A string or char literal runs to the next unescaped quote of the same kind; a "//"
				// or "/*" inside it starts no comment.
				int j = i + 1;
				while (j < line.length() && line.charAt(j) != c) {
					j += (line.charAt(j) == '\\') ? 2 : 1;
				}
				j = Math.min(j + 1, line.length());
				code.append(line, i, j);
				i = j;
			} else if (Character.isJavaIdentifierStart(c)) {
				// Whole words only, so "classes" or "myclass" are no keywords.
				int j = i + 1;
				while (j < line.length() && Character.isJavaIdentifierPart(line.charAt(j))) {
					j++;
				}
				String word = line.substring(i, j);
				if (KEYWORDS.contains(word)) {
					addCode(code, paragraph);
					paragraph.add(new Chunk(word, keywordFont));
				} else {
					code.append(word);
				}
				i = j;
			} else {
				code.append(c);
				i++;
			}
		}
		addCode(code, paragraph);
	}

	/**
	 * Adds the collected code text as one chunk in the code font and empties the buffer.
	 */
	private void addCode(StringBuilder code, Paragraph paragraph) {
		if (code.length() > 0) {
			paragraph.add(new Chunk(code.toString(), codeFont));
			code.setLength(0);
		}
	}

	/**
	 * @see LineParser#setCodeFont(com.lowagie.text.Font)
	 */
	public void setCodeFont(Font codeFont) {
		this.codeFont = codeFont;
	}

	/**
	 * @see LineParser#setCommentFont(com.lowagie.text.Font)
	 */
	public void setCommentFont(Font commentFont) {
		this.commentFont = commentFont;
	}

	/**
	 * @see LineParser#setKeywordFont(com.lowagie.text.Font)
	 */
	public void setKeywordFont(Font keywordFont) {
		this.keywordFont = keywordFont;
	}
}
