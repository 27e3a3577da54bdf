/*
 * Feeds five lines through the parser picked for a .java file name and compares the chunks it adds
 * with an expected string, where each chunk is written as its font style letter and its text.
 */
package de.lordatro.source2pdf;

import static org.junit.Assert.assertEquals;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;

import java.io.File;

import org.junit.Test;

public class JavaLineParserTest {

	@Test
	public void highlightsKeywordsAndComments() {
		LineParser parser = LineParserFactory.getParserForFile(new File("A.java"));
		parser.setCodeFont(new Font(Font.COURIER, 12, Font.NORMAL));
		parser.setKeywordFont(new Font(Font.COURIER, 12, Font.BOLD));
		parser.setCommentFont(new Font(Font.COURIER, 12, Font.ITALIC));
		// Rows run in order on one parser, so the block comment opened by the fourth row stays
		// open until the fifth closes it.
		String[][] lines = {
				{ "public class classes {", "[B:public][N: ][B:class][N: classes {]" },
				{ "String s = \"a // b /* c\";", "[N:String s = \"a // b /* c\";]" },
				{ "int myclass; // note", "[B:int][N: myclass; ][I:// note]" },
				{ "  /** start", "[N:  ][I:/** start]" },
				{ "end */ return x;", "[I:end */][N: ][B:return][N: x;]" } };
		for (String[] line : lines) {
			Paragraph paragraph = new Paragraph();
			parser.parseLine(line[0], paragraph);
			StringBuilder chunks = new StringBuilder();
			for (Object o : paragraph.getChunks()) {
				Chunk chunk = (Chunk) o;
				chunks.append("[").append("NBI".charAt(chunk.getFont().getStyle())).append(":")
						.append(chunk.getContent()).append("]");
			}
			assertEquals(line[1], chunks.toString());
		}
	}
}
