package Cyrenor;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * One hex cell: its channel counter, its abonents split by talking state, and 7 neighbour ids that
 * wrap around at every edge.
 */
public class Komorka {

    /**
     * Index 0 is the cell itself; the loops below run over all of them.
     */
    private static final byte liczbaSasiadow = 7;
    public int id;
    private int rozmiarSieci;
    /**
     * Decremented only while positive, so it never drops below 0. A channel lent to another cell's
     * abonent is taken from this counter, not the borrower's.
     */
    public int wolneKanaly; // integer wskazujacy ilosc wolnych kanalow w komorce
    public LinkedList<Abonent> abonenciRozmawiajacy;
    /**
     * Also holds ZABLOKOWANY abonents.
     */
    public LinkedList<Abonent> abonenciNierozmawiajacy;
    private int[] sasiedzi;
    public Point2D.Float polozenie;
    public float promien;
    private int liczba_zablokowanych;

    Komorka(int id_kom, Point2D.Float pol, float prom, int liczbaKanalow, int roz) {

        this.id = id_kom;
        this.rozmiarSieci = roz;
        this.polozenie = pol;
        this.promien = prom;
        this.liczba_zablokowanych = 0;

        this.wolneKanaly = liczbaKanalow;
        this.abonenciRozmawiajacy = new LinkedList<Abonent>();
        this.abonenciNierozmawiajacy = new LinkedList<Abonent>();
        this.sasiedzi = new int[liczbaSasiadow];

        this.znajdzSasiadow();
    }


    public void znajdzSasiadow() {
        // Order is self, up, up-right, down-right, down, down-left, up-left. Column parity picks
        // the pattern because odd columns sit half a row lower. Edges wrap top to bottom and first
        // to last column, and the corners are patched afterwards.
        int reszta = id % rozmiarSieci;

        if(reszta % 2 != 0) {

            sasiedzi[0] = id;
            sasiedzi[1] = id - rozmiarSieci; /* gora */
            sasiedzi[2] = id + 1; /* prawo gora */
            sasiedzi[3] = id + rozmiarSieci + 1; /* prawo dol */
            sasiedzi[4] = id + rozmiarSieci; /* dol */
            sasiedzi[5] = id + rozmiarSieci - 1; /* lewo dol */
            sasiedzi[6] = id - 1; /* lewo gora */
        } else {
            sasiedzi[0] = id;
            sasiedzi[1] = id - rozmiarSieci; /* gora */
            sasiedzi[2] = id - rozmiarSieci + 1; /* prawo gora */
            sasiedzi[3] = id + 1; /* prawo dol */
            sasiedzi[4] = id + rozmiarSieci; /* dol */
            sasiedzi[5] = id - 1; /* lewo dol */
            sasiedzi[6] = id - rozmiarSieci - 1; /* lewo gora */
        }

        // In the top row id equals the column, so id % 2 is the column parity.
        if(id < rozmiarSieci) {
            if(id % 2 == 0) {
                sasiedzi[1] = rozmiarSieci * rozmiarSieci - rozmiarSieci + id; /* gora */
                sasiedzi[2] = rozmiarSieci * rozmiarSieci - rozmiarSieci + id + 1; /* prawo gora */
                // 3 bez zmian
                // 4 bez zmian
                // 5 bez zmian
                sasiedzi[6] = rozmiarSieci * rozmiarSieci - rozmiarSieci + id - 1; /* lewo gora */
            } else {
                sasiedzi[1] = rozmiarSieci * rozmiarSieci - rozmiarSieci + id; /* gora */
                // 3 bez zmian
                // 4 bez zmian
                // 5 bez zmian
            }
        }

        // rozmiarSieci*(rozmiarSieci-1) is even, so id % 2 is still the column parity.
        // rozmiarSieci - (n*n - id) is the same column in the top row, e.g. n=5 and id=22 give 2.
        if(id >= rozmiarSieci*(rozmiarSieci - 1)) {
            if(id % 2 == 0) {
                // 0 bez zmian
                // 1 bez zmian
                // 2 bez zmian
                // 3 bez zmian
                sasiedzi[4] = rozmiarSieci - (rozmiarSieci * rozmiarSieci - id);
                // 5 bez zmian
                // 6 bez zmian
            } else {
                // 0 bez zmian
                // 1 bez zmian
                // 2 bez zmian
                sasiedzi[3] = rozmiarSieci - (rozmiarSieci * rozmiarSieci - id) + 1;
                sasiedzi[4] = rozmiarSieci - (rozmiarSieci * rozmiarSieci - id);
                sasiedzi[5] = rozmiarSieci - (rozmiarSieci * rozmiarSieci - id) - 1;
                // 6 bez zmian
            }
        }

        // Left-column cells take their left neighbours from the last column, and right-column
        // cells take their right neighbours from column 0.
        for(int i = 0; i < rozmiarSieci; i++) {
            if(id == i * rozmiarSieci) {
                // 0 bez zmian
                // 1 bez zmian
                // 2 bez zmian
                // 3 bez zmian
                // 4 bez zmian
                sasiedzi[5] = id + rozmiarSieci - 1;
                sasiedzi[6] = id - 1;
            }

            if(id == i * rozmiarSieci + rozmiarSieci - 1) {
                // 0 bez zmian
                // 1 bez zmian
                sasiedzi[2] -= rozmiarSieci;
                sasiedzi[3] -= rozmiarSieci;
                // 4 bez zmian
                // 5 bez zmian
                //6 bez zmian
            }
        }

        /* Rozne inne poprawki */
        if(id == 0) {
            // 0 bez zmian
            // 1 bez zmian
            // 2 bez zmian
            // 3 bez zmian
            // 4 bez zmian
            // 5 bez zmian
            sasiedzi[6] = rozmiarSieci * rozmiarSieci - 1;
        }

        if(id == rozmiarSieci - 1) {
            // 0 bez zmian
            // 1 bez zmian
            sasiedzi[2] = (reszta % 2 != 0) ? 0 : rozmiarSieci * rozmiarSieci - rozmiarSieci;
            // 3 bez zmian
            // 4 bez zmian
            // 5 bez zmian
            //6 bez zmian

        }

        if(id == rozmiarSieci * rozmiarSieci - 1) {
            // 0 bez zmian
            // 1 bez zmian
            sasiedzi[2] = rozmiarSieci * rozmiarSieci - ((reszta % 2 != 0) ? 1 : 2) * rozmiarSieci;
            // 3 bez zmian
            // 4 bez zmian
            // 5 bez zmian
            // 6 bez zmian
        }

        if(id == rozmiarSieci*rozmiarSieci - rozmiarSieci) {
            // 0 bez zmian
            // 1 bez zmian
            // 2 bez zmian
            // 3 bez zmian
            // 4 bez zmian
            //5 bez zmian
            sasiedzi[6] = rozmiarSieci * rozmiarSieci - rozmiarSieci - 1;
        }

        // Any id still outside 0..n*n-1 is reported and replaced by cell 0, so lookups in lista
        // stay in range.
        for(int i = 0; i < liczbaSasiadow; i++) {
            if(sasiedzi[i] < 0 || sasiedzi[i] > rozmiarSieci*rozmiarSieci - 1) {
                System.out.println("Ilosc blednego zakresu: " + id + " :" + i + " :" + sasiedzi[i]);
                sasiedzi[i] = 0;
            }
        }
    }

