/*
 * Draws a header and a footer on every page after the first, and records chapters and sections as
 * iText reports them during layout. onChapter stores a new chapter as current and appends it to
 * the list given to the constructor, which the caller keeps and sees filled in place; onSection
 * attaches a section to that current chapter. onEndPage reads current and currentSection to choose
 * the header title and the footer number.
 */
package de.lordatro.source2pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

/**
 * Event listener which is called when a new page is created; in this case: the
 * header and footer are formated here.
 * 
 */
public class PageEventHandler extends PdfPageEventHelper {

	private String author;
	private String title;
	private String copyright;
	private List<Source2PDF.DocChapter> chapters;
	
	private Source2PDF.DocChapter current;
	/**
	 * Replaced only by onSection and kept across new chapters, so it holds the last section seen.
	 */
	private Source2PDF.DocSection currentSection;
	/**
	 * Used only on pages of the chapter titled "Table of Contents": it starts at 1 and rises each
	 * time such a page ends, so those pages are numbered 1, 2, 3 whatever the writer's page number
	 * is.
	 */
	private int tocPageNumber = 1;

	public PageEventHandler(String author, String title, String copyright, List<Source2PDF.DocChapter> chapters) {
		this.author = author;
		this.title = title;
		this.copyright = copyright;
		this.chapters = chapters;
	}

	/**
	 * @see PdfPageEventHelper#onEndPage(com.lowagie.text.pdf.PdfWriter,
	 *      com.lowagie.text.Document)
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		// The first page gets neither header nor footer.
		if (writer.getPageNumber() <= 1)
			return;
		// onEndPage cannot throw checked exceptions, so any failure is rethrown inside iText's
		// unchecked ExceptionConverter.
		try {

			// Seitenabmessungen
			Rectangle page = document.getPageSize();

			// Kopf

			PdfPTable head = new PdfPTable(2);
			Paragraph authorP = new Paragraph(author);
			PdfPCell h = new PdfPCell(authorP);
			// Only the bottom border is kept, which draws a rule under the header.
			h.setBorderWidthLeft(0);
			h.setBorderWidthRight(0);
			h.setBorderWidthTop(0);
			head.addCell(h);

			String titleStr = title;
			// On table of contents pages the chapter title replaces the document title; otherwise
			// a section title, once one exists, is appended, e.g. title "Docs" and section
			// "Util.java" give "Docs: Util.java".
			if (current.getTitle().equals("Table of Contents")) {
				titleStr = current.getTitle();
			}
			else if (currentSection != null) {
				titleStr += ": " + currentSection.getTitle();
			}
			Paragraph titleP = new Paragraph(titleStr);
			h = new PdfPCell(titleP);
			h.setHorizontalAlignment(Element.ALIGN_RIGHT);
			h.setBorderWidthLeft(0);
			h.setBorderWidthRight(0);
			h.setBorderWidthTop(0);
			head.addCell(h);

			// Absolute placement with writeSelectedRows needs a total width; here it is the width
			// between the margins.
			head.setTotalWidth(page.width() - document.leftMargin()
					- document.rightMargin());
			// The y value is the table's top edge, so adding the table height puts its bottom on
			// the top margin line: page height 842, top margin 36 and table height 20 give a top
			// at 826 and a bottom at 806.
			head.writeSelectedRows(0, -1, document.leftMargin(), page.height()
					- document.topMargin() + head.getTotalHeight(), writer
					.getDirectContent());

			// Fuß

			PdfPTable foot = new PdfPTable(3);
			Paragraph pnumber;
			PdfPCell c;
			if (copyright != null) {
				Paragraph copy = new Paragraph(copyright);
				c = new PdfPCell(copy);
				c.setBorderWidth(0);
				foot.addCell(c);

				c = new PdfPCell();
				c.setBorder(Rectangle.NO_BORDER);
				foot.addCell(c);

				if (current!=null && current.getTitle().equals("Table of Contents")) {
					pnumber = new Paragraph(Integer.toString(tocPageNumber++));
				}
				else {
					pnumber = new Paragraph(Integer.toString(writer.getPageNumber()));
				}
				c = new PdfPCell(pnumber);
				c.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
				c.setBorderWidth(0);
				foot.addCell(c);
			} else {
				c = new PdfPCell();
				c.setBorderWidth(0);
				foot.addCell(c);

				if (current!=null && current.getTitle().equals("Table of Contents")) {
					pnumber = new Paragraph(Integer.toString(tocPageNumber++));
				}
				else {
					pnumber = new Paragraph(Integer.toString(writer.getPageNumber()));
				}
				c = new PdfPCell(pnumber);
				c.setBorderWidth(0);
				c.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				foot.addCell(c);

				c = new PdfPCell();
				c.setBorder(Rectangle.NO_BORDER);
				foot.addCell(c);
			}
			foot.setTotalWidth(page.width() - document.leftMargin()
					- document.rightMargin());
			// Here y is the footer's top edge, so it sits inside the bottom margin below the body.
			foot.writeSelectedRows(0, -1, document.leftMargin(), document
					.bottomMargin(), writer.getDirectContent());
		} catch (Exception e) {
			throw new ExceptionConverter(e);
		}
	}

	/**
	 * @see PdfPageEventHelper#onChapter(PdfWriter,
	 *      Document, float, Paragraph)
	 */
	public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
		current = new Source2PDF.DocChapter(writer.getPageNumber(), title.content());
		chapters.add(current);
	}

	/**
	 * @see PdfPageEventHelper#onSection(PdfWriter,
	 *      Document, float, int, Paragraph)
	 */
	public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
		currentSection = new Source2PDF.DocSection(writer.getPageNumber(), title.content());
		// Needs an earlier onChapter, since the section is added to current.
		current.addSection(currentSection);
	}
}
