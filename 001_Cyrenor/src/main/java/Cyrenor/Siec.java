/*
 * Runs the cellular network simulation. The constructor lays out an N by N grid of offset cells
 * and scatters stationary and moving abonents, all starting unassigned. Each nastepnyKrok call
 * moves and wraps abonents, then ends expired calls and evicts out-of-range abonents. It then
 * attaches unassigned abonents to a cell, starts a Poisson-distributed number of new calls per
 * cell and refreshes the statistics read through the getters. The one Random, seeded when ziarno
 * is given, drives every draw.
 */
package Cyrenor;

import java.awt.geom.Point2D;
import java.math.BigInteger;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

public class Siec {

	public LinkedList<Abonent> abonenci; // kolejka abonentów w sieci
											// (rozmawiających i nierozmawiających)
	public LinkedList<Komorka> komorki; // komórki
	public LinkedList<Abonent> nieprzydzieleni; // abonenci
												// niedopasowani
												// do
												// ŻADNEJ
												// komórki

	public int rozmiarX;
	public int rozmiarY;
	public int rozmiarNxN;

	public int iteracja;

	public float prawd;
	public float mean;
	public float deviation;
	int maxDlugoscRozmowy = 20;
	
	private int liczbaRozmawiajacych;
	private int liczbaZablokowanych;
	private int potrzebnaLiczbaKanalow;
	private int maksPotrzebnaLiczbaKanalow;

	Random rand;

	public Siec(int rx, int ry, int rozm, float p, float m, float d,
			int liczbaAbon, float prop, float wypelnienie, int liczbaKanalow,
			int szerAuto, boolean autoStac, int czasRozm, Long ziarno) {
		abonenci = new LinkedList<Abonent>();
		komorki = new LinkedList<Komorka>();
		nieprzydzieleni = new LinkedList<Abonent>();
		
		iteracja = 0;
		liczbaRozmawiajacych = 0;
		liczbaZablokowanych = 0;
		potrzebnaLiczbaKanalow = 0;
		maksPotrzebnaLiczbaKanalow = 0;

		rozmiarX = rx;
		rozmiarY = ry;
		rozmiarNxN = rozm;

		prawd = p;
		mean = m;
		deviation = d;
		maxDlugoscRozmowy = czasRozm;

		// Ids restart from 1 for each network.
		Abonent.resetId();

		if (ziarno == null)
			rand = new Random();
		else
			rand = new Random(ziarno);

		// GENEROWANIE KOMÓREK
		float promien = (float) (rozmiarY / (Math.sqrt(3) * (rozmiarNxN + 0.5)));
		float factorX = 1.5f * promien;
		float factorY = (float) (Math.sqrt(3) * promien);
		Komorka kom;
		for (int i = 0; i < rozmiarNxN; i++) {
					for (int j = 0; j < rozmiarNxN; j++) {
						// Cell id is i * N + j; odd columns shift down by half of factorY, and the
						// (rozmiarX - N * factorX) / 2 term splits the leftover width between both
						// sides.
						kom = new Komorka(i * rozmiarNxN + j,
								new Point2D.Float(j * factorX + promien
										/ 1.35f
										+ (rozmiarX - rozmiarNxN * factorX)
										/ 2,
										(i + 0.5f) * factorY + j % 2.0f
												* factorY / 2), promien, liczbaKanalow);
						if (i == 0 || j == 0 || i == rozmiarNxN - 1
								|| j == rozmiarNxN - 1)
							kom.brzegowa = true;
						komorki.add(kom);
					}
		}

		// Drawn once, before any position, so every abonent on the random-direction highway shares
		// this heading.
		float kat = losujKat();
		int liczbaAbonStac;
		// For 100 abonents and prop 0.25, 25 are stationary with zero velocity and 75 move.
		liczbaAbonStac = Math.round(liczbaAbon * prop);
		int liczbaAbonAuto = liczbaAbon - liczbaAbonStac;
		for (int i = 0; i < liczbaAbonStac; i++) {
			abonenci.add(new Abonent(losujPolozenie(rozmiarX, rozmiarY,
					wypelnienie), new Point2D.Float(0, 0)));
		}
		if (autoStac) {
			// SYMULACJA AUTOSTRADY POZIOMEJ
			Point2D.Float przes = new Point2D.Float(0, rozmiarY / 2.0f
					- szerAuto);
			for (int i = 0; i < liczbaAbonAuto; i++) {
				Point2D.Float pos = losujPolozenie(rozmiarX, 2 * szerAuto,
						wypelnienie);
				pos.setLocation(pos.x + przes.x, pos.y + przes.y);
				abonenci.add(new Abonent(pos, losujWektPredkosci(Math.PI / 2,
						0.1f, 3)));
			}
		} else {
			// SYMULACJA STAŁEJ AUTOSTRADY W LOSOWYM KIERUNKU
			Point2D.Float poczAuto = losujPolozenie(rozmiarX, rozmiarY,
					wypelnienie);
			for (int i = 0; i < liczbaAbonAuto; i++) {
				abonenci.add(new Abonent(losujPolozenieNaAutostradzie(
						poczAuto, szerAuto), losujWektPredkosci(kat, 0.1f, 4)));
			}
		}

		// DODANIE KAŻDEGO ABONENTA DO KOLEJKI NIEPRZYDZIELONYCH
		nieprzydzieleni.addAll(abonenci);
	}

