/*
 * Checks the cell of the Symulacja program: neighbour ids on a wrapping 15 by 15 grid, the channel
 * limit, the number of new calls and the normal draw. Setup fixes the static random source, grid
 * size, mean and deviation on Symulacja_2 before each test; the channel count and probability are
 * static on Komorka, so each test sets those it needs.
 */
package Symulacja;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/** Rules of the cell that the simulation rests on. */
public class KomorkaTest {

	@Before
	public void przygotuj() {
		Symulacja_2.setRandom(new Random(5));
		Symulacja_2.setRozmiar(15);
		Symulacja_2.setSrednia(7);
		Symulacja_2.setOdchylenie(1);
	}

	/** The cells that subscribers leaving the cell go to. */
	static Set<Integer> sasiedzi(int id) {
		// Each subscriber either stays or is listed to move, so the two counts sum to 300; with
		// seed 5 the movers cover every neighbour, so their targets form the neighbour set.
		Komorka k = new Komorka(id);
		for (int i = 0; i < 300; i++)
			k.dodajAbonenta(new Abonent());
		k.wyznaczAbonentowKtorzyChcaZmienicKomorke();
		Set<Integer> out = new TreeSet<Integer>();
		for (Abonent a : k.przejdzDoKomorki())
			out.add(a.getPrzejscie());
		assertEquals(300, k.liczbaAbonentow() + k.przejdzDoKomorki().size());
		return out;
	}

	@Test
	public void neighbourIdsWrapAroundTheGrid() {
		// Cell 30 in column 0 wraps to 29 and 44 on the left, cell 38 shows the inner pattern, and
		// edge cells 3, 14 and 224 each give five distinct targets.
		assertEquals(new TreeSet<Integer>(Arrays.asList(29, 15, 31, 45, 59, 44)), sasiedzi(30));
		assertEquals(new TreeSet<Integer>(Arrays.asList(22, 23, 39, 53, 52, 37)), sasiedzi(38));
		assertEquals(new TreeSet<Integer>(Arrays.asList(221, 4, 17, 18, 2)), sasiedzi(3));
		assertEquals(new TreeSet<Integer>(Arrays.asList(210, 0, 29, 28, 13)), sasiedzi(14));
		assertEquals(new TreeSet<Integer>(Arrays.asList(208, 209, 210, 0, 223)), sasiedzi(224));
	}

	@Test
	public void atMostTheChannelCountTalks() {
		// Three subscribers already talking join a two-channel cell: only two keep talking, so
		// with a fourth, idle one there are two talking and two idle.
		Komorka.setKanaly(2);
		Komorka k = new Komorka(0);
		Set<Abonent> rozmawiajacy = new HashSet<Abonent>();
		for (int i = 0; i < 3; i++) {
			Abonent a = new Abonent();
			a.zacznijRozmawiac();
			assertTrue(a.czyRozmawia());
			rozmawiajacy.add(a);
			k.dodajAbonenta(a);
		}
		k.dodajAbonenta(new Abonent());
		assertEquals(2, k.liczbaAbonentowRozmawiajacych());
		assertEquals(2, k.liczbaAbonentowNierozmawiajacych());
		assertEquals(4, k.liczbaAbonentow());

		// With probability 1, thirty events never exceed two talkers and never lose a subscriber.
		Komorka.setPrawd(1.0);
		for (int i = 0; i < 30; i++) {
			k.symulujZdarzenie();
			assertTrue(k.liczbaAbonentowRozmawiajacych() <= 2);
			assertEquals(4, k.liczbaAbonentow());
		}
	}

	@Test
	public void newCallsFollowThePoissonMeanPastTwelve() {
		// 40 idle subscribers with p 0.5: lambda 20, so the draw needs terms past 12!
		Komorka.setKanaly(100);
		Komorka.setPrawd(0.5);
		int suma = 0;
		for (int i = 0; i < 200; i++) {
			Komorka k = new Komorka(0);
			for (int j = 0; j < 40; j++)
				k.dodajAbonenta(new Abonent());
			k.symulujZdarzenie();
			suma += k.liczbaAbonentowRozmawiajacych();
		}
		// Over 200 cells the mean number of new calls must be within 1 of 20.
		assertEquals(20.0, suma / 200.0, 1.0);
	}

	@Test
	public void normalDrawIsAlwaysPositive() {
		// Mean 0.5 with deviation 3 puts much of the distribution below 1, yet every one of 1000
		// draws must be at least 1.
		Symulacja_2.setSrednia(0.5);
		Symulacja_2.setOdchylenie(3);
		for (int i = 0; i < 1000; i++)
			assertTrue(Symulacja_2.losujZrozkladuNormalnego() >= 1);
	}
}
