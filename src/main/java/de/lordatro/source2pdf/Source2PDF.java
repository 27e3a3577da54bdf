package de.lordatro.source2pdf;

import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageLabels;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Source2PDF {

    /**
     * The source directory to convert
     */
    private File sourceDir;

    /**
     * The name of the output file
     */
    private File targetFile;

    /**
     * The PDF document
     */
    private Document document;

    /**
     * Title of the document
     */
    private String title;

    /**
     * Author of the document
     */
    private String author;

    /**
     * Prefix put before the author's name on the title page (may be <code>null</code>)
     */
    private String authorPrefix;

    /**
     * Number of the next chapter to be added
     */
    private int chapterNumber;

    /**
     * Font for chapters
     */
    private Font chapterFont;

    /**
     * Font for sections
     */
    private Font sectionFont;

    /**
     * Font for code
     */
    private Font codeFont;

    private Font keywordFont;

    private Font commentFont;

    private String subtitle;

    private String copyright;

    private List<DocChapter> chapters;

    private Font normalFont;

    private int normalFontFamily;

    private int codeFontFamily;

    private boolean includeHidden;

    private Set<String> excludedFileExtensions;

    private Set<String> includedFileExtensions;

    /**
     * Creates a new instance for a source directory and a target PDF file.
     *
     * @param sourceDir directory to convert
     * @param targetFile output file
     */
    public Source2PDF(File sourceDir, File targetFile) {
        this.sourceDir = sourceDir;
        this.targetFile = targetFile;
        this.title = sourceDir.getName();
        this.author = "";
        // Chapter 1 is reserved for the table of contents built in makeTOC.
        this.chapterNumber = 2;
        this.normalFontFamily = Font.TIMES_ROMAN;
        this.codeFontFamily = Font.COURIER;
        this.includeHidden = false;
    }

    /**
     * Sets the author field.
     *
     * @param name the new author
     */
    public void setAuthor(String name) {
        this.author = name;
    }

    /**
     * Set the prefix for the author's name on the title page (may be <code>null</code>)
     *
     * @param authorPrefix the new prefix
     */
    public void setAuthorPrefix(String authorPrefix) {
        this.authorPrefix = authorPrefix;
    }

    /**
     * Sets the title field.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the subtitle (may be <code>null</code>)
     *
     * @param subtitle the new subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Set the copyright notice (may be <code>null</code>)
     *
     * @param copyright the new copyright notice
     */
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Main method: starts the conversion process.
     *
     * @param pageSize size of the PDF pages
     * @throws FileNotFoundException if the target file cannot be opened
     * @throws DocumentException if a PDF document cannot be created
     */
    public void convert(Rectangle pageSize) throws FileNotFoundException, DocumentException {
        // One instance converts once; a second call would reuse a closed document.
        if (document != null) {
            throw new IllegalStateException("Conversion already started.");
        }

        //set up fonts according to settings
        setupFonts();

        document = new Document(pageSize);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(targetFile));
        document.addTitle(this.title);
        document.addCreator("sample.tools Source2PDF");
        document.addAuthor(this.author);
        document.open();

        // The handler gets this same list instance, and makeTOC reads it after all files have been
        // added.
        chapters = new LinkedList<>();
        PageEventHandler p = new PageEventHandler(this.author, this.title, this.copyright, chapters);
        writer.setPageEvent(p);

        // Needed by reorderPages in makeTOC; without it the reordering fails.
        writer.setLinearPageMode();

        //add a title page
        makeTitlePage();

        //add source files
        addDirectory(sourceDir);

        //the chapter list has been filled so we can build the TOC
        makeTOC(writer);

        document.close();
    }

    /**
     * Builds and inserts a table of contents (TOC) chapter at the beginning of
     * the document.
     *
     * @param writer PDF writer
     * @throws DocumentException
     */
    private void makeTOC(PdfWriter writer) throws DocumentException {
        // Page number where the table of contents will start: the page after the last source file.
        // It is used below to move the TOC pages forward.
        int split = writer.getCurrentPageNumber();
        document.newPage();

        Paragraph chapterTitle = new Paragraph("Table of Contents", this.chapterFont);
        Chapter chapter = new Chapter(chapterTitle, 1);
        chapter.setNumberDepth(0);

        Font chapFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD);
        Font sectFont = new Font(Font.TIMES_ROMAN, 12, Font.NORMAL);
        for (DocChapter c : chapters) {
            chapter.add(Chunk.NEWLINE);
            Paragraph p = new Paragraph();
            Phrase title = new Phrase(c.getTitle(), chapFont);
            Phrase chapNum = new Phrase(Integer.toString(c.getStartPage()),
                    chapFont);
            addTocLine(title, chapNum, chapFont, p);
            for (DocSection s : c.getSections()) {
                Phrase sectionTitle = new Phrase(s.getTitle(), sectFont);
                Phrase sectionNum = new Phrase(Integer.toString(s.getPage()),
                        sectFont);
                addTocLine(sectionTitle, sectionNum, sectFont, p);
            }
            chapter.add(p);
        }
        this.document.add(chapter);
        document.newPage();

        // now switch pages since TOC has been added at end of document
        int numPages = writer.getCurrentPageNumber();
        numPages--;
        // numPages is the last page holding content, because newPage() above already opened an
        // empty page that is not counted. reIndex[k] is the old page number to show at position
        // k+1. Example: split=10, numPages=12 gives {1,10,11,12,2,3,...,9}. The title page stays
        // first, the TOC pages follow it, then the rest.
        int[] reIndex = new int[numPages];
        for (int i = split; i <= numPages; i++) {
            reIndex[i - split + 1] = i;
        }

        int offset = numPages - split;
        for (int i = 2; i < split; i++) {
            reIndex[offset + i] = i;
        }
        reIndex[0] = 1;
        // reorderPages needs the linear page mode set in convert().
        writer.reorderPages(reIndex);

        // The title page gets no label. Labels count 1, 2, ... from the second physical page
        // onward.
        PdfPageLabels pl = new PdfPageLabels();
        pl.addPageLabel(1, PdfPageLabels.EMPTY);
        pl.addPageLabel(2, PdfPageLabels.DECIMAL_ARABIC_NUMERALS);
        writer.setPageLabels(pl);
    }

    private void addTocLine(Phrase left, Phrase right, Font font,
            Paragraph paragraph) {
        //scale to size of right field 
        float left_width = ColumnText.getWidth(left);
        float right_width = ColumnText.getWidth(right);
        // Free width between title and page number; it is negative when the title alone is wider
        // than the line.
        float w = document.right() - document.left() - right_width - left_width;
        float fillerStringWidth = ColumnText.getWidth(new Phrase(" .", font));
        paragraph.add(left);
        StringBuilder fillerStr = new StringBuilder();
        // Four filler widths are left unused so the line does not wrap. Example: w=300 and filler
        // width 6 gives 46 repetitions. ALIGN_JUSTIFIED_ALL then stretches the line so the number
        // ends at the right margin.
        for (int i = 0; i < w / fillerStringWidth - 4; i++) {
            fillerStr.append(" .");
        }
        fillerStr.append(" ");
        paragraph.add(new Phrase(fillerStr.toString(), font));
        paragraph.add(right);
        paragraph.add(Chunk.NEWLINE);
        paragraph.setAlignment(Paragraph.ALIGN_JUSTIFIED_ALL);
    }

    /**
     * The title page ends with newPage(), so it stays alone on page 1, which makeTOC keeps in
     * first place.
     */
    private void makeTitlePage() throws DocumentException {
        Paragraph p = new Paragraph(title, this.chapterFont);
        p.setAlignment(Paragraph.ALIGN_CENTER);

        if (subtitle != null) {
            for (int i = 0; i < 2; i++) {
                p.add(Chunk.NEWLINE);
            }
            p.add(new Chunk(subtitle, this.sectionFont));
        }
        for (int i = 0; i < 3; i++) {
            p.add(Chunk.NEWLINE);
        }
        p.add(new Chunk(authorPrefix != null ? authorPrefix + " " + author : author, this.sectionFont));

        if (copyright != null) {
            for (int i = 0; i < 2; i++) {
                p.add(Chunk.NEWLINE);
            }
            p.add(new Chunk(copyright, this.normalFont));
        }

        document.add(p);
        document.newPage();
    }

    /**
     * Recursively adds all files in a directory (And all sub directories) to
     * the output. Each directory that contains files becomes a
     * <code>Chapter</code> in the PDF document, named after its package.
     * Each of its files becomes a <code>Section</code>.
     *
     * @param dir the directory to add
     */
    private void addDirectory(File dir) {

        String packageName;
        // The package name is the directory path relative to sourceDir, joined by dots:
        // sourceDir/a/b becomes "a.b". dir must be sourceDir or lie beneath it, otherwise the
        // parent walk never reaches sourceDir.
        if (dir.equals(sourceDir)) {
            packageName = "<default>";
        } else {
            File t = dir.getParentFile();
            packageName = dir.getName();
            while (!t.equals(sourceDir)) {
                packageName = t.getName() + "." + packageName;
                t = t.getParentFile();
            }
        }

        List<File> files = new LinkedList<>();
        List<File> dirs = new LinkedList<>();

        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("Argument dir must denote a directory!");
        }
        for (File child : dir.listFiles()) {
            if (child.isHidden() && (!includeHidden)) {
                continue;
            }

            if (child.isDirectory()) {
                dirs.add(child);
            } else {
                //else: it's a file
                int lastDotIndex = child.getName().lastIndexOf(".");
                if (lastDotIndex >= 0) {
                    String extension = child.getName().substring(lastDotIndex + 1);
                    // Exclusion is checked first, so an extension in both sets is excluded. A null
                    // set means no filtering.
                    if ((excludedFileExtensions != null) && (excludedFileExtensions.contains(extension))) {
                        continue;
                    }
                    if ((includedFileExtensions != null) && (!includedFileExtensions.contains(extension))) {
                        continue;
                    }
                }
                files.add(child);
            }
        }

        // Only directories with at least one kept file become chapters. Subdirectories are still
        // visited, in pre-order after the directory's own files.
        if (files.size() > 0) {
            Paragraph title = new Paragraph(packageName, this.chapterFont);
            Chapter chap = new Chapter(title, chapterNumber++);
            chap.setNumberDepth(0); //force chapter to show no number

            for (File file : files) {
                this.addFile(file, chap);
            }

            try {
                document.add(chap);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }

        for (File subDir : dirs) {
            this.addDirectory(subDir);
        }
    }

    /**
     * Adds a single file to a <code>Chapter</code> in a new
     * <code>Section</code>.
     *
     * @param file the file to add
     * @param chapter the chapter to add the file to
     */
    private void addFile(File file, Chapter chapter) {
        Paragraph title = new Paragraph(file.getName(), this.sectionFont);
        Section section = chapter.addSection(title);
        section.setNumberDepth(0);

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Paragraph para = new Paragraph();

            LineParser parser = LineParserFactory.getParserForFile(file);
            parser.setCodeFont(this.codeFont);
            parser.setCommentFont(this.commentFont);
            parser.setKeywordFont(this.keywordFont);

            // A blank line ends the current paragraph instead of being printed as an empty line. A
            // blank last line is still passed to the parser.
            while (reader.ready()) {
                String line = reader.readLine();
                if (line.equals("") && reader.ready()) {
                    section.add(para);
                    para = new Paragraph();
                } else {

                    parser.parseLine(line, para);
                    para.add(Chunk.NEWLINE);

                }
            }
            section.add(para);
            // Each file ends with a page break, so the next file starts on a new page.
            section.add(Chunk.NEXTPAGE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupFonts() {
        this.chapterFont = new Font(normalFontFamily, 30, Font.BOLD);
        this.sectionFont = new Font(normalFontFamily, 18, Font.BOLDITALIC);
        this.codeFont = new Font(codeFontFamily, 12, Font.NORMAL);
        this.keywordFont = new Font(codeFontFamily, 12, Font.BOLD);
        this.commentFont = new Font(codeFontFamily, 12, Font.ITALIC);
        this.normalFont = new Font(normalFontFamily, 12, Font.NORMAL);
    }

    /**
     * Page and title of one chapter plus its sections, as listed in the table of contents.
     */
    static class DocChapter {

        private int startPage;

        private String title;

        private List<DocSection> sections;

        public DocChapter(int startPage, String title) {
            this.startPage = startPage;
            this.title = title;
            this.sections = new LinkedList<>();
        }

        public List<DocSection> getSections() {
            return this.sections;
        }

        public int getStartPage() {
            return this.startPage;
        }

        public String getTitle() {
            return this.title;
        }

        public void addSection(DocSection section) {
            this.sections.add(section);
        }
    }

    /**
     * Page and title of one file section, listed under its chapter in the table of contents.
     */
    static class DocSection {

        private int page;

        private String title;

        public DocSection(int page, String title) {
            this.page = page;
            this.title = title;
        }

        public int getPage() {
            return this.page;
        }

        public String getTitle() {
            return this.title;
        }
    }

    public void setFontFamily(String fontFamily) {
        // Only "times" and "helvetica" are recognized, case-sensitively; any other name leaves the
        // current family unchanged.
        if (fontFamily.equals("times")) {
            this.setFontFamily(Font.TIMES_ROMAN);
        } else if (fontFamily.equals("helvetica")) {
            this.setFontFamily(Font.HELVETICA);
        }
    }

    public void setFontFamily(int fontFamily) {
        this.normalFontFamily = fontFamily;
    }

    public void setCodeFontFamily(String fontFamily) {
        // Only "courier" is recognized; any other name leaves the current code font unchanged.
        if (fontFamily.equals("courier")) {
            this.setCodeFontFamily(Font.COURIER);
        }
    }

    public void setCodeFontFamily(int fontFamily) {
        this.codeFontFamily = fontFamily;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    /**
     * Extensions are whitespace-separated and given without the dot. Each call replaces the
     * earlier set. An empty string gives an empty set, which drops every file that has an
     * extension.
     */
    public void setIncludedFiles(String includedFiles) {
        this.includedFileExtensions = new HashSet<>();
        StringTokenizer st = new StringTokenizer(includedFiles);
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            this.includedFileExtensions.add(s);
        }
    }

    /**
     * Extensions are whitespace-separated and given without the dot. Each call replaces the
     * earlier set.
     */
    public void setExcludedFiles(String excludedFiles) {
        this.excludedFileExtensions = new HashSet<>();
        StringTokenizer st = new StringTokenizer(excludedFiles);
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            this.excludedFileExtensions.add(s);
        }
    }

}
