/*
 * Calls the command line entry point with real options, captures what it prints, and reads the PDF
 * it writes back through iText's PdfReader. Helpers capture standard output, create source files
 * under a temporary folder and return a page's raw content stream, in which shown text sits inside
 * parentheses. The tests cover a full conversion, the version and help texts, include and exclude
 * lists, the font and author prefix, and two error reports.
 */
package de.lordatro.source2pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command line as a user does and reads the PDF back.
 */
public class S2PcliTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is collected in memory, and the old stream is restored in finally so that a
		// throwing main does not leave System.out redirected.
		System.setOut(new PrintStream(out, true));
		try {
			S2Pcli.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	static String page(PdfReader reader, int n) throws IOException {
		// ISO-8859-1 maps each byte to one char, so the raw stream can be searched as text.
		return new String(reader.getPageContent(n), "ISO-8859-1");
	}

	File file(String path, String text) throws IOException {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void convertsTwoPackagesWithTitlePageTocHeaderAndFooter() throws Exception {
		file("src/A.txt", "alpha\n");
		file("src/pkg/sub/B.java", "class B {}\n");
		String pdf = tmp.getRoot() + "/out.pdf";
		String out = run("-s", tmp.getRoot() + "/src", "-o", pdf, "-t", "Demo", "-a", "Jane Doe", "-c", "Copy 2026");
		assertTrue(out, out.contains("Finished: Document written to " + pdf));

		PdfReader reader = new PdfReader(pdf);
		// One title page, one contents page and one page per source file.
		assertEquals(4, reader.getNumberOfPages());
		assertEquals("Jane Doe", reader.getInfo().get("Author"));
		String title = page(reader, 1);
		assertTrue(title.contains("(Demo)") && title.contains("(Jane Doe)") && !title.contains("Table of Contents"));
		String toc = page(reader, 2);
		// The root file A.txt comes with a <default> entry, and the nested file comes with the
		// dotted package name pkg.sub.
		for (String name : new String[] { "Table of Contents", "<default>", "A.txt", "pkg.sub", "B.java" }) {
			assertTrue(name, toc.contains(name));
		}
		String first = page(reader, 3);
		assertTrue(first.contains("(Jane Doe)") && first.contains("(Demo: A.txt)") && first.contains("(Copy 2026)")
				&& first.contains("(alpha)"));
		assertTrue(page(reader, 4).contains("(Demo: B.java)"));
	}

	@Test
	public void versionAndHelpPrintReadableTextAndConvertNothing() {
		File pdf = new File(tmp.getRoot(), "none.pdf");
		// Source and target are given as well, yet -v and -h must convert nothing, which the
		// missing PDF checked below confirms.
		String version = run("-v", "-s", tmp.getRoot().getPath(), "-o", pdf.getPath());
		assertTrue(version, version.contains("Mozilla Public Licence, the GNU General Public Licence")
				&& version.contains("Public License" + System.lineSeparator() + "MPL: "));
		// Runs of whitespace are collapsed so that phrases wrapping across help lines still match.
		String help = run("-h", "-s", tmp.getRoot().getPath(), "-o", pdf.getPath()).replaceAll("\\s+", " ");
		for (String text : new String[] { "-p,--prefix", "on the title page", "text in the document",
				"which should be included", "all files will be included", "no files will be excluded" }) {
			assertTrue(text, help.contains(text));
		}
		assertFalse(help.contains("Starting"));
		assertFalse(pdf.exists());
	}

	@Test
	public void includeExcludeListsAndHiddenFiles() throws Exception {
		file("src/A.java", "class A {}\n");
		file("src/B.txt", "b\n");
		file("src/C.xml", "<c/>\n");
		file("src/.H.txt", "h\n");
		String pdf = tmp.getRoot() + "/out.pdf";

		// -i keeps only .java and .txt files, and -d lets the hidden .H.txt in.
		run("-s", tmp.getRoot() + "/src", "-o", pdf, "-i", "java,txt", "-d");
		String toc = page(new PdfReader(pdf), 2);
		assertTrue(toc, toc.contains("A.java") && toc.contains("B.txt") && toc.contains(".H.txt"));
		assertFalse(toc.contains("C.xml"));

		// The second run excludes the same extensions instead, which leaves only C.xml.
		run("-s", tmp.getRoot() + "/src", "-o", pdf, "-e", "java,txt");
		toc = page(new PdfReader(pdf), 2);
		assertTrue(toc, toc.contains("C.xml"));
		assertFalse(toc.contains("A.java") || toc.contains("B.txt") || toc.contains(".H.txt"));
	}

	@Test
	public void fontAndAuthorPrefixReachTheDocument() throws Exception {
		file("src/A.txt", "alpha\n");
		String pdf = tmp.getRoot() + "/out.pdf";
		run("-s", tmp.getRoot() + "/src", "-o", pdf, "-a", "Jane Doe", "-p", "Written by", "-f", "helvetica");
		assertTrue(page(new PdfReader(pdf), 1).contains("(Written by Jane Doe)"));
		String raw = new String(Files.readAllBytes(new File(pdf).toPath()), "ISO-8859-1");
		// -f helvetica must switch the family for every style, with no Times bold italic left.
		assertTrue(raw.contains("/Helvetica-Bold") && raw.contains("/Helvetica-BoldOblique"));
		assertFalse(raw.contains("/Times-BoldItalic"));
	}

	@Test
	public void reportsMissingSourceAndUnknownOption() {
		String out = run("-s", tmp.getRoot() + "/missing", "-o", tmp.getRoot() + "/out.pdf");
		assertTrue(out, out.contains("Error while converting: "));
		// An unknown option fails while the arguments are being parsed.
		out = run("-x");
		assertTrue(out, out.contains("Exception parsing the command line:"));
	}
}
