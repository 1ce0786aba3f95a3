/*
 * Drives the real application window through Swing: it launches it once with main, finds the
 * parameter text area, the output text area, the simulation component and the chart by their
 * content or type, then edits parameters and presses buttons on the event thread. Each test starts
 * a run by rewriting CELLS_COLS and SLEEP_TIME in the parameter text. It waits for output rows or
 * chart items to appear, then checks the rows, the chart dataset, the preferred width or the pace.
 * The static fields are shared by all tests, and the @After method presses Stop so that no run
 * carries into the next test.
 */
package projekt17;

import static org.junit.Assert.*;
import static swingtest.Gui.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import projekt17.simulation.NormalDistribution;
import projekt17.simulation.Simulation;

/** The jobs of the application's window, started the way main starts it. */
public class Projekt17ViewTest {

    static JFrame frame;
    static JTextArea parameters;
    static JTextArea output;
    static Simulation simulation;

    @BeforeClass
    public static void launch() throws Exception {
        Projekt17App.main(new String[0]);
        waitFor("the main window", () -> Projekt17App.getApplication().getMainFrame().isShowing(), 20000);
        frame = onEdt(() -> Projekt17App.getApplication().getMainFrame());
        // The parameter area is recognised by its default text beginning with the SEED=1 line, and
        // the output area by its header row, so both lookups depend on the texts the window starts
        // with.
        parameters = find(frame.getContentPane(), JTextArea.class, t -> t.getText().startsWith("SEED=1\n"));
        output = find(frame.getContentPane(), JTextArea.class, t -> t.getText().startsWith("step, blocked"));
        simulation = find(frame.getContentPane(), Simulation.class, s -> true);
        assertEquals("Cellular network simulation", frame.getTitle());
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, including failed ones, so the next test never finds a run still
        // going.
        click("Stop");
    }

    static void click(String text) throws Exception {
        run(() -> button(frame.getContentPane(), text).doClick());
    }

    static void start(String cols, String sleep) throws Exception {
        // Only digit values after these keys are replaced; the other parameter lines are left as
        // they are.
        run(() -> parameters.setText(parameters.getText().replaceAll("CELLS_COLS=\\d+", "CELLS_COLS=" + cols)
                .replaceAll("SLEEP_TIME=\\d+", "SLEEP_TIME=" + sleep)));
        click("Start");
    }

    static int rows() throws Exception {
        return onEdt(() -> output.getText().split("\n").length);
    }

    static XYDataset chart() throws Exception {
        return onEdt(() -> find(frame.getContentPane(), ChartPanel.class, c -> true).getChart().getXYPlot().getDataset());
    }

    @Test
    public void startAnimatesGridAndFillsChartAndRows() throws Exception {
        int before = rows();
        start("10", "10");
        // Waits for at least five lines beyond those present before Start, since earlier runs
        // leave their rows in the output area.
        waitFor("five steps", () -> output.getText().split("\n").length >= before + 5, 10000);
        // (?s) lets .* span line breaks, so this only requires consecutive rows "1, a, b" and "2,
        // a, b" somewhere in the text.
        assertTrue(onEdt(() -> output.getText()).matches("(?s).*\n1, \\d+, \\d+\n2, \\d+, \\d+\n.*"));
        XYDataset data = chart();
        assertSame(simulation.getXYSeriesCollection(), data);
        assertEquals(3, data.getSeriesCount());
        assertTrue(data.getItemCount(0) >= 5);
        // The width scales with the column count: 10 columns give 400 here and 4 columns give 160
        // below, which is 40 per column.
        assertEquals(400, simulation.getPreferredSize().width);
    }

    @Test
    public void stopAppendsTheAverageAndEndsTheRun() throws Exception {
        start("10", "10");
        waitFor("three steps", () -> simulation.getXYSeriesCollection().getItemCount(0) >= 3, 10000);
        click("Stop");
        String text = onEdt(() -> output.getText());
        // Searching back from length - 2 skips a trailing line break, so the substring is the last
        // real line even when the text ends with a newline.
        assertTrue(text.substring(text.lastIndexOf("\n", text.length() - 2) + 1).startsWith("Average blocked calls:"));
        int n = rows();
        // After Stop no row may be appended: the count read 200 ms later must be unchanged.
        Thread.sleep(200);
        assertEquals(n, rows());
    }

    @Test
    public void speedControlChangesThePaceOfARun() throws Exception {
        start("10", "10");
        JSpinner speed = find(frame.getContentPane(), JSpinner.class, s -> true);
        assertEquals(10, ((Number) speed.getValue()).intValue());
        waitFor("three steps", () -> simulation.getXYSeriesCollection().getItemCount(0) >= 3, 10000);
        // Raising the spinner from 10 to 600 slows the running simulation; after 50 ms to take
        // effect, at most one more row may appear in the next 400 ms.
        run(() -> speed.setValue(600));
        Thread.sleep(50);
        int n = rows();
        Thread.sleep(400);
        assertTrue(rows() <= n + 1);
        // Restores the spinner to 10 for the tests that follow.
        run(() -> speed.setValue(10));
    }

    @Test
    public void startAgainShowsTheNewRun() throws Exception {
        start("10", "10");
        waitFor("a step", () -> simulation.getXYSeriesCollection().getItemCount(0) >= 1, 10000);
        XYDataset first = chart();
        click("Stop");
        start("4", "10");
        XYDataset second = chart();
        // A new run must bring a new dataset, and its first x value of 1 shows the step count
        // starts over.
        assertNotSame(first, second);
        assertSame(simulation.getXYSeriesCollection(), second);
        assertEquals(160, simulation.getPreferredSize().width);
        waitFor("steps of the new run", () -> second.getItemCount(0) >= 2, 10000);
        assertEquals(1, second.getXValue(0, 0), 0);
    }

    static String firstRows(int n) throws Exception {
        // Remembers where the text ends so that only rows of this run are returned, cut to the
        // first n lines.
        int from = onEdt(() -> output.getText().length());
        click("Start");
        waitFor(n + " steps", () -> simulation.getXYSeriesCollection().getItemCount(0) >= n, 10000);
        click("Stop");
        return String.join("\n", Arrays.copyOf(onEdt(() -> output.getText().substring(from)).split("\n"), n));
    }

    @Test
    public void theSameSeedRepeatsTheRun() throws Exception {
        String defaults = onEdt(() -> parameters.getText());
        try {
            run(() -> parameters.setText("SEED=7\nCELLS_COLS=8\nCELLS_ROWS=6\nCELL_RADIUS=25\nNUM_CHANNELS=3\n"
                    + "NUM_MOBILES=300\nSLEEP_TIME=10\nPROBABILITY=0.1\nMEAN=10\nVARIANCE=6\n"));
            // With the same seed, two runs must produce the same first 20 rows.
            assertEquals(firstRows(20), firstRows(20));
        } finally {
            // Restores the default parameters in finally, so later tests run with them even if
            // this one fails.
            run(() -> parameters.setText(defaults));
        }
    }

    @Test
    public void normalDistributionPrintsAHistogramOfAThousandDraws() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            NormalDistribution.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the output is split correctly whatever line separator
        // the platform uses.
        String[] lines = buf.toString().trim().split("\\R");
        assertEquals(100, lines.length);
        int sum = 0;
        for (String l : lines)
            sum += Integer.parseInt(l);
        // Each of the 100 lines is a bin count, so the counts must add up to the 1000 draws.
        assertEquals(1000, sum);
    }
}
