package de.lordatro.source2pdf;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

/**
 * Basic interface for a line parser, used to format a document.
 * 
 */
public interface LineParser {

	/**
	 * Parses a line of source code and adds it to the given paragraph.
	 * 
	 * @param line
	 *            Line of source code
	 * @param paragraph
	 *            The paragraph the line should be added to
	 */
	public void parseLine(String line, Paragraph paragraph);

	/**
	 * Sets the default code font.
	 */
	public void setCodeFont(Font codeFont);

	/**
	 * Sets the default font for comments.
	 */
	public void setCommentFont(Font commentFont);

	/**
	 * Sets the default font for keywords.
	 */
	public void setKeywordFont(Font keywordFont);
}
