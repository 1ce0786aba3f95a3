/*
 * Drives Main through its text fields and buttons: fields are set by the label in their row, Start
 * runs the given number of steps, and the run is over once a Start button can be found again. Each
 * step adds one "Iteracja nr: " to the data area, which iteracje counts; the chart, progress bar
 * and the Symulacja_2 drawing are checked after a run. Teardown ends a running simulation with
 * "Zakończ symulację" before disposing the window. Invalid fields are checked through the modal
 * error dialog, opened with invokeLater.
 */
package Symulacja;

import static swingtest.Gui.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the main window, driven through its own fields and buttons. */
public class OknoTest {

	Main okno;
	JTextArea dane;
	Symulacja_2 rysunek;

	@Before
	public void otworz() throws Exception {
		okno = onEdt(() -> new Main());
		dane = find(okno.getContentPane(), JTextArea.class, t -> true);
		rysunek = find(okno.getContentPane(), Symulacja_2.class, t -> true);
		// Every test runs with 400 subscribers.
		wpisz("liczba abonentów", "400");
	}

	@After
	public void zamknij() throws Exception {
		run(() -> {
			if (button(okno.getContentPane(), "Zakończ symulację").isVisible())
				button(okno.getContentPane(), "Zakończ symulację").doClick();
			okno.dispose();
		});
	}

	/** Sets the text field in the row of the given label. */
	void wpisz(String etykieta, String tekst) throws Exception {
		run(() -> {
			JLabel l = find(okno.getContentPane(), JLabel.class, x -> etykieta.equals(x.getText()));
			// The field is the one in the label's container whose y equals the label's, so it
			// relies on row layout.
			find(l.getParent(), JTextField.class, f -> f.getY() == l.getY()).setText(tekst);
		});
	}

	void kliknij(String text) throws Exception {
		run(() -> button(okno.getContentPane(), text).doClick());
	}

	int iteracje() throws Exception {
		return onEdt(() -> dane.getText().split("Iteracja nr: ", -1).length - 1);
	}

	String przebieg(String kroki) throws Exception {
		wpisz("ilość kroków czasowych", kroki);
		kliknij("Start");
		// Waits up to 10 seconds, then returns the whole data text.
		waitFor("the end of the run", () -> button(okno.getContentPane(), "Start") != null, 10000);
		return onEdt(() -> dane.getText());
	}

	@Test
	public void startRunsTheGivenStepsAndFillsAllTabs() throws Exception {
		String tekst = przebieg("5");
		assertTrue(tekst.startsWith("Rozmiar sieci: 15x15\n"));
		assertTrue(tekst.contains("Iteracja nr: 5-"));
		assertEquals(5, iteracje());
		assertEquals(5, (int) onEdt(() -> find(okno.getContentPane(), ChartPanel.class, c -> true)
				.getChart().getXYPlot().getDataset().getItemCount(0)));
		// The progress bar ends at the step count.
		assertEquals(5, (int) onEdt(() -> find(rysunek, JProgressBar.class, p -> true).getValue()));
		assertTrue(onEdt(() -> {
			BufferedImage img = new BufferedImage(rysunek.getWidth(), rysunek.getHeight(), BufferedImage.TYPE_INT_RGB);
			rysunek.paint(img.getGraphics());
			int n = 0;
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					if ((img.getRGB(x, y) & 0xffffff) == 0x00ffff)
						n++;
			return n;
		}) > 10000);
	}

	String komunikatBledu() throws Exception {
		// Reads the error message, closes the dialog with its button, and checks nothing started:
		// the data area stays empty and Start is still there.
		SwingUtilities.invokeLater(() -> button(okno.getContentPane(), "Start").doClick());
		JDialog d = showingDialog(5000);
		String tekst = onEdt(() -> find(d, JOptionPane.class, p -> true).getMessage().toString());
		run(() -> find(d, JButton.class, b -> true).doClick());
		waitFor("the dialog to close", () -> !d.isShowing(), 5000);
		assertEquals("", dane.getText());
		assertNotNull(onEdt(() -> button(okno.getContentPane(), "Start")));
		return tekst;
	}

	@Test
	public void wrongFieldsAreListedInOneDialogAndNothingStarts() throws Exception {
		// An empty size, "x" channels, a negative mean and " 5" with a leading space all fail and
		// are listed in one message in the window's order, the channel field under "liczba kanałów
		// w sieci".
		wpisz("rozmiar sieci NxN", "");
		wpisz("liczba kanałów w komórce", "x");
		wpisz("średnia", "-1");
		wpisz("ilość kroków czasowych", " 5");
		assertEquals("Następujące pola mają nieprawidłowe wartości:\n\nrozmiar sieci\nliczba kanałów w sieci\n"
				+ "ilość kroków czasowych\nśrednia\n", komunikatBledu());

		// Size 51, step count 0, probability 1.5 and mean 4 are all refused; the size, probability
		// and mean each add their own sentence to the message.
		wpisz("rozmiar sieci NxN", "51");
		wpisz("liczba kanałów w komórce", "10");
		wpisz("ilość kroków czasowych", "0");
		wpisz("prawdopodobieństwo", "1.5");
		wpisz("średnia", "4");
		String tekst = komunikatBledu();
		assertTrue(tekst.contains("rozmiar sieci nie może być większy od 50\n"));
		assertTrue(tekst.contains("nie może być większe od 1\n"));
		assertTrue(tekst.contains("srednia musi wyższa od odchylenia standardowego\n"));
	}

	@Test
	public void pauseAndResume() throws Exception {
		// Wstrzymaj holds the count for 300 ms; Wznów continues to step n + 2 and the button reads
		// Wstrzymaj again.
		wpisz("ilość kroków czasowych", "1000");
		kliknij("Start");
		waitFor("three steps", () -> dane.getText().contains("Iteracja nr: 3-"), 5000);
		kliknij("Wstrzymaj");
		int n = iteracje();
		Thread.sleep(300);
		assertEquals(n, iteracje());
		kliknij("Wznów");
		waitFor("more steps", () -> dane.getText().contains("Iteracja nr: " + (n + 2) + "-"), 5000);
		assertNotNull(onEdt(() -> button(okno.getContentPane(), "Wstrzymaj")));
	}

	@Test
	public void endClearsDrawingChartAndData() throws Exception {
		wpisz("ilość kroków czasowych", "1000");
		kliknij("Start");
		waitFor("two steps", () -> dane.getText().contains("Iteracja nr: 2-"), 5000);
		// Ending clears the data, sets the size to 0, empties the chart and hides its own button;
		// 200 ms later still nothing is written.
		kliknij("Zakończ symulację");
		assertEquals("", dane.getText());
		assertEquals(0, Symulacja_2.getRozmiar());
		assertEquals(0, (int) onEdt(() -> find(okno.getContentPane(), ChartPanel.class, c -> true)
				.getChart().getXYPlot().getDataset().getItemCount(0)));
		assertFalse(button(okno.getContentPane(), "Zakończ symulację").isVisible());
		Thread.sleep(200);
		assertEquals("", dane.getText());
		assertNotNull(onEdt(() -> button(okno.getContentPane(), "Start")));
	}

	@Test
	public void seededRunRepeats() throws Exception {
		// A seeded 10-step run prints the same text again, even while tab 2 is shown instead of
		// the drawing.
		kliknij("z ziarnem");
		String pierwszy = przebieg("10");
		assertEquals(10, iteracje());
		// the drawing is not painted while another tab is shown
		run(() -> find(okno.getContentPane(), JTabbedPane.class, t -> true).setSelectedIndex(2));
		assertEquals(pierwszy, przebieg("10"));
	}
}
