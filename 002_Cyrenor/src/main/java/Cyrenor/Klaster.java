/*
 * Runs a cellular-network simulation on a square grid of hexagonal cells: the constructor lays out
 * rozmiarSieci×rozmiarSieci Komorka objects row by row and creates stationary and explosive
 * subscribers, all starting in the unassigned list. Each call to nastepna_iteracja advances one
 * step: explosive subscribers hop to a neighbour or stay, cells end finished calls and hand back
 * subscribers no longer in them, those are placed in their current cell, every cell starts a
 * Poisson-drawn number of new calls with normally distributed lengths, and blocked subscribers are
 * counted. One Random serves all draws, so a fixed seed replays the whole run.
 */
package Cyrenor;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

public class Klaster {

    public int rozmiarSieci = 0;
    public int liczbaKanalow = 0;
    public int liczbaAbonWyb = 0;
    public int liczbaAbonSt = 0;
    public int liczbaAbonRoz = 0;
    public int liczbaKrokow = 0;
    public int liczbaIteracji = 0;
    public float prawd;
    int numer_iteracji;
    private int liczba_zab;
    private int komorka_startowa;

    public int rozmiarX; // szerokosc planszy
    public int rozmiarY; // wysokosc planszy

    public LinkedList<Abonent> listaAbonentow = null; // LinkedList<Abonent>
    public LinkedList<Komorka> komorki = null; // LinkedList<Komorka>
    public LinkedList<Abonent> nieprzydzieleni;

    //rozklad normalny dla losowania czasu rozmow abonentow
    private float odchylenie_standardowe;
    private float srednia;
    Random random;

    private static final long serialVersionUID = 1L;

    public Klaster(int roz_sieci, int liczbaKanalow, int liczbaIteracji, int liczbaAbonWyb, int komorkaStartowa, int liczbaAbonSt, float prawd, float odchylenie, float srednia, Long ziarno) {
        rozmiarX = 400; // szerokosc planszy
        rozmiarY = 400; // wysokosc planszy

        this.rozmiarSieci = roz_sieci;
        this.liczbaKanalow = liczbaKanalow;
        this.liczbaIteracji = liczbaIteracji;
        this.liczbaAbonWyb = liczbaAbonWyb;
        this.liczbaAbonSt = liczbaAbonSt;
        this.numer_iteracji = 0;
        this.prawd = prawd;
        System.out.println(this.prawd);

        this.odchylenie_standardowe = odchylenie;
        this.srednia = srednia;

        if(ziarno == null)
            random = new Random();
        else
            random = new Random(ziarno);

        //komorka startowa abonentow wybuchowych
        if(komorkaStartowa != -1) {
            // komorkaStartowa == -1 draws a random cell. A komorkaStartowa past the last cell falls back
            // to the middle one, e.g. rozmiarSieci 10 gives cell 50.
            this.komorka_startowa = komorkaStartowa;
            if(this.komorka_startowa >= roz_sieci * roz_sieci)
                this.komorka_startowa = (roz_sieci * roz_sieci / 2);
        } else this.komorka_startowa = random.nextInt(roz_sieci * roz_sieci);

        listaAbonentow = new LinkedList<Abonent>();
        nieprzydzieleni = new LinkedList<Abonent>();
        komorki = new LinkedList<Komorka>();

        // promien i odleglosc w x, odleglosc w y
        float promien = (float)(rozmiarY / (Math.sqrt(3) * (roz_sieci + 0.5)));
        float factorX = promien * 1.5f;
        float factorY = (float)(Math.sqrt(3) * promien);


        liczba_zab = 0;

        for(int i = 0; i < roz_sieci; i++) {
            for(int j = 0;j < roz_sieci; j++) {

                // Odd columns sit half a row lower, which forms the staggered hex layout, and the
                // x offset centres the columns on the 400-wide board.
                Point2D.Float point2d = new Point2D.Float(factorX * j + (promien/1.35f) + ((rozmiarX - roz_sieci*factorX) / 2),
                        factorY * (i + 0.5f) + (factorY / 2) * (j % 2));
                // Cell ids run row by row, so each id equals its index in komorki; the neighbour
                // lists and lista.get calls depend on that.
                Komorka kom = new Komorka(roz_sieci * i + j, point2d, promien, liczbaKanalow, roz_sieci);
                komorki.add(kom);
            }
        }

        //dodaj abonentow
        for(int i = 0; i < liczbaAbonSt; i++) {
            int polozenie_kom = this.losujKomorkeStartowa();
            listaAbonentow.add(new Abonent(i, polozenie_kom,false));
        }
        for(int i = 0; i < liczbaAbonWyb; i++) {
            // Explosive subscribers get ids after the stationary ones and all start in the same
            // cell.
            listaAbonentow.add(new Abonent(i+liczbaAbonSt, komorka_startowa,true));
        }

        // Every subscriber begins unassigned, so the first iteration places all of them through
        // przydzielDoKomorki.
        nieprzydzieleni.addAll(listaAbonentow);
    }


