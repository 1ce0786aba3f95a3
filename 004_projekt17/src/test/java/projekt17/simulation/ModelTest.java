/*
 * Unit tests of the cellular model: channel borrowing between neighbouring cells, which side of a
 * cell a point leaves by, hand-over of a call when a Mobile moves, call duration, the range of
 * Poisson draws, and the wrapped grid that Simulation.start builds. The tests read the cells'
 * channels and neighbors collections directly and count listener callbacks with Counts.
 */
package projekt17.simulation;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Random;

import org.junit.Test;

import projekt17.simulation.Cell.Directions;

/** Rules of the model that a run rests on. */
public class ModelTest {

    /** A centre cell at (0, 0) with radius 10 and a neighbour on each side. */
    static Cell[] ring(int centreChannels, int neighbourChannels) {
        // Index 0 is the centre and index ordinal + 1 is its neighbour in that direction; the
        // neighbours' positions don't matter here, since only the centre's checkExit is tried.
        Cell[] c = new Cell[7];
        c[0] = new Cell(0, 0, 10, centreChannels);
        for (Directions d : Directions.values()) {
            c[d.ordinal() + 1] = new Cell(0, 0, 10, neighbourChannels);
            c[0].addNeighbor(d, c[d.ordinal() + 1]);
        }
        return c;
    }

    @Test
    public void requestBorrowsOnlyFromAdjacentCellsAndChannelGoesHome() {
        // (15, 8.66) is the down-right neighbour of a radius-10 hexagon at the origin: 1.5 × 10
        // across and 10 × √3 / 2 down, and far is a further step of the same size.
        Cell a = new Cell(0, 0, 10, 0), b = new Cell(15, 8.66, 10, 1), far = new Cell(30, 17.32, 10, 5);
        a.addNeighbor(Directions.DOWNRIGHT, b);
        b.addNeighbor(Directions.DOWNRIGHT, far);
        // addNeighbor also links the reverse direction, so b sees a as its up-left neighbour.
        assertSame(a, b.getNeighbor(Directions.UPLEFT));
        assertNull(a.borrowChannel());

        // a has no channel of its own, so it borrows b's only one; far is not adjacent to a, so
        // its 5 channels stay untouched and a second request fails.
        Channel c = a.requestChannel();
        assertSame(b, c.getOriginatingCell());
        assertTrue(b.channels.isEmpty());
        assertNull(a.requestChannel());
        assertEquals(5, far.channels.size());

        // The returned channel goes back to b, the cell it came from, not to a, where it was in
        // use.
        c.returnChannel();
        assertEquals(1, b.channels.size());
        assertTrue(a.channels.isEmpty());
    }

    @Test
    public void checkExitFindsTheNeighbourOnEachSide() {
        Cell[] c = ring(1, 1);
        Cell centre = c[0];
        // Points inside the hexagon give null; (-9, 0) lies inside, close to the left corner.
        assertNull(centre.checkExit(0, 0));
        assertNull(centre.checkExit(-9, 0));
        // points[i] lies just beyond the side facing the i-th direction, with y growing downward.
        double[][] points = { { 0, -9 }, { 9, -5 }, { 9, 5 }, { 0, 9 }, { -9, 5 }, { -9, -5 } };
        for (Directions d : Directions.values())
            assertSame(d.name(), c[d.ordinal() + 1], centre.checkExit(points[d.ordinal()][0], points[d.ordinal()][1]));
        // Just past the left corner, the sign of y decides between the two left neighbours: y = 1
        // gives down-left and y = -1 gives up-left; the same holds on the right.
        assertSame(c[Directions.DOWNLEFT.ordinal() + 1], centre.checkExit(-12, 1));
        assertSame(c[Directions.UPLEFT.ordinal() + 1], centre.checkExit(-12, -1));
        assertSame(c[Directions.DOWNRIGHT.ordinal() + 1], centre.checkExit(12, 1));
        assertSame(c[Directions.UPRIGHT.ordinal() + 1], centre.checkExit(12, -1));
    }

    /**
     * Counts each callback so the tests can check how many calls were blocked, succeeded or ended.
     */
    static class Counts implements StatisticsListener {
        int blocked, successful, ended;

        public void callBlocked() {
            blocked++;
        }

        public void callSuccessful() {
            successful++;
        }

        public void callEnded() {
            ended++;
        }
    }

