/*
 * Command-line entry point that parses the arguments against the option set built by getOptions,
 * answers the help and version flags by printing and returning, then requires a source directory
 * and an output file, builds a Source2PDF, applies each optional setting given and converts to an
 * A4 PDF. getOptions builds a new Options object on each call, so parsing and the help text use
 * the same definitions. Failures are caught in main and printed to standard output instead of
 * being rethrown.
 */
package de.lordatro.source2pdf;

import com.lowagie.text.PageSize;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Command Line Interface for the Source2PDF converter.
 */
public class S2Pcli {

	public static void main(String[] args) {
		// Printed before parsing, so it appears even when the arguments are rejected.
		System.out.println("Sample Labs Source2PDF");

		// An argument not defined in getOptions makes parse throw a ParseException.
		CommandLineParser parser = new GnuParser();
		try {
			// Parse the command line
			CommandLine cl = parser.parse(getOptions(), args);
			// Checked first, so -h wins over -v and over missing required options.
			if (cl.hasOption("h")) {
				// Print usage instructions
				HelpFormatter hf = new HelpFormatter();
				hf.printHelp("java de.lordatro.source2pdf.S2Pcli", getOptions());
				return;
			}
			// The version and licence lines are printed and main returns without converting.
			if (cl.hasOption("v")) {
				// Print version information
				System.out.println("Sample Labs Source2PDF 1.0 Beta 2");
				System.out.print("This program is available under the Mozilla Public Licence, ");
				System.out.println("the GNU General Public Licence and the GNU Lesser General Public License");
				System.out.println("MPL: http://www.mozilla.org/MPL/MPL-1.1.html");
				System.out.println("GPL: http://www.fsf.org/licensing/licenses/gpl.html");
				System.out.println("LGPL: http://www.fsf.org/licensing/licenses/lgpl.html");
				return;
			}

			// Get required options
			String source = cl.getOptionValue("s");
			String output = cl.getOptionValue("o");
			// -s and -o are declared as ordinary options, so their presence is enforced here;
			// MissingOptionException is a ParseException and ends in the command-line error
			// message below.
			if (source == null || output == null) {
				throw new MissingOptionException("The options -s and -o are both required");
			}
			File o = new File(output);
			// Neither path is checked here.
			Source2PDF s2p = new Source2PDF(new File(source), o);

			// Get optional options
			if (cl.hasOption("t")) {
				s2p.setTitle(cl.getOptionValue("t"));
			}
			if (cl.hasOption("u")) {
				s2p.setSubtitle(cl.getOptionValue("u"));
			}
			if (cl.hasOption("c")) {
				s2p.setCopyright(cl.getOptionValue("c"));
			}
			if (cl.hasOption("a")) {
				s2p.setAuthor(cl.getOptionValue("a"));
			}
			if (cl.hasOption("p")) {
				s2p.setAuthorPrefix(cl.getOptionValue("p"));
			}
			if (cl.hasOption("f")) {
				// The value is passed through unchecked; the help text names times and helvetica.
				s2p.setFontFamily(cl.getOptionValue("f"));
			}
			if (cl.hasOption("d")) {
				// -d takes no argument; its presence alone turns the setting on.
				s2p.setIncludeHidden(true);
			}
			if (cl.hasOption("i")) {
				// The comma-delimited list, e.g. "java,xml", is passed on whitespace-separated.
				s2p.setIncludedFiles(cl.getOptionValue("i").replace(',', ' '));
			}
			if (cl.hasOption("e")) {
				// Same conversion as for -i, e.g. "class,jar" becomes "class jar".
				s2p.setExcludedFiles(cl.getOptionValue("e").replace(',', ' '));
			}

			System.out.println("Starting...");
			// run the process with default page size
			s2p.convert(PageSize.A4);
			System.out.println("Finished: Document written to " + o.getAbsolutePath());

		} catch (ParseException e) {
			// This catch must stay before the general one, since ParseException is also an
			// Exception.
			System.out.println("Exception parsing the command line:" + e.getMessage());
		} catch (Exception e) {
			// Any other failure, including one from convert, prints the message and stack trace,
			// and main then returns normally.
			System.out.println("Error while converting: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the accepted list of options
	 * 
	 * @return the options
	 */
	private static Options getOptions() {
		// No arg options
		Option help = new Option("h", false, "Show usage instructions");
		// Options built with this constructor are flags that take no argument.
		Option version = new Option("v", false, "Print version information");
		Option hidden = new Option("d", false, "Include hidden files and folders");

		// Single arg options
		Option title;
		// OptionBuilder keeps these settings in static state until create uses and resets them, so
		// each block must end with create before the next begins.
		OptionBuilder.withArgName("title");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Document title");
		OptionBuilder.withLongOpt("title");
		// The argument to create is the short name, so this option is -t with long form --title.
		title = OptionBuilder.create("t");

		Option subtitle;
		OptionBuilder.withArgName("subtitle");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Document subtitle");
		OptionBuilder.withLongOpt("subtitle");
		subtitle = OptionBuilder.create("u");

		Option author;
		OptionBuilder.withArgName("name");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Author name");
		OptionBuilder.withLongOpt("author");
		author = OptionBuilder.create("a");

		Option authorPrefix;
		OptionBuilder.withArgName("prefix");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Prefix for the author name on the " + "title page");
		OptionBuilder.withLongOpt("prefix");
		authorPrefix = OptionBuilder.create("p");

		Option font;
		OptionBuilder.withArgName("fontFamily");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Font family to use for the text " + "in the document. Possible values: times, helvetica");
		OptionBuilder.withLongOpt("font");
		font = OptionBuilder.create("f");

		Option source;
		OptionBuilder.withArgName("directory");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Source directory");
		OptionBuilder.withLongOpt("source");
		source = OptionBuilder.create("s");

		Option copyright;
		OptionBuilder.withArgName("text");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Copyright notice");
		OptionBuilder.withLongOpt("copy");
		copyright = OptionBuilder.create("c");

		Option output;
		OptionBuilder.withArgName("fileName");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("Output file");
		OptionBuilder.withLongOpt("output");
		output = OptionBuilder.create("o");

		Option include;
		// The argument name only shows the expected format in the help text; main turns the commas
		// into spaces.
		OptionBuilder.withArgName("ext1,ext2,ext3");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("comma-delimited list of file extensions which " + "should be included in the document. If not provided, all " + "files will be included");
		OptionBuilder.withLongOpt("include");
		include = OptionBuilder.create("i");

		Option exclude;
		OptionBuilder.withArgName("ext1,ext2,ext3");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("comma-delimited list of file extensions which " + "should be excluded from the document. If not provided, no " + "files will be excluded");
		OptionBuilder.withLongOpt("exclude");
		exclude = OptionBuilder.create("e");

		// Collect all options
		Options options = new Options();
		// An option built above but not added here is unknown to both the parser and the help
		// text.
		options.addOption(source);
		options.addOption(output);
		options.addOption(include);
		options.addOption(exclude);
		options.addOption(hidden);
		options.addOption(author);
		options.addOption(authorPrefix);
		options.addOption(title);
		options.addOption(font);
		options.addOption(subtitle);
		options.addOption(copyright);
		options.addOption(help);
		options.addOption(version);
		return options;
	}
}
