/*
 * Builds the main window on the event thread, fills its fields by the labels in front of them, and
 * presses Run three times: once to write a PDF, then with a missing source directory, then with a
 * target inside a directory that does not exist. Each run is judged by the message in the dialog
 * it opens, which the helper closes before the next run.
 */
package de.lordatro.source2pdf;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window under a display (Xvfb in CI): fills its fields, presses Run and reads
 * the dialog it shows.
 */
public class S2PUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Component> components = new ArrayList<Component>();

	/**
	 * Walks depth first in container order, so each label lands in the list just before the input
	 * laid out after it, which is what after relies on.
	 */
	private void collect(Container container) {
		for (Component c : container.getComponents()) {
			components.add(c);
			if (c instanceof Container) {
				collect((Container) c);
			}
		}
	}

	/** The input that follows the label with the given text. */
	private Component after(String label) {
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i) instanceof JLabel && ((JLabel) components.get(i)).getText().equals(label)) {
				return components.get(i + 1);
			}
		}
		throw new AssertionError(label);
	}

	/** Presses Run, waits for the dialog, returns its message and closes it. */
	private String pressRun() throws Exception {
		for (Component c : components) {
			if (c instanceof AbstractButton && "Run".equals(((AbstractButton) c).getText())) {
				// invokeLater, not invokeAndWait: if the click opens a modal dialog on the event
				// thread, the test thread must stay free to find and close it.
				SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
			}
		}
		// Polls at most 600 times, 50 ms apart, so it waits about 30 seconds before failing.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// The dialog's first content component is taken to be the option pane that
					// holds the message.
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(w::dispose);
					return pane.getMessage().toString();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	@Test
	public void runWritesThePdfOrReportsTheError() throws Exception {
		File src = tmp.newFolder("src");
		Files.write(new File(src, "A.java").toPath(), "class A {}\n".getBytes("UTF-8"));
		File pdf = new File(tmp.getRoot(), "ui.pdf");
		S2PUI[] ui = new S2PUI[1];
		SwingUtilities.invokeAndWait(() -> {
			ui[0] = new S2PUI();
			ui[0].setVisible(true);
			collect(ui[0].getContentPane());
			((JTextField) after("Source directory:")).setText(src.getPath());
			((JTextField) after("Target file:")).setText(pdf.getPath());
			((JTextField) after("Document Title:")).setText("UI Title");
			((JTextField) after("Author:")).setText("Ann Author");
			((JComboBox) after("Normal Font:")).setSelectedItem("Helvetica");
		});
		try {
			String message = pressRun();
			assertTrue(message, message.startsWith("File successfully written to"));
			String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
			// Bold oblique Helvetica in the raw bytes shows that the chosen font reached the
			// document, and the title text is there as typed.
			assertTrue(raw.contains("/Helvetica-BoldOblique") && raw.contains("UI Title"));

			SwingUtilities.invokeAndWait(() -> ((JTextField) after("Source directory:")).setText(src.getPath() + "-missing"));
			message = pressRun();
			assertTrue(message, message.endsWith("src-missing does not exist."));

			SwingUtilities.invokeAndWait(() -> {
				((JTextField) after("Source directory:")).setText(src.getPath());
				((JTextField) after("Target file:")).setText(tmp.getRoot() + "/no/such/dir/ui.pdf");
			});
			message = pressRun();
			assertTrue(message, message.startsWith("java.io.FileNotFoundException occurred while processing"));
		} finally {
			// Disposes the window even when an assertion fails, so it does not outlive the test.
			SwingUtilities.invokeAndWait(ui[0]::dispose);
		}
	}
}