    @Test
    public void handOverReleasesTheChannelAndAsksTheNewCell() {
        Cell a = new Cell(0, 0, 10, 1), b = new Cell(15, 8.66, 10, 1);
        a.addNeighbor(Directions.DOWNRIGHT, b);
        Counts n = new Counts();
        Mobile m = new Mobile(a, 12, 3, 0, 0);
        m.addListener(n);
        m.startCall(5);
        assertTrue(a.channels.isEmpty());
        // After this tick the call is in b: a's channel is back, b's is in use, and the two
        // successes are the start and the hand-over, with the call in a counted as ended.
        m.tick();
        assertEquals(1, a.channels.size());
        assertTrue(b.channels.isEmpty());
        assertTrue(m.hasChannel());
        assertEquals(2, n.successful);
        assertEquals(1, n.ended);

        Cell lonely = new Cell(15, 8.66, 10, 0);
        // A direct put links only one way; lonely has no channels, so the hand-over is blocked,
        // the call is dropped and a's channel still comes back.
        a.neighbors.put(Directions.DOWNRIGHT, lonely);
        Mobile dropped = new Mobile(a, 12, 3, 0, 0);
        dropped.addListener(n);
        dropped.startCall(5);
        dropped.tick();
        assertFalse(dropped.hasChannel());
        assertEquals(1, n.blocked);
        assertEquals(1, a.channels.size());
    }

    @Test
    public void callHoldsItsChannelForItsDuration() {
        Cell a = new Cell(0, 0, 10, 1);
        Counts n = new Counts();
        Mobile m = new Mobile(a, 0, 0, 0, 0);
        m.addListener(n);
        // A call of duration 2 holds its channel through the first tick and frees it on the
        // second.
        m.startCall(2);
        m.tick();
        assertTrue(m.hasChannel());
        m.tick();
        assertFalse(m.hasChannel());
        assertEquals(1, a.channels.size());
        // m takes a's only channel again, so other is blocked.
        m.startCall(1);
        Mobile other = new Mobile(a, 0, 0, 0, 0);
        other.addListener(n);
        other.startCall(1);
        assertFalse(other.hasChannel());
        assertEquals(1, n.blocked);
    }

    @Test
    public void poissonDrawStaysWithinZeroToN() {
        // A fixed seed makes the draws repeatable; the probabilities 0.05 and 1.0 test a low value
        // and the top of the range.
        Random r = new Random(3);
        for (double p : new double[] { 0.05, 1.0 }) {
            PoissonDistribution d = new PoissonDistribution(r, p);
            assertEquals(0, d.nextInt(0));
            for (int n : new int[] { 1, 5, 50 })
                for (int i = 0; i < 500; i++) {
                    int k = d.nextInt(n);
                    assertTrue(k >= 0 && k <= n);
                }
        }
    }

    @Test
    public void startBuildsAGridThatWrapsAround() throws Exception {
        Properties p = new Properties();
        p.load(getClass().getResourceAsStream("/projekt17/resources/simulation.properties"));
        // With no mobiles the grid is built and the run can be stopped at once.
        p.setProperty("NUM_MOBILES", "0");
        Simulation s = new Simulation();
        s.start(p);
        s.stop();
        // grid is private, so it is read through reflection.
        Field f = Simulation.class.getDeclaredField("grid");
        f.setAccessible(true);
        Cell[][] g = (Cell[][]) f.get(s);
        // These sizes are assumed to match CELLS_COLS and CELLS_ROWS in the default properties.
        int w = 10, h = 8;
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                assertEquals(6, g[x][y].neighbors.size());
        // Neighbours across the right and left edges, the top and bottom edges, and corners wrap
        // to the other side of the grid, so every cell has six neighbours.
        assertSame(g[0][3], g[w - 1][3].getNeighbor(Directions.DOWNRIGHT));
        assertSame(g[w - 1][3], g[0][3].getNeighbor(Directions.UPLEFT));
        assertSame(g[4][0], g[4][h - 1].getNeighbor(Directions.DOWN));
        assertSame(g[4][h - 1], g[4][0].getNeighbor(Directions.UP));
        assertSame(g[w - 1][0], g[0][h - 1].getNeighbor(Directions.DOWNLEFT));
        assertSame(g[0][h - 1], g[w - 1][0].getNeighbor(Directions.UPRIGHT));
        // From (4, 3), going down-right keeps row 3 while going down-left moves to row 4.
        assertSame(g[5][3], g[4][3].getNeighbor(Directions.DOWNRIGHT));
        assertSame(g[3][4], g[4][3].getNeighbor(Directions.DOWNLEFT));
    }
}
