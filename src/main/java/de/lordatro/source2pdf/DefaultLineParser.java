package de.lordatro.source2pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

/**
 * Default implementation of a line parser.
 * 
 */
public class DefaultLineParser implements LineParser {

	/**
	 * One font shared by every chunk this parser adds; the font setters below leave it untouched,
	 * so all lines render alike.
	 */
	private Font font = new Font();

	/**
	 * @see LineParser#parseLine(java.lang.String, com.lowagie.text.Paragraph)
	 */
	public void parseLine(String line, Paragraph paragraph) {
		// The whole line becomes a single chunk, with no keyword or comment highlighting.
		paragraph.add(new Chunk(line,font));
	}

	/**
	 * Not used in this parser
	 * @see LineParser#setCodeFont(com.lowagie.text.Font)
	 */
	public void setCodeFont(Font codeFont) {
	}

	/**
	 * Not used in this parser
	 * @see LineParser#setCommentFont(com.lowagie.text.Font)
	 */
	public void setCommentFont(Font commentFont) {

	}

	/**
	 * Not used in this parser
	 * @see LineParser#setKeywordFont(com.lowagie.text.Font)
	 */
	public void setKeywordFont(Font keywordFont) {

	}
}
