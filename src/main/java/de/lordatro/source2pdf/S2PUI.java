/*
 * Swing window that gathers a source directory, a target file, document text and font choices,
 * then on Run configures a Source2PDF and converts to an A4 PDF, reporting failure or success in a
 * dialog. The fields are only read in run, which the Run button calls directly on the event
 * thread, so the window does not respond until conversion ends.
 */
package de.lordatro.source2pdf;

import com.lowagie.text.PageSize;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Basic GUI for the source2pdf converter. 
 */
public class S2PUI extends JFrame {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8753382647908729275L;

	// GUI Controls
	private JTextField source;
	private JTextField target;
	private JTextField title;
	private JTextField subtitle;
	private JTextField author;
	private JTextField copyright;
	private JComboBox font;
	private JComboBox codeFont;

	/**
	 * Initialize ui components and layout.
	 */
	public S2PUI() {
		super("Source2PDF");
		
		// Try to set the look and feel to the system default
		try {
			// If the system look and feel cannot be set, the stack trace is printed and the window
			// keeps the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setLayout(new BorderLayout(5, 5));

		// Top section with source and target
		JPanel top = new JPanel();
		// Zero rows with three columns gives each row a label, a text field and a button.
		top.setLayout(new GridLayout(0, 3));
		top.add(new JLabel("Source directory:"));
		source = new JTextField();
		top.add(source);
		JButton selectSource = new JButton("Choose...");
		selectSource.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				// Only directories can be chosen, and the all-files filter is removed.
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					source.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		top.add(selectSource);
		top.add(new JLabel("Target file:"));
		target = new JTextField();
		top.add(target);
		JButton selectTarget = new JButton("Choose...");
		selectTarget.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				// A save dialog lets the user name a file that does not exist yet.
				if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					target.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		top.add(selectTarget);
		add(top, BorderLayout.NORTH);

		// Center section with document properties
		JPanel center = new JPanel();
		Border b = new EtchedBorder();
		center.setBorder(b);
		center.setLayout(new GridLayout(0, 2));
		center.add(new JLabel("Document Title:"));
		title = new JTextField();
		center.add(title);
		center.add(new JLabel("Subtitle:"));
		subtitle = new JTextField();
		center.add(subtitle);
		center.add(new JLabel("Author:"));
		author = new JTextField();
		center.add(author);
		center.add(new JLabel("Copyright Notice:"));
		copyright = new JTextField();
		center.add(copyright);
		center.add(new JLabel("Normal Font:"));
		// These display names are mapped to family names in run; a new entry needs a matching
		// branch there, or no font family is set.
		font = new JComboBox(new Object[] { "Times New Roman", "Helvetica" });
		center.add(font);
		center.add(new JLabel("Code Font:"));
		codeFont = new JComboBox(new Object[] { "Courier" });
		center.add(codeFont);
		add(center);

		// Bottom section with Button(s)
		JButton runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				run();
			}
		});
		add(runButton, BorderLayout.SOUTH);

		// Sizes the window to its components' preferred sizes.
		pack();
	}

	/**
	 * Run the conversion; fail if the source directory does not exist
	 */
	private void run() {
		File sourceDir = new File(source.getText());
		// Only existence is checked; the target path is not checked before conversion.
		if (!sourceDir.exists()) {
			JOptionPane.showMessageDialog(this, "Source directory "
					+ sourceDir.getName() + " does not exist.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		File targetFile = new File(target.getText());
		Source2PDF s2p = new Source2PDF(sourceDir, targetFile);
		// Empty fields are skipped, so Source2PDF keeps whatever values it holds for them.
		if (!title.getText().equals("")) {
			s2p.setTitle(title.getText());
		}
		if (!author.getText().equals("")) {
			s2p.setAuthor(author.getText());
		}
		if (!subtitle.getText().equals("")) {
			s2p.setSubtitle(subtitle.getText());
		}
		if (!copyright.getText().equals("")) {
			s2p.setCopyright(copyright.getText());
		}
		// Maps the displayed name to the lower-case family name, e.g. "Helvetica" to "helvetica".
		if (font.getSelectedItem().toString().equals("Times New Roman")) {
			s2p.setFontFamily("times");
		}
		else if (font.getSelectedItem().toString().equals("Helvetica")) {
			s2p.setFontFamily("helvetica");
		}
		if (codeFont.getSelectedItem().toString().equals("Courier")) {
			s2p.setCodeFontFamily("courier");
		}
		
		// Convert the source code; use A4 pagesize for now
		// surround the creation of the pdf with a try/catch block
		try {
			s2p.convert(PageSize.A4);
		} catch (Throwable e) {
			// Catching Throwable means errors as well as exceptions end in this dialog, which
			// shows the class name and message.
			JOptionPane.showMessageDialog(this, e.getClass().getName() + " occurred while processing: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only after convert returns normally.
		JOptionPane.showMessageDialog(this, "File successfully written to\n" + targetFile.getAbsolutePath());
	}

	public static void main(String[] args) {
		new S2PUI().setVisible(true);
	}
}
