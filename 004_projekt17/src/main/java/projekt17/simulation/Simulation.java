/*
 * Runs and draws a hexagonal cellular network simulation on a background thread and gathers call
 * statistics for charts and a text log. start reads settings from a Properties object, builds a
 * grid of cells wrapped at its edges, puts every mobile at the first cell's centre and starts the
 * thread. run then repeats tick, repaint and a pause until stop or another start clears working.
 * Mobiles report to this panel as a StatisticsListener, and saveStatistics turns those counts into
 * one point per step in each series.
 */
package projekt17.simulation;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Simulation extends JPanel implements Runnable, StatisticsListener {

    private Random random;
    private Cell[][] grid;
    private HashSet<Mobile> mobiles;
    Properties properties;
    Thread thread = null;
    /**
     * Written from other threads and read by the worker loop; volatile makes each change visible
     * to the running loop.
     */
    transient volatile long sleep = 0;
    transient volatile boolean working = false;

    public void stop() {
        working = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        thread = null;

        if (textArea != null) {
            // Average blocked calls per step over the whole run.
            textArea.append("Average blocked calls:" + (1.0*allBlockedCalls)/step + " \n");
        }
    }

    public void start(Properties p) {
        // Ends the previous run's loop and waits for its thread before any shared state is
        // rebuilt.
        working = false;

        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        step = 0;
        properties = p;
        // Reads SEED, CELLS_COLS, CELLS_ROWS, CELL_RADIUS, NUM_CHANNELS, NUM_MOBILES, SLEEP_TIME,
        // PROBABILITY, MEAN and VARIANCE; a missing or non-numeric value throws before a new
        // thread starts. Both distributions and the mobile velocities draw from this one seeded
        // generator.
        random = new Random(Long.parseLong(p.getProperty("SEED")));
        int width = Integer.parseInt(p.getProperty("CELLS_COLS"));
        int height = Integer.parseInt(p.getProperty("CELLS_ROWS"));
        int r = Integer.parseInt(p.getProperty("CELL_RADIUS"));
        // Drawing is shifted by one radius so the left and top halves of the first cells stay
        // visible.
        translate = r;
        numChannels = Integer.parseInt(p.getProperty("NUM_CHANNELS"));
        numMobiles = Integer.parseInt(p.getProperty("NUM_MOBILES"));
        numCells = width * height;
        sleep = Long.parseLong(p.getProperty("SLEEP_TIME"));
        mobiles = new LinkedHashSet<Mobile>();
        grid = null;
        usedChannels = 0;
        blockedCalls = 0;
        allBlockedCalls = 0;
        blockedSeries = new XYSeries("blocked calls");
        usedChannelsSeries = new XYSeries("used channels");
        allBlockedSeries = new XYSeries("blocked calls(average");
        // Cleared so the next getXYSeriesCollection call wraps the new series.
        seriesCollection = null;
        
        System.out.println(p);

        pDist = new PoissonDistribution(
                random,
                Double.parseDouble(p.getProperty("PROBABILITY")));

        nDist = new NormalDistribution(
                random,
                Integer.parseInt(p.getProperty("MEAN")),
                Integer.parseInt(p.getProperty("VARIANCE")));

        // Width allows 2·radius per column; height adds half the column count to the rows, since
        // each column sits √3·radius/2 lower than the one before. Example: 4 columns, 3 rows,
        // radius 10 gives 80 by 86 pixels.
        setPreferredSize(new Dimension(width * r * 2, (int) ((height + width / 2) * r * Cell.SQRT3)));
        revalidate();
        /**
         *  tworzenie siatki komórek
         */
        grid = new Cell[width][height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Columns are 1.5·radius apart and each is shifted down by half a hexagon height,
                // so the hexagons tile without gaps.
                grid[x][y] = new Cell(x * (3 * r / 2.0), y * Cell.SQRT3 * r + ((x * Cell.SQRT3 * r) / 2.0), r, numChannels);
            }
        }

        /**
         * przypisanie komórkom sąsiadów
         */
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Indices wrap by modulo, so the grid forms a torus; addNeighbor also sets the
                // reverse UPLEFT, UP and UPRIGHT links, so each cell gets all six.
                grid[x][y].addNeighbor(Cell.Directions.DOWNRIGHT, grid[(x + 1) % width][y]);
                grid[x][y].addNeighbor(Cell.Directions.DOWN, grid[x][(y + 1) % height]);
                grid[x][y].addNeighbor(Cell.Directions.DOWNLEFT, grid[x - 1 < 0 ? width - 1 : x - 1][(y + 1) % height]);
            }
        }

        /**
         * tworzenie mobil w jednej komorce
         */
        for (int i = 0; i < numMobiles; i++) {
            Mobile m = new Mobile(grid[0][0],
                    Math.signum(random.nextGaussian())*(random.nextDouble() * 3),
                    Math.signum(random.nextGaussian())*(random.nextDouble() * 3), grid[0][0].getX(), grid[0][0].getY());
            
            m.addListener(this);
            mobiles.add(m);
        }
        working = true;
        thread = new Thread(this);
        thread.start();
    }
    private int step;
    int translate;
    PoissonDistribution pDist;
    NormalDistribution nDist;
    int numChannels;
    int numMobiles;
    int numCells;

    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    /**
     * Krokowanie (jednostowy) modelu
     */
    private void tick() {
        // blockedCalls counts this step only, while allBlockedCalls keeps the run total.
        step++;
        blockedCalls = 0;
        for (Mobile mobile : mobiles) {
            mobile.tick();
        }

        // A copy holding only idle mobiles; removing from it leaves the real set intact.
        ArrayList<Mobile> mobilesClone = new ArrayList<Mobile>();
        mobilesClone.addAll(mobiles);
        for (Iterator<Mobile> it = mobilesClone.iterator(); it.hasNext();) {
            Mobile mobile = it.next();
            if (mobile.hasChannel()) {
                it.remove();
            }
        }
        // The number of new calls follows a Poisson law with mean idle count × PROBABILITY, capped
        // at the idle count.
        int numCalls = pDist.nextInt(mobilesClone.size());
        for (int i = 0; i < numCalls; i++) {
            // Removing each chosen mobile sends every new call to a different idle one; the added
            // 1 makes each duration at least 2 ticks.
            mobilesClone.remove(random.nextInt(mobilesClone.size())).startCall(nDist.nextInt() + 1);
        }
        saveStatistics();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.translate(translate, translate);
        // grid stays null until the first start, and any exception while drawing ends this paint
        // pass without output.
        try {
            for (int y = 0; y < grid[0].length; y++) {
                for (int x = 0; x < grid.length; x++) {
                    grid[x][y].paint(g);
                }
            }
            for (Iterator<Mobile> it = mobiles.iterator(); it.hasNext();) {
                Mobile mobile = it.next();
                mobile.paint(g);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        // Checked once per loop, so stop waits for the current tick and sleep to finish.
        while (working) {
            tick();
            repaint();
            try {
                // sleep is read again on each loop, so setSleep changes the speed of a running
                // simulation.
                Thread.sleep(sleep);
            } catch (InterruptedException ex) {
                Logger.getLogger(Simulation.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    private int usedChannels = 0;
    private int blockedCalls = 0;
    private int allBlockedCalls = 0;
    
    JTextArea textArea;
    
    XYSeries blockedSeries;
    XYSeries usedChannelsSeries;
    XYSeries allBlockedSeries;
    XYSeriesCollection seriesCollection;

    public XYSeriesCollection getXYSeriesCollection() {
        if (seriesCollection == null) {
            seriesCollection = new XYSeriesCollection();
            seriesCollection.addSeries(blockedSeries);
            seriesCollection.addSeries(usedChannelsSeries);
            seriesCollection.addSeries(allBlockedSeries);
        }
        return seriesCollection;
    }

    @Override
    public void callBlocked() {
        blockedCalls++;
        allBlockedCalls++;
    }

    @Override
    public void callSuccessful() {
        usedChannels++;

    }

    @Override
    public void callEnded() {
        usedChannels--;
    }

    private void saveStatistics() {
        // The true argument fires a series change event so attached charts redraw.
        blockedSeries.add(step, blockedCalls,true);
        allBlockedSeries.add(step,1.0*allBlockedCalls/step,true);
        // Percentage of all channels in the network that are in use. Example: 9 cells with 10
        // channels each and 45 in use gives 50.
        usedChannelsSeries.add(step, 100.0 * usedChannels / (numCells * numChannels),true);
        
        if (textArea != null) {
            textArea.append(step + ", " + blockedCalls + ", " + usedChannels + "\n");
        }
    }
    
    public void setPrinter(JTextArea ta) {
        // The header names the columns that saveStatistics writes on each step.
        textArea = ta;
        textArea.append("step, blocked calls, used channels\n");
    }
}
