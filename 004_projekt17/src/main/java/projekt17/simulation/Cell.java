/*
 * Models one hexagonal cell of a cellular network. A cell holds its own free channels, links to up
 * to six neighbours and lends channels to them. It also tells which neighbour a point has moved
 * into, and paints itself. A mobile asks its cell through requestChannel; when the cell has none
 * free, it asks each neighbour through borrowChannel, which never borrows further, so lending
 * reaches one hop only. A borrowed channel keeps its originating cell, so returning it refills the
 * lender. Coordinates describe a flat-topped hexagon of circumradius radius centred at (x, y),
 * with y growing downward as on screen.
 */
package projekt17.simulation;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Cell {

    public enum Directions {

        UP, UPRIGHT, DOWNRIGHT, DOWN, DOWNLEFT, UPLEFT;

        /**
         * Pairs each direction with the one 180 degrees away, so addNeighbor can set the reverse
         * link; the default branch is not reached by any of the six constants.
         */
        public Directions opposite() {
            switch (this) {
                case UP:
                    return DOWN;
                case UPRIGHT:
                    return DOWNLEFT;
                case DOWNRIGHT:
                    return UPLEFT;
                case DOWN:
                    return UP;
                case DOWNLEFT:
                    return UPRIGHT;
                case UPLEFT:
                    return DOWNRIGHT;
                default:
                    return null;
            }
        }
    };
    /**
     * Shared by all cells; each constructor call increments it first, so ids start at 1 and follow
     * creation order.
     */
    private static int idCounter;
    private int id;                                         // pomocnicze identyfikatory (debug)
    private final int initialChannels;                      // (debug)
    HashSet<Channel> channels = new HashSet<Channel>();     // zbiór wolnych kanałów przechowywanych w komórce
    HashSet<Mobile> mobiles = new HashSet<Mobile>();        // zbior obiektow klienckich obecnych w komorce
    /**
     * LinkedHashMap keeps the order in which directions were first put, which is the order
     * findFirstFreeChannel asks neighbours.
     */
    HashMap<Directions, Cell> neighbors = new LinkedHashMap<Directions, Cell>();
    /**
     * Centre coordinates and the distance from centre to each vertex of the hexagon.
     */
    double x, y, radius;

    public Cell(double x, double y, double radius, int numChannels) {
        initialChannels = numChannels;
        this.x = x;
        this.y = y;
        this.radius = radius;

        // Each channel created here records this cell as its origin, so it always returns to this
        // set.
        for (int i = 0; i < numChannels; i++) {
            channels.add(new Channel(this));
        }

        id = ++idCounter;
    }

    public void addChannel(Channel channel) {
        // Only a channel created by this cell may be given back, and the size check asserts it was
        // not already free here.
        assert channel.getOriginatingCell() == this;
        int before = channels.size();
        channels.add(channel);

        assert channels.size() == before + 1;
    }

    /**
     * Links both ways: after storing cell under dir, it stores this cell in cell under the
     * opposite direction unless that link exists, which ends the recursion after one extra call.
     */
    public void addNeighbor(Directions dir, Cell cell) {
        neighbors.put(dir, cell);

        if (cell.getNeighbor(dir.opposite()) != this) {
            cell.addNeighbor(dir.opposite(), this);
        }
    }

    public Cell getNeighbor(Directions dir) {
        return neighbors.get(dir);
    }

    public Channel requestChannel() {
        return requestChannel(true);
    }

    public Channel borrowChannel() {
        return requestChannel(false);
    }

    /**
     * Takes a free channel of this cell in the set's iteration order and removes it so no other
     * mobile gets it. If none is free, it asks neighbours when borrowing is allowed and otherwise
     * returns null, which callers count as a blocked call.
     */
    public Channel requestChannel(boolean borrowAllowed) {
        // jezeli w bierzacej komorce sa dostepne wolne kanaly, zwroc pierwszy z nich
        if (!channels.isEmpty()) {
            Iterator<Channel> it = channels.iterator();
            Channel c = it.next();
            it.remove();
            return c;
        // jezeli nie ma wolnych kanalow, przeszukaj komorki sasiednie
        } else if (borrowAllowed) {
            return findFirstFreeChannel();
            // zwroc pierwszy wolny kanal z komorek sasiednich
        } else {
            return null;
        }
    }

    /**
     * Neighbours lend in the order they were added, so a seeded run repeats.
     */
    private Channel findFirstFreeChannel() {
        for (Cell neighbor : neighbors.values()) {
            // borrowChannel passes false, so a neighbour with no free channel returns null instead
            // of asking its own neighbours.
            Channel c = neighbor.borrowChannel();
            if (c != null) {
                return c;
            }
        }
        return null;
    }
    public final static double SQRT3 = Math.sqrt(3);

    /**
     * Returns the neighbour whose hexagon holds (mx, my) once the point has left this cell, or
     * null while it is inside; the width is split into three vertical bands, each with its own
     * upper and lower edges. Example: centre (0, 0), radius 10, mx = -8 lies in the left band,
     * whose lower-left edge is at y = (mx + 10)·√3 ≈ 3.46, so my = 4 gives DOWNLEFT.
     */
    public Cell checkExit(double mx, double my) {
        // x0 - radius <= mx < x0 - radius/2
        if ((mx >= x - radius) && (mx < x - radius / 2)) {
            // y >= y' + ax + b1, gdzie b1 = sqrt(3)*radius // a = sqrt(3)
            if (my >= y + (mx - x) * SQRT3 + SQRT3 * radius) {
                return getNeighbor(Directions.DOWNLEFT);
            }
            // y < y' - ax - b2, gdzie b2 = sqrt(3)*radius // a = sqrt(3)
            if (my < y - (mx - x) * SQRT3 - SQRT3 * radius) {
                return getNeighbor(Directions.UPLEFT);
            }
        // x0 - radius/2 <= mx < x0 + radius/2
        } else if ((mx >= x - radius / 2.0) && (mx < x + radius / 2.0)) {
            // The flat top and bottom edges sit √3·radius/2, half the hexagon height, from the
            // centre.
            if (my >= y + (SQRT3 * radius)/2.0) {
                return getNeighbor(Directions.DOWN);
            }
            if (my < y - (SQRT3 * radius)/2.0) {
                return getNeighbor(Directions.UP);
            }
          // x0 + radius/2 <= mx < x0 + radius   
        } else if ((mx >= x + radius / 2.0) && (mx < x + radius)) {
            // Mirrors the left band: the edges slope the other way and meet the right vertex at (x
            // + radius, y).
            if (my >= y - (mx - x) * SQRT3 + SQRT3 * radius) {
                return getNeighbor(Directions.DOWNRIGHT);
            }
            if (my < y + (mx - x) * SQRT3 - SQRT3 * radius) {
                return getNeighbor(Directions.UPRIGHT);
            }
        } else if (mx < x - radius) {
            if (my >= y) {
                return getNeighbor(Directions.DOWNLEFT);
            } else {
                return getNeighbor(Directions.UPLEFT);
            }
        } else if (mx >= x - radius) {
            if (my >= y) {
                return getNeighbor(Directions.DOWNRIGHT);
            } else {
                return getNeighbor(Directions.UPRIGHT);
            }
        }
        return null;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getRadius() {
        return radius;
    }

    public int getId() {
        return id;
    }

    /**
     * Builds one cell with five channels and discards it.
     */
    public static void main(String[] args) {
        new Cell(5, 3, 5, 5);
    }

    /**
     * Fill runs from white when every own channel is free to red when none is, since green and
     * blue both equal the free fraction; the free count is drawn near the centre.
     */
    void paint(Graphics g) {
        g.setColor(new Color(1, 1.0f * channels.size() / initialChannels, 1.0f * channels.size() / initialChannels));
        // Seven points trace the six corners from the left vertex and repeat the first to close
        // the outline.
        g.fillPolygon(new int[]{(int) (x - radius), (int) (x - radius / 2.0), (int) (x + radius / 2.0), (int) (x + radius), (int) (x + radius / 2.0), (int) (x - radius / 2.0), (int) (x - radius)}, new int[]{(int) y, (int) (y + (SQRT3 * radius) / 2.0), (int) (y + (SQRT3 * radius) / 2.0), (int) y, (int) (y - (SQRT3 * radius) / 2.0), (int) (y - (SQRT3 * radius) / 2.0), (int) y}, 7);
        g.setColor(Color.GRAY);
        g.drawString("" + channels.size(), ((int) x) - 5, ((int) y) + 5);
    }

    @Override
    public String toString() {
        return "ID: " + id + ", x:" + x + " y:" + y;
    }
}