    public void nastepna_iteracja() {
        this.numer_iteracji++;

        // rusz abonentami wybuchowymi
        ListIterator<Abonent> iterator = listaAbonentow.listIterator();

        while(iterator.hasNext()) {
            Abonent ab = iterator.next();

            if(ab.getTyp() == Abonent.TYP.WYBUCHU) {
                // nextInt(7) yields 0..6, and neighbour index 0 is the cell itself, so the
                // subscriber stays put with chance 1/7.
                int nowe_polozenie = random.nextInt(6+1);
                // znajdz nowa komorke
                Komorka komorka = komorki.get(ab.getPolozenie());
                ab.setPolozenie(komorka.getNumerSasiada(nowe_polozenie));
            }
        }

        //przejdz po komorkach i zakoncz rozmowy
        ListIterator<Komorka> iterk = komorki.listIterator();

        while(iterk.hasNext()) {
            Komorka kom = iterk.next();
            // Finished calls are ended before usunAbonentow runs so each returns its own or
            // borrowed channel once; usunAbonentow then frees the channels of talkers that moved
            // and returns every moved subscriber.
            kom.zakonczRozmowy(this.numer_iteracji, komorki);
            //zbierz wszystkich abonentow ktorzy zmienili komorke
            nieprzydzieleni.addAll(kom.usunAbonentow(komorki));
        }

        //przydziel abonentow do komorek

        ListIterator<Abonent> itern = nieprzydzieleni.listIterator();

        while(itern.hasNext()) {
            Abonent ab = itern.next();
            boolean czyPrzydzielonyDoKomorki = false;

            iterk = komorki.listIterator();

            while(iterk.hasNext()) {

                Komorka kom = iterk.next();

                // przydzielDoKomorki returns false only when the cell id differs from the
                // subscriber's position, so the first true is its own cell, where a talker keeps a
                // free or borrowed channel or becomes blocked.
                if(kom.przydzielDoKomorki(ab, komorki)) {
                    czyPrzydzielonyDoKomorki = true;
                    break;
                }
            }
            if(czyPrzydzielonyDoKomorki)
                itern.remove();
        }

        // Calls may last at most the remaining iterations; with liczbaIteracji 100 at iteration 10
        // this is 91. It must stay at least 1, since a zero modulus below throws
        // ArithmeticException.
        int maxDlugoscRozmowy = (liczbaIteracji - numer_iteracji + 1);

        iterk = komorki.listIterator();

        while(iterk.hasNext()) {
            Komorka kom = iterk.next();

            LinkedList<Abonent> nowe_roz = new LinkedList<Abonent>();
            LinkedList<Abonent> nierozmawiajacy = new LinkedList<Abonent>();
            Collections.sort(nierozmawiajacy);
            // Working copy, so picked subscribers can be removed without touching the cell's idle
            // list, which przydzielKanal edits.
            nierozmawiajacy.addAll(kom.abonenciNierozmawiajacy);

            // losuj ilosc nowych rozmawiajacych
            int liczba_nowych_rozmow = this.ileRozmow(kom.abonenciNierozmawiajacy.size());
            System.out.println("l: " + liczba_nowych_rozmow);

            while(liczba_nowych_rozmow > 0) {
                //losuj abonentow, ktorzy teraz rozpoczna rozmowe
                int idx = random.nextInt(nierozmawiajacy.size());
                nowe_roz.add(nierozmawiajacy.remove(idx));
                liczba_nowych_rozmow--;
            }

            ListIterator<Abonent> iternr = nowe_roz.listIterator();

            while(iternr.hasNext()) {
                Abonent abon = iternr.next();

                // The int cast applies before %: a draw of 95.7 with a maximum of 91 gives 95 % 91
                // = 4, so the call ends at iteration 14 when the current one is 10.
                int czas = (int)Math.abs(random.nextGaussian() * odchylenie_standardowe + srednia) % (maxDlugoscRozmowy);
                czas += numer_iteracji;

                //komorka przydziela kanal
                if(kom.przydzielKanal(abon, komorki)) {
                    abon.rozpocznijRozmowe(czas);
                }
            }
        }

        //zlicz zablokowanych

        int sumaZ = 0, sumaR = 0, sumaN = 0;
        iterk = komorki.listIterator();

        while(iterk.hasNext()) {
            Komorka kom = iterk.next();
            Iterator<Abonent> iter1 = kom.abonenciNierozmawiajacy.iterator();
            while(iter1.hasNext()) {
                Abonent ab = iter1.next();
                if(ab.getStan() == Abonent.STAN.ZABLOKOWANY)
                    sumaZ++;
                if(ab.getStan() == Abonent.STAN.ROZMAWIAJACY)
                    sumaR++;
                if(ab.getStan() == Abonent.STAN.NIEROZMAWIAJACY)
                    sumaN++;
            }

            Iterator<Abonent> iter2 = kom.abonenciRozmawiajacy.iterator();
            while(iter2.hasNext()) {
                Abonent ab = iter2.next();
                if(ab.getStan() == Abonent.STAN.ZABLOKOWANY)
                    sumaZ++;
                if(ab.getStan() == Abonent.STAN.ROZMAWIAJACY)
                    sumaR++;
                if(ab.getStan() == Abonent.STAN.NIEROZMAWIAJACY)
                    sumaN++;
            }
        }

        // Only the blocked total is kept for getLiczbaZablokowanych.
        liczba_zab = sumaZ;
    }