    /**
     * nr must be 0..6.
     */
    public int getNumerSasiada(int nr) {
        return sasiedzi[nr];
    }

    //zakoncz rozmowy
    public void zakonczRozmowy(int nr_iter, LinkedList<Komorka> lista) {
        // Ends calls with koniec <= nr_iter and resets the per-iteration blocked counter. A
        // borrowed channel goes back to the lending cell.
        Iterator<Abonent> iter;
        liczba_zablokowanych = 0;
        //dodaj do nierozmawaijacych
        iter = abonenciRozmawiajacy.iterator();

        while (iter.hasNext()) {
            Abonent ab = iter.next();
            if(nr_iter >= ab.getKoniec()) {

                if(!ab.czyPozyczal) {
                    wolneKanaly += 1;
                    ab.setStan(Abonent.STAN.NIEROZMAWIAJACY);
                    this.abonenciNierozmawiajacy.add(ab);
                    iter.remove();

                }else {
                    // The list index is the lender's id, which matches its position because
                    // Klaster adds cells in id order.
                    lista.get(ab.nr_kom_pozyczajacej).wolneKanaly += 1;
                    ab.czyPozyczal = false;
                    ab.setStan(Abonent.STAN.NIEROZMAWIAJACY);
                    this.abonenciNierozmawiajacy.add(ab);
                    iter.remove();
                }
            }
        }
    }

