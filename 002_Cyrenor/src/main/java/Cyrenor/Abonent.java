/*
 * Holds one simulated subscriber: its id, the index of the cell it is in, its call state and type,
 * the iteration its current call lasts until, and, after borrowing a channel, the index of the
 * lending cell. Klaster moves and schedules subscribers, while Komorka keeps them in per-cell
 * lists and writes their state and borrow fields directly. Equality and hashing use id, call end,
 * cell, state and type, but ordering uses id alone.
 */
package Cyrenor;

import java.awt.geom.Point2D;

public class Abonent implements Comparable<Abonent>{

    /**
     * ZABLOKOWANY is set when neither the cell nor any neighbour has a free channel; such a
     * subscriber stays in the cell's idle list.
     */
    public static enum STAN {ROZMAWIAJACY, NIEROZMAWIAJACY, ZABLOKOWANY};
    public static enum TYP {STACJONARNY, WYBUCHU};

    private long id; // id abonenta
    private int polozenie; // id komorki na ktorej sie znajduje
    Point2D.Float pol2d;
    public int nr_kanalu_poz; //ktory kanal w komorce
    /**
     * Komorka indexes its cell list with this to give the channel back, so it only means something
     * while czyPozyczal is true; it is not reset to -1 afterwards.
     */
    public int nr_kom_pozyczajacej; // nr komorki --if czyPozyczal
    boolean czyPozyczal; // czy pozyczyl od sasiada
    /**
     * Komorka ends the call once the iteration number reaches or passes this value.
     */
    private int koniec_rozmowy; //numer iteracji do ktorej rozmowa aktualnie trwa
    private STAN stan;
    private TYP typ;

    /**
     * Every new subscriber starts idle, with no borrowed channel and no call end.
     */
    public Abonent(long id_abon, int pol, boolean czyWybuchu) {
        super();
        this.id = id_abon;
        this.polozenie = pol;
        this.pol2d = new Point2D.Float();
        this.koniec_rozmowy = 0;
        this.stan = STAN.NIEROZMAWIAJACY;

        if(czyWybuchu)
            this.typ = TYP.WYBUCHU;
        else
            this.typ = TYP.STACJONARNY;

        this.nr_kom_pozyczajacej = -1;
        this.czyPozyczal=false;
    }

    public int getPolozenie() {
        return polozenie;
    }

    public void setPolozenie(int polozenie) {
        this.polozenie = polozenie;
    }

    public STAN getStan() {
        return stan;
    }

    public void setStan(STAN stan) {
        this.stan = stan;
    }

    public TYP getTyp() {
        return typ;
    }

    public void setTyp(TYP typ) {
        this.typ = typ;
    }

    public Point2D.Float getPol2d() {
        return pol2d;
    }

    public void setPol2d(Point2D.Float pol2d) {
        this.pol2d = pol2d;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + koniec_rozmowy;
        result = prime * result + polozenie;
        result = prime * result + ((stan == null) ? 0 : stan.hashCode());
        result = prime * result + ((typ == null) ? 0 : typ.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Abonent other = (Abonent) obj;
        // Because call end, cell and state change during the run, equality and hash change for the
        // same subscriber as it moves or talks.
        if (id != other.id)
            return false;
        if (koniec_rozmowy != other.koniec_rozmowy)
            return false;
        if (polozenie != other.polozenie)
            return false;
        if (stan == null) {
            if (other.stan != null)
                return false;
        } else if (!stan.equals(other.stan))
            return false;
        if (typ == null) {
            if (other.typ != null)
                return false;
        } else if (!typ.equals(other.typ))
            return false;
        return true;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    //abonent zaczyna rozmawiac, podaj nowy czas zakonczenia rozmowy
    public void rozpocznijRozmowe(int koniec) {
        stan = STAN.ROZMAWIAJACY;
        this.koniec_rozmowy = koniec;
    }

    @Override
    public int compareTo(Abonent o1) {
        if(this.id == o1.id)
            return 0;
        if(this.id > o1.id)
            return 1;
        return -1;
    }

    public int getKoniec() {
        return koniec_rozmowy;
    }
}
