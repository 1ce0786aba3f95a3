package projekt17.simulation;

public class Channel {

    /**
     * Komurka ktora pozyczyla kanal - od niej musi on zostac zwrocony
     */
    Cell originatingCell;

    public Channel(Cell cell) {
        this.originatingCell = cell;
    }

    /**
     * Goes back to the creating cell rather than to the cell the mobile is in now.
     */
    public void returnChannel() {
        assert originatingCell != null;
        originatingCell.addChannel(this);
    }

    public Cell getOriginatingCell() {
        return originatingCell;
    }
}
