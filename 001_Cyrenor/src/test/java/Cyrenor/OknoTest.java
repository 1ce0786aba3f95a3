/*
 * Drives the main window through its buttons and spinners on the event thread, using the
 * swingtest.Gui helpers. Each test opens a fresh Cyrenor_2, sets the speed to 100 iterations per
 * second, and reads progress from the single results area by counting "Iteracja: " markers; a run
 * is over once "Minimalna liczba kanałów" appears. The private siec and timer fields are read by
 * reflection to check the model and timer behind the window. Dialogs are opened with invokeLater
 * and caught with showingDialog, because a modal dialog would block a run call until answered.
 */
package Cyrenor;

import static swingtest.Gui.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the main window, driven through its own buttons. */
public class OknoTest {

	Cyrenor_2 okno;
	JTextArea wyniki;

	@Before
	public void otworz() throws Exception {
		// Built and shown on the event thread, as Swing requires; onEdt hands the window back to
		// the test thread.
		okno = onEdt(() -> {
			Cyrenor_2 o = new Cyrenor_2();
			o.setVisible(true);
			return o;
		});
		wyniki = find(okno.getContentPane(), JTextArea.class, t -> true);
		// Spinners are found by exact tooltip text, so a changed tooltip breaks the lookup.
		ustaw("Ilość iteracji na sekundę (zakres 1-100)", 100);
	}

	@After
	public void zamknij() throws Exception {
		run(() -> okno.dispose());
	}

	void ustaw(String tooltip, int value) throws Exception {
		run(() -> find(okno.getContentPane(), JSpinner.class, s -> tooltip.equals(s.getToolTipText())).setValue(value));
	}

	void kliknij(String text) throws Exception {
		run(() -> button(okno.getContentPane(), text).doClick());
	}

	int iteracje() throws Exception {
		// Limit -1 keeps trailing empty pieces, so n markers always split into n + 1 pieces, even
		// when the text ends with a marker.
		return onEdt(() -> wyniki.getText().split("Iteracja: ", -1).length - 1);
	}

	String przebieg(int n) throws Exception {
		ustaw("Ilość iteracji - zakres 1 - 100 000", n);
		kliknij("Start");
		// Waits up to 10 seconds for the closing line, then returns the whole text.
		waitFor("the end of the run", () -> wyniki.getText().contains("Minimalna liczba kanałów"), 10000);
		return onEdt(() -> wyniki.getText());
	}