    /**
     * Draws how many of n idle subscribers start a call, from a Poisson distribution with mean
     * prawd*n cut off at n: it builds the cumulative P[0..n], draws d uniformly in [0, P[n]) and
     * returns the first k with d <= P[k]. With n 2 and prawd 0.5, P is 0.368, 0.736, 0.920, so d
     * 0.5 gives 1.
     */
    private int ileRozmow(int liczbaNieRoz) {

        //pobierz pkt na dystrybuancie
        float lambda = this.prawd * liczbaNieRoz;
        System.out.println("lambda: " + lambda);
        double[] P = new double[liczbaNieRoz+1];
        double dystrybuanta = 0;
        int ile = liczbaNieRoz;

        // oblicz dystrybuante na podstawie wartosci syumy rozkladu Poissona
        double suma = 0;
        // Each step adds lambda^k/k! to the running sum and scales it by e^-lambda; with n 0 the
        // only entry is 1, so the result is 0.
        for(int k = 0; k <= liczbaNieRoz; k++) {
            suma += Math.pow(lambda, k) / this.silniad(k);
            dystrybuanta = Math.exp(-lambda) * suma;
            P[k] = dystrybuanta;
        }

        //wylosuj jedna z wpartosci wybierz i-ta
        float d = 0.0f;

        if(0.0f == (float)dystrybuanta)
            d = 0.0f;
        else if((float)dystrybuanta < 0.0f) // dystrybuanta musi byc zawsze dodatnia
            d = random.nextFloat() * (0.0f - (float)dystrybuanta) + (float)dystrybuanta; //liczby z przedzialu (-d, 0)
        else d = random.nextFloat() * ((float)dystrybuanta - 0.0f) + 0.0f;  //liczby <0;d)

        for(int k=0; k<=liczbaNieRoz; k++) {
            if(d<=P[k]) {
                ile = k; // liczba abonentow ktora rozpocznie teraz rozmowe
                break;
            }
        }
        return ile;
    }

    /**
     * Uses double so factorials from 13! up, which exceed int, are still computed.
     */
    public static double silniad(int k){
        double silnia = 1.0;
        for(int i = 1; i <= k; i++)
            silnia *= i;
        return silnia;
    }

    public LinkedList<Komorka> getKomorki() {
        return komorki;
    }

    public void setKomorki(LinkedList<Komorka> komorki) {
        this.komorki = komorki;
    }

    /**
     * Uniform over all rozmiarSieci² cell ids.
     */
    public int losujKomorkeStartowa() {
        return random.nextInt(this.rozmiarSieci*this.rozmiarSieci);
    }

    public int getLiczbaZablokowanych() {
        return liczba_zab;
    }
}
