/*
 * Converts one text file to A4, then checks that the PDF is not empty, that no file under the
 * source folder is still open afterwards, and that a second convert on the same instance throws
 * IllegalStateException.
 */
package de.lordatro.source2pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.PageSize;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Source2PDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsOncePerInstanceAndClosesTheSourceFiles() throws Exception {
		File target = new File(tmp.getRoot(), "out.pdf");
		File src = tmp.newFolder("src");
		Files.write(new File(src, "A.txt").toPath(), "alpha\n".getBytes("UTF-8"));
		Source2PDF s2p = new Source2PDF(src, target);
		s2p.convert(PageSize.A4);
		assertTrue(target.length() > 0);
		// Linux lists this process's open files under /proc/self/fd.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// Canonical paths keep symbolic links from hiding a match.
			assertFalse(fd.getCanonicalPath().startsWith(src.getCanonicalPath()));
		}
		assertThrows(IllegalStateException.class, () -> s2p.convert(PageSize.A4));
	}
}