    //przydziel do komorki
    public boolean przydzielDoKomorki(Abonent ab, LinkedList<Komorka> lista) {

        //abonent nie znajduje sie w tej komorce

        if(this.id != ab.getPolozenie())
            return false;

        // Returns false only when the abonent belongs to another cell. A talking abonent without a
        // free or borrowable channel is stored as ZABLOKOWANY and true is still returned, so
        // Klaster drops it from nieprzydzieleni.
        if(ab.getStan() == Abonent.STAN.ROZMAWIAJACY) {

            if(this.wolneKanaly <= 0) {

                // komorka jest pelna, sprobuj pozyczyc kanal od sasiada
                for(int i = 0; i < liczbaSasiadow; i++) {
                    // i = 0 is this cell, which has no free channel in this branch, so only
                    // neighbours can lend.
                    int sasiad = sasiedzi[i];
                    Komorka kom = lista.get(sasiad);
                    int ilosc_wolnych_kanalow_sasiada = kom.wolneKanaly;
                    if(ilosc_wolnych_kanalow_sasiada > 0) {
                        //pozycz kanal
                        kom.wolneKanaly--;
                        // Has no effect when ab is not in the list, as for an abonent arriving
                        // from another cell.
                        abonenciNierozmawiajacy.remove(ab);
                        ab.nr_kom_pozyczajacej = sasiad;
                        ab.czyPozyczal = true;
                        ab.setStan(Abonent.STAN.ROZMAWIAJACY);
                        this.abonenciRozmawiajacy.add(ab);
                        return true;
                    }
                }
                this.abonenciNierozmawiajacy.add(ab);
                ab.setStan(Abonent.STAN.ZABLOKOWANY); // nie ma kanalòw
                liczba_zablokowanych++;
                return true;
            }
            this.abonenciRozmawiajacy.add(ab); // komorka ma wolny kanal
            ab.setStan(Abonent.STAN.ROZMAWIAJACY);
            this.wolneKanaly--;

        } else {
            ab.setStan(Abonent.STAN.NIEROZMAWIAJACY);
            this.abonenciNierozmawiajacy.add(ab);
        }

        return true;
    }

    //przydziel kanal abonentowi // noraz sprawdz czy nie jest zablokowany
    public boolean przydzielKanal(Abonent ab, LinkedList<Komorka> lista) {

        //sprawdz czy mozesz pobrac
        if(this.wolneKanaly > 0) {
            // Own channel first; otherwise the first neighbour in order 0..6 with a free channel
            // lends one.
            this.wolneKanaly--;
            this.abonenciNierozmawiajacy.remove(ab);

            ab.setStan(Abonent.STAN.ROZMAWIAJACY);
            this.abonenciRozmawiajacy.add(ab);

            return true;
        }

        for (int i = 0; i < liczbaSasiadow; i++) {
            int sasiad = sasiedzi[i];
            Komorka kom = lista.get(sasiad);

            int ilosc_wolnych_kanalow_sasiada = kom.wolneKanaly;

            if(ilosc_wolnych_kanalow_sasiada > 0) {
                //pozycz kanal

                kom.wolneKanaly--;
                this.abonenciNierozmawiajacy.remove(ab);

                ab.nr_kom_pozyczajacej = sasiad;
                ab.czyPozyczal = true;
                ab.setStan(Abonent.STAN.ROZMAWIAJACY);
                this.abonenciRozmawiajacy.add(ab);
                return true;
            }
        }

        // Stays in the non-talking list, and false tells Klaster not to start the call.
        ab.setStan(Abonent.STAN.ZABLOKOWANY);
        liczba_zablokowanych++;
        return false;
    }

    //usuń abonentów, którzy zmienili komorkę
    public LinkedList<Abonent> usunAbonentow(LinkedList<Komorka> lista) {

        // Collects abonents whose polozenie no longer matches and releases any channel they hold,
        // own or borrowed. Their stan is kept, so a talking abonent asks for a channel in its new
        // cell.
        LinkedList<Abonent> out = new LinkedList<Abonent>();
        Iterator<Abonent> iter;

        iter = abonenciRozmawiajacy.iterator();

        while (iter.hasNext()) {

            Abonent ab = iter.next();

            if(this.id != ab.getPolozenie()) {
                out.add(ab);
                if(!ab.czyPozyczal)
                    wolneKanaly += 1;
                else {
                    ab.czyPozyczal = false;
                    lista.get(ab.nr_kom_pozyczajacej).wolneKanaly += 1;
                }
                iter.remove();
            }
        }

        Iterator<Abonent> itern = abonenciNierozmawiajacy.iterator();

        while(itern.hasNext()) {
            Abonent abon = itern.next();
            if(this.id != abon.getPolozenie()) {
                out.add(abon);
                itern.remove();
            }
        }

        return out;
    }

    public int getLiczba_zablokowanych() {
        return liczba_zablokowanych;
    }

    public void setLiczba_zablokowanych(int liczba_zablokowanych) {
        this.liczba_zablokowanych = liczba_zablokowanych;
    }
}
