/*
 * Builds the simulation app's window: parameters are edited as properties text, Start parses them
 * and hands them to Simulation, and the grid, chart and printed statistics are shown in tabs. The
 * text is loaded once from a bundled resource, and each Start re-parses it, so edits take effect
 * at the next start. The speed spinner pushes its value to the simulation's sleep time and is
 * reset from SLEEP_TIME on each Start.
 */
package projekt17;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

import projekt17.simulation.Simulation;

/**
 * The application's window: the parameters, Start, Stop and the speed on the left; the animated
 * grid, the chart and the printed statistics in tabs on the right.
 */
public class Projekt17View extends FrameView {

    /**
     * The simulation is itself a component, scrolled in the Grid tab, and also writes into output
     * and supplies the chart data.
     */
    private final Simulation simulation = new Simulation();
    private final JTextArea parameters = new JTextArea(12, 18);
    private final JTextArea output = new JTextArea();
    /**
     * No dataset until the first Start attaches one.
     */
    private final JFreeChart chart = ChartFactory.createXYLineChart("Simulation", "step", "value",
            null, PlotOrientation.VERTICAL, true, true, false);
    private final JSpinner speed;

    public Projekt17View(SingleFrameApplication app) {
        super(app);
        // Read as ISO-8859-1, the encoding Properties uses for stream input.
        try (InputStream in = getClass().getResourceAsStream("resources/simulation.properties")) {
            parameters.setText(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        // Starts at SLEEP_TIME, range 0 to 10000 ms in steps of 10; a missing or non-numeric
        // SLEEP_TIME throws NumberFormatException while the window is built.
        speed = new JSpinner(new SpinnerNumberModel(Integer.parseInt(load().getProperty("SLEEP_TIME")), 0, 10000, 10));
        // Every change, typed or set by Start, is passed on to the simulation as a long.
        speed.addChangeListener(e -> simulation.setSleep(((Number) speed.getValue()).longValue()));
        simulation.setPrinter(output);

        JButton start = new JButton("Start");
        start.addActionListener(e -> {
            Properties p = load();
            // The chart is given the collection the simulation returns after starting; resetting
            // the spinner also reaches setSleep through its listener.
            simulation.start(p);
            chart.getXYPlot().setDataset(simulation.getXYSeriesCollection());
            speed.setValue(Integer.parseInt(p.getProperty("SLEEP_TIME")));
        });
        JButton stop = new JButton("Stop");
        stop.addActionListener(e -> simulation.stop());

        JPanel buttons = new JPanel(new GridLayout(0, 2, 4, 4));
        buttons.add(start);
        buttons.add(stop);
        buttons.add(new JLabel("Sleep (ms):"));
        buttons.add(speed);
        JPanel controls = new JPanel(new BorderLayout());
        controls.add(new JScrollPane(parameters), BorderLayout.CENTER);
        controls.add(buttons, BorderLayout.SOUTH);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Grid", new JScrollPane(simulation));
        tabs.addTab("Chart", new ChartPanel(chart));
        tabs.addTab("Output", new JScrollPane(output));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, controls, tabs);
        split.setPreferredSize(new Dimension(1000, 650));
        setComponent(split);
    }

    /**
     * Parses the current text, so unsaved edits count; StringReader's checked IOException is
     * rethrown unchecked.
     */
    private Properties load() {
        Properties p = new Properties();
        try {
            p.load(new StringReader(parameters.getText()));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return p;
    }
}