	public void nastepnyKrok() {
		++iteracja;

		// PRZESUNIĘCIE
		ListIterator<Abonent> itera = abonenci.listIterator();
		while (itera.hasNext()) {
			Abonent abon = itera.next();
			abon.przesun();
			abon.ograniczDoSieci(rozmiarX, rozmiarY);
		}

		// przeprowadzenie handoveru (usunięcie tych poza zasięgiem ze
		// wszystkich komórek)
		// przeprowadzenie roamingu (usunięcie z całej sieci - do komórek aż z
		// nich wypadną)

		// USUNĘCIE TYCH POZA ZASIĘGIEM
		ListIterator<Komorka> iterk = komorki.listIterator();
		while (iterk.hasNext()) {
			Komorka kom = iterk.next();
			kom.zakonczRozmowy(iteracja);
			nieprzydzieleni.addAll(kom.usunPozaZasiegiem());
		}

		// PRZYDZIELENIE TYM NIEPRZYDZIELONYM
		ListIterator<Abonent> itern = nieprzydzieleni.listIterator();
		while (itern.hasNext()) {
			Abonent abon = itern.next();
			boolean przydzielony = false;
			// szukanie wśród komórek w zasięgu
			iterk = komorki.listIterator();
			// Cells are tried in list order, and the first one in range takes the abonent even if
			// another in-range cell has more free channels.
			while (iterk.hasNext()) {
				Komorka kom = iterk.next();
				if (kom.dodaj(abon)) {
					przydzielony = true;
					break;
				}
			}
			if (przydzielony) {
				itern.remove();
			} else {
				abon.stan = Abonent.STAN.POZA_ZASIEGIEM;
			}
		}

		// NOWE ROZMOWY
		iterk = komorki.listIterator();
		while (iterk.hasNext()) {
			Komorka kom = iterk.next();
			LinkedList<Abonent> noweRozmowy = new LinkedList<Abonent>();
			// stwórz tymczasową kolejkę z abonentami nierozmawiającymi z komórki
			LinkedList<Abonent> nierozmawiajacy = new LinkedList<Abonent>(kom.abonenciNierozmawiajacy);
			// Sorting by id makes the random picks depend on ids rather than on the order abonents
			// entered the cell's list.
			Collections.sort(nierozmawiajacy); // posortuj ją
			// z niej losowo wybierz nowych rozmawiających, by następnie sparować ich z komórkami
			for (int l = liczbaNowychRozmow(nierozmawiajacy.size()); l > 0; --l) {
				// Each pick is removed from the copy, so nobody is picked twice; the count never
				// exceeds the list size.
				int idx = rand.nextInt(nierozmawiajacy.size()); // dostosowanie indeksu
				noweRozmowy.add(nierozmawiajacy.remove(idx));
			}
			// rozpocznij z nimi rozmowy
			ListIterator<Abonent> nr = noweRozmowy.listIterator();
			while (nr.hasNext()) {
				Abonent abon = nr.next();
				// Call length is |N(mean, deviation)| cast to int, then taken modulo
				// maxDlugoscRozmowy; mean 10, deviation 3 and draw 0.5 give 11.5, so 11, ending at
				// iteracja + 11.
				int gaus = (int) Math.abs(rand.nextGaussian() * deviation
						+ mean) % maxDlugoscRozmowy;
				if (kom.przydzielKanal(abon)) {
					abon.rozpocznijRozmowe(iteracja
							+ gaus);
				}
			}
			
		}

		// oblicz liczbę rozmawiajacych i zablokowanych
		liczbaRozmawiajacych = 0;
		liczbaZablokowanych = 0;
		itera = abonenci.listIterator();
		while (itera.hasNext()) {
			Abonent abon = itera.next();
			if (abon.stan == Abonent.STAN.ROZMAWIAJACY) {
				liczbaRozmawiajacych++;
			} else if (abon.stan == Abonent.STAN.ZABLOKOWANY)
				liczbaZablokowanych++;
		}
		
		// znajdź liczbę potrzebnych kanałów (liczbe na największej komórce)
		potrzebnaLiczbaKanalow = 0;
		// Demand is the largest talking-plus-blocked count of any cell; the maximum over all steps
		// is kept below.
		iterk = komorki.listIterator();
		while (iterk.hasNext()) {
			Komorka kom = iterk.next();
			potrzebnaLiczbaKanalow = Math.max(kom.pobierzLiczbeRozmawiających() + kom.pobierzLiczbeZablokowanych(),
					potrzebnaLiczbaKanalow);
		}
		// dostosuj wartość maksymalnej potrzebnej liczby kanałów do aktualnych odczytów parametru
		maksPotrzebnaLiczbaKanalow = Math.max(maksPotrzebnaLiczbaKanalow, potrzebnaLiczbaKanalow);

	}