	/**
	 * getDeclaredField searches only the exact runtime class of o, not its superclasses.
	 */
	Object pole(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void startFillsVisualisationChartAndResults() throws Exception {
		// Five iterations give five chart points and an iteration counter of 5 in the model, and
		// the button reads Start again.
		String tekst = przebieg(5);
		assertTrue(tekst.startsWith("Rozmiar sieci: 10\n"));
		assertTrue(tekst.contains("Liczba abonentów: 100\n"));
		assertEquals(5, iteracje());
		ChartPanel wykres = find(okno.getContentPane(), ChartPanel.class, c -> true);
		assertEquals(5, (int) onEdt(() -> wykres.getChart().getXYPlot().getDataset().getItemCount(0)));
		assertEquals("Start", onEdt(() -> button(okno.getContentPane(), "Start").getText()));
		assertEquals(5, ((Siec) pole(okno, "siec")).iteracja);
	}

	@Test
	public void pauseKeepsTheIterationAndStartResumesIt() throws Exception {
		ustaw("Ilość iteracji - zakres 1 - 100 000", 1000);
		kliknij("Start");
		// Without a limit, split drops trailing empty pieces, so more than three pieces means at
		// least three markers whatever the text ends with.
		waitFor("three iterations", () -> wyniki.getText().split("Iteracja: ").length > 3, 5000);
		kliknij("Wstrzymaj");
		int n = iteracje();
		// The count must hold over 200 ms while paused; resuming must continue the same run, so
		// the header and "Iteracja: 1" each appear once.
		Thread.sleep(200);
		assertEquals(n, iteracje());
		kliknij("Start");
		waitFor("more iterations", () -> wyniki.getText().split("Iteracja: ").length - 1 > n + 2, 5000);
		String tekst = onEdt(() -> wyniki.getText());
		assertEquals(1, tekst.split("Rozmiar sieci").length - 1);
		assertEquals(1, tekst.split("Iteracja: 1\n").length - 1);
		kliknij("Zatrzymaj");
	}

	@Test
	public void stepModeRunsOneIterationPerPress() throws Exception {
		// In step mode Start runs one iteration and each Krok press one more; the 200 ms waits
		// show nothing runs on its own.
		run(() -> button(okno.getContentPane(), "Praca krokowa").setSelected(true));
		kliknij("Start");
		waitFor("the first step", () -> wyniki.getText().contains("Iteracja: 1\n"), 5000);
		Thread.sleep(200);
		assertEquals(1, iteracje());
		kliknij("Krok");
		waitFor("the second step", () -> wyniki.getText().contains("Iteracja: 2\n"), 5000);
		Thread.sleep(200);
		assertEquals(2, iteracje());
		assertNotNull(onEdt(() -> button(okno.getContentPane(), "Krok")));
	}

	@Test
	public void stopEndsTheRunAndCloseAsksFirst() throws Exception {
		ustaw("Ilość iteracji - zakres 1 - 100 000", 1000);
		kliknij("Start");
		waitFor("an iteration", () -> wyniki.getText().contains("Iteracja: 2\n"), 5000);
		kliknij("Zatrzymaj");
		int n = iteracje();
		Thread.sleep(200);
		assertEquals(n, iteracje());
		assertNotNull(onEdt(() -> button(okno.getContentPane(), "Start")));

		// Close first asks a question starting "Czy na pewno": Nie keeps the window displayable,
		// Tak disposes it.
		for (String odpowiedz : new String[] { "Nie", "Tak" }) {
			SwingUtilities.invokeLater(() -> button(okno.getContentPane(), "Zamknij").doClick());
			JDialog pytanie = showingDialog(5000);
			assertTrue(onEdt(() -> find(pytanie, javax.swing.JOptionPane.class, p -> true).getMessage().toString())
					.startsWith("Czy na pewno"));
			run(() -> button(pytanie.getContentPane(), odpowiedz).doClick());
			waitFor("the question to close", () -> !pytanie.isShowing(), 5000);
			assertEquals(odpowiedz.equals("Nie"), (boolean) onEdt(() -> okno.isDisplayable()));
		}
	}

	@Test
	public void seededRunRepeats() throws Exception {
		// With the seed button, two 20-iteration runs print identical text, including the seed
		// line.
		kliknij("Z ziarnem");
		String pierwszy = przebieg(20);
		assertTrue(pierwszy.contains("Ziarno: 12345678\n"));
		assertEquals(pierwszy, przebieg(20));
	}

	@Test
	public void highwayInRandomDirectionMovesAllTogether() throws Exception {
		// Without the fixed highway, each nonzero velocity must have the same angle as the first
		// within 1e-3; 70 subscribers move with the window's defaults.
		run(() -> button(okno.getContentPane(), "Stała autostrada").setSelected(false));
		przebieg(10);
		Siec siec = (Siec) pole(okno, "siec");
		double kat = Double.NaN;
		int ruchome = 0;
		for (Abonent a : siec.abonenci) {
			if (a.predkosc.x == 0 && a.predkosc.y == 0)
				continue;
			double k = Math.atan2(a.predkosc.y, a.predkosc.x);
			if (ruchome++ == 0)
				kat = k;
			assertEquals(kat, k, 1e-3);
		}
		assertEquals(70, ruchome);
	}

	@Test
	public void legendVisualisationSwitchAndSpeed() throws Exception {
		przebieg(2);
		SwingUtilities.invokeLater(() -> button(okno.getContentPane(), "Legenda").doClick());
		JDialog legenda = showingDialog(5000);
		assertEquals("Legenda do wizualizacji", legenda.getTitle());
		run(() -> legenda.setVisible(false));

		// After a run the panel has over 1000 pixels of the colour pikseleKomorek counts; clicking
		// the Wizualizacja checkbox leaves none.
		Cyrenor_2.PanelWizualizacji panel = find(okno.getContentPane(), Cyrenor_2.PanelWizualizacji.class, p -> true);
		assertTrue(pikseleKomorek(panel) > 1000);
		JCheckBox wizualizacja = (JCheckBox) onEdt(() -> button(okno.getContentPane(), "Wizualizacja"));
		run(() -> wizualizacja.doClick());
		assertEquals(0, pikseleKomorek(panel));

		// 5 iterations per second gives a 200 ms timer delay, 1000 / 5.
		ustaw("Ilość iteracji na sekundę (zakres 1-100)", 5);
		assertEquals(200, ((Timer) pole(okno, "timer")).getDelay());
	}

	int pikseleKomorek(javax.swing.JPanel panel) throws Exception {
		return onEdt(() -> {
			// Paints the panel into an offscreen image of its own size and counts pixels whose
			// RGB, with alpha masked off, equals that one colour.
			BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			panel.paint(img.getGraphics());
			int n = 0;
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					if ((img.getRGB(x, y) & 0xffffff) == 0x46b3d8)
						n++;
			return n;
		});
	}
}
