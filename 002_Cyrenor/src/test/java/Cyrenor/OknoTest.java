/*
 * Drives the Cyrenor window and the Wizualizacja window a run opens, finding controls by the label
 * in their row. Setup sets 4 iterations, 100 stationary and 300 burst subscribers; a run is
 * started with Start and is over once "Srednia liczba" appears. Teardown stops the timer and
 * disposes every window, since runs leave the Wizualizacja frame open. Close ends the JVM, so that
 * check runs in a child process through Zamknij.
 */
package Cyrenor;

import static swingtest.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;
import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the "Cyrenor" and "Wizualizacja" windows, driven through their own controls. */
public class OknoTest {

	Cyrenor_2 okno;
	JTextArea wyniki;

	@Before
	public void otworz() throws Exception {
		okno = onEdt(() -> {
			Cyrenor_2 o = new Cyrenor_2();
			o.setVisible(true);
			return o;
		});
		wyniki = find(okno.getContentPane(), JTextArea.class, t -> true);
		run(() -> {
			// Labels are matched exactly, abbreviations included.
			obok("Ilosc iteracji:", JSpinner.class).setValue(4);
			obok("Liczba ab sta.", JSpinner.class).setValue(100);
			obok("Liczba ab wyb:", JSpinner.class).setValue(300);
		});
	}

	@After
	public void zamknij() throws Exception {
		run(() -> {
			// The timer is stopped first so no tick runs against disposed windows.
			okno.timer.stop();
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** The control of the given type in the same row as the label. */
	<T extends java.awt.Component> T obok(String etykieta, Class<T> typ) {
		// The label's parent is taken as the row, so the control must share a container with its
		// label.
		Container wiersz = find(okno.getContentPane(), JLabel.class, l -> etykieta.equals(l.getText())).getParent();
		return find(wiersz, typ, c -> true);
	}

	/** The two fields of the normal distribution panel: deviation, then mean. */
	void rozklad(String odchylenie, String srednia) throws Exception {
		run(() -> {
			// The text fields are taken in component order, first the deviation, then the mean.
			Container panel = find(okno.getContentPane(), JLabel.class, l -> "Srednia:".equals(l.getText())).getParent();
			java.util.List<JTextField> pola = new java.util.ArrayList<JTextField>();
			for (java.awt.Component c : panel.getComponents())
				if (c instanceof JTextField)
					pola.add((JTextField) c);
			pola.get(0).setText(odchylenie);
			pola.get(1).setText(srednia);
		});
	}

	String przebieg() throws Exception {
		run(() -> button(okno.getContentPane(), "Start").doClick());
		waitFor("the end of the run", () -> wyniki.getText().contains("Srednia liczba"), 10000);
		return onEdt(() -> wyniki.getText());
	}

	@Test
	public void startRunsDrawsAndChartsTheAverage() throws Exception {
		String tekst = przebieg();
		// One "Iteracja numer: " per iteration; series 0 holds the four values, series 1 two
		// points at their average. (int) binds to suma before / 4, so a sum of 10.0 gives 2, which
		// also ends the text.
		assertEquals(4, tekst.split("Iteracja numer: ").length - 1);
		XYDataset dane = find(okno.getContentPane(), ChartPanel.class, c -> true).getChart().getXYPlot().getDataset();
		assertEquals(4, dane.getItemCount(0));
		assertEquals(2, dane.getItemCount(1));
		double suma = 0;
		for (int i = 0; i < 4; i++)
			suma += dane.getYValue(0, i);
		assertEquals((int) suma / 4, dane.getYValue(1, 0), 0);
		assertTrue(tekst.endsWith((int) suma / 4 + "\n"));

		Cyrenor_2.PanelWizualizacji panel = okno.panelW.jPanelWizualizacja;
		// Paints the panel into a 400 by 400 image and needs over 10000 pixels of that exact
		// colour, with the Wizualizacja frame showing.
		int cyjan = onEdt(() -> {
			BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
			panel.paint(img.getGraphics());
			int n = 0;
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 400; y++)
					if ((img.getRGB(x, y) & 0xffffff) == 0x00ffff)
						n++;
			return n;
		});
		assertTrue(cyjan > 10000);
		assertTrue(onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if ("Wizualizacja".equals(f.getTitle()) && f.isShowing())
					return true;
			return false;
		}));
	}

	@Test
	public void fixedBurstCellHoldsEveryBurstSubscriber() throws Exception {
		// The burst cell field is enabled only after "Losowa komorka wybuchu" is clicked; setting
		// 7, starting and reading the model in one event-thread task checks all 300 burst
		// subscribers sit in cell 7 before any later event runs.
		JTextField komorka = onEdt(() -> obok("Komorka wybuchu", JTextField.class));
		assertFalse(komorka.isEnabled());
		run(() -> button(okno.getContentPane(), "Losowa komorka wybuchu").doClick());
		assertTrue(komorka.isEnabled());
		int wybuchowi = onEdt(() -> {
			komorka.setText("7");
			button(okno.getContentPane(), "Start").doClick();
			int n = 0;
			for (Abonent a : okno.klaster.listaAbonentow)
				if (a.getTyp() == Abonent.TYP.WYBUCHU) {
					assertEquals(7, a.getPolozenie());
					n++;
				}
			return n;
		});
		assertEquals(300, wybuchowi);
	}

	@Test
	public void seededRunRepeats() throws Exception {
		run(() -> button(okno.getContentPane(), "Z ziarnem").doClick());
		String pierwszy = przebieg();
		// a closed "Wizualizacja" window paints nothing
		run(() -> {
			for (Frame f : Frame.getFrames())
				if ("Wizualizacja".equals(f.getTitle()))
					f.dispose();
		});
		// The second seeded run must print the same text after the Wizualizacja frame was
		// disposed.
		assertEquals(pierwszy, przebieg());
	}

	@Test
	public void meanOrDeviationNotANumberFallsBackToOne() throws Exception {
		run(() -> button(okno.getContentPane(), "Z ziarnem").doClick());
		// Under the seed, a mean or deviation that is not a number must give the same output as 1
		// and 1.
		rozklad("1", "1");
		String jedynki = przebieg();
		rozklad("abc", "1");
		assertEquals(jedynki, przebieg());
		rozklad("2", "x");
		assertEquals(jedynki, przebieg());
	}

	/** Close ends the JVM, so it runs in a program of its own. */
	public static class Zamknij {
		/**
		 * Starts the program and presses Close on any showing Cyrenor frame every 200 ms for up to
		 * 20 s; if the JVM is still alive then it exits with 3, so status 0 shows Close ended it.
		 */
		public static void main(String[] args) throws Exception {
			Cyrenor_2.main(args);
			long koniec = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < koniec) {
				Frame[] ramki = onEdt(() -> Frame.getFrames());
				for (Frame f : ramki)
					if ("Cyrenor".equals(f.getTitle()) && f.isShowing())
						SwingUtilities.invokeLater(() -> button(((Cyrenor_2) f).getContentPane(), "Close").doClick());
				Thread.sleep(200);
			}
			System.exit(3);
		}
	}

	@Test
	public void closeEndsTheProgram() throws Exception {
		// Runs Zamknij with the same java binary and class path, sharing the console, and expects
		// it to end within 30 s with status 0.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Zamknij.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