	private float losujKat() {
		return (float) (rand.nextFloat() * 2f * Math.PI);
	}

	/**
	 * Bounds may come in either order; equal bounds return that value without a draw.
	 */
	private float losujFloatOdDo(float a, float b) {
		if (a == b)
			return a;
		else if (b < a)
			return rand.nextFloat() * (a - b) + b;
		else
			return rand.nextFloat() * (b - a) + a;
	}

	// Losuje punkt
	private Point2D.Float losujPolozenie(int rx, int ry, float wyp) {
		Point2D.Float outVec = new Point2D.Float();
		outVec.x = losujFloatOdDo((rx - (rx * wyp)) / 2,
				(rx + (rx * wyp)) / 2);
		outVec.y = losujFloatOdDo((ry - (ry * wyp)) / 2,
				(ry + (ry * wyp)) / 2);
		return outVec;
	}

	// Losuje kolejne punkty na (od środka) na autostradzie o podanej szerokości
	private Point2D.Float losujPolozenieNaAutostradzie(
			Point2D.Float centrum, float szer) {
		Point2D.Float outVec = new Point2D.Float();
		float kat = losujKat();
		szer *= rand.nextFloat();
		// Sine goes to x and cosine to y, so angle 0 points along +y.
		outVec.x = (float) Math.sin(kat) * szer;
		outVec.y = (float) Math.cos(kat) * szer;
		outVec.setLocation(outVec.x + centrum.x, outVec.y
				+ centrum.y);
		return outVec;
	}

	private Point2D.Float losujWektPredkosci(double kat, float minPred,
			float maxPred) {
		Point2D.Float outVec = new Point2D.Float();
		float predkosc = losujFloatOdDo(minPred, maxPred);
		outVec.x = (float) Math.sin(kat) * predkosc;
		outVec.y = (float) Math.cos(kat) * predkosc;
		return outVec;
	}

	/**
	 * Samples a Poisson(prawd * n) count cut off at n by inverting its cumulative sums, drawing
	 * uniformly in [0, F(n)]; prawd 0.1 and n 10 give lambda 1 and F of 0.368, 0.736, 0.920 for k
	 * = 0, 1, 2, so a draw of 0.5 gives 1.
	 */
	private int liczbaNowychRozmow(int liczbaNierozm) {
		if (liczbaNierozm <= 0)
			return 0;
		float lambda = prawd * liczbaNierozm;
		double[] dystr = new double[liczbaNierozm + 1];
		double dystrybuanta = 0;
		// domyslnie przyjmij, że wylosowano największą wartość dla k=liczba nierozmawiających
		int ile = liczbaNierozm;
		double suma = 0;
		for (int k = 0; k <= liczbaNierozm; ++k) {
			// dystrybuanta rozkładu Poissona dla k rozmów
			suma += Math.pow(lambda, k) / silniad(k);
			dystrybuanta = suma * Math.exp(-lambda);
			dystr[k] = dystrybuanta;
		}
		float d = losujFloatOdDo(0, (float) dystrybuanta);
		for (int k = 0; k <= liczbaNierozm; k++) {
			if (d <= dystr[k]) {
				ile = k;
				break;
			}
		}
		return ile;
	}

	public static double silniad(int k) {
		double silnia = 1;
		for (int i = 1; i <= k; i++) {
			silnia *= i;
		}
		return silnia;
	}

	public static BigInteger silniab(int k) {
		BigInteger n = BigInteger.ONE;
		for (int i = 1; i <= k; ++i) {
			n = n.multiply(BigInteger.valueOf(i));
		}
		return n;
	}

	public double prawdPoissona(int k, float lambda) {
		return Math.pow(lambda, k) * Math.exp(-lambda) / silniad(k);
	}

	public int getLiczbaRozmawiających() {
		return liczbaRozmawiajacych;
	}

	public int getLiczbaZablokowanych() {
		return liczbaZablokowanych;
	}

	public int getPotrzebnaLiczbaKanalow() {
		return potrzebnaLiczbaKanalow;
	}

	public int getMaksPotrzebnaLiczbaKanalow() {
		return maksPotrzebnaLiczbaKanalow;
	}

}
