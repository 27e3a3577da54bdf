package de.lordatro.source2pdf;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.PageSize;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Source2PDFTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsOncePerInstance() throws Exception {
		File target = new File(tmp.getRoot(), "out.pdf");
		Source2PDF s2p = new Source2PDF(tmp.newFolder("src"), target);
		s2p.convert(PageSize.A4);
		assertTrue(target.length() > 0);
		assertThrows(IllegalStateException.class, () -> s2p.convert(PageSize.A4));
	}
}
