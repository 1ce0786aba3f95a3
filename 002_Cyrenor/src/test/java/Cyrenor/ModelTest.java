/*
 * Checks the cluster model of the second program: the wrapping six-neighbour table of each cell,
 * the draw of new calls, borrowing a channel from a neighbour and where burst subscribers start.
 * Cells are built directly by siatka or through Klaster, and the tests call cell methods in the
 * model's order: przydzielDoKomorki, then przydzielKanal, then zakonczRozmowy or usunAbonentow.
 * Each of these takes the whole cell list, so a borrowed channel can be found in, and returned to,
 * the lending cell.
 */
package Cyrenor;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.util.LinkedList;

import org.junit.Test;

/** Rules of the cluster model that the window's jobs rest on. */
public class ModelTest {

	/**
	 * Ids run 0 to n*n-1 in list order, so list index equals id, which every neighbour lookup
	 * through lista.get relies on.
	 */
	static LinkedList<Komorka> siatka(int n, int kanaly) {
		LinkedList<Komorka> lista = new LinkedList<Komorka>();
		for (int id = 0; id < n * n; id++)
			lista.add(new Komorka(id, new Point2D.Float(), 10, kanaly, n));
		return lista;
	}

	@Test
	public void neighbourTableWrapsAtEveryEdge() {
		int n = 4;
		LinkedList<Komorka> lista = siatka(n, 1);
		// Index 0 of the table is the cell itself and 1 to 6 its neighbours; the closing loop uses
		// (i + 2) % 6 + 1, which maps 1 to 4, 2 to 5, 3 to 6 and back, the opposite direction.
		for (Komorka k : lista) {
			int wiersz = k.id / n, kolumna = k.id % n;
			assertEquals(k.id, k.getNumerSasiada(0));
			for (int i = 0; i < 7; i++)
				assertTrue(k.getNumerSasiada(i) >= 0 && k.getNumerSasiada(i) < n * n);
			// Row 0's direction 1 wraps to the last row, the last row's direction 4 to row 0,
			// column 0's direction 5 to its row's end, and the last column's direction 3 to the
			// next row's start, modulo n.
			if (wiersz == 0)
				assertEquals(n * (n - 1) + kolumna, k.getNumerSasiada(1));
			if (wiersz == n - 1)
				assertEquals(kolumna, k.getNumerSasiada(4));
			if (kolumna == 0)
				assertEquals(k.id + n - 1, k.getNumerSasiada(5));
			if (kolumna == n - 1)
				assertEquals((wiersz + 1) % n * n, k.getNumerSasiada(3));
			// the neighbour in the opposite direction (up-down, up-right - down-left, ...) points back
			for (int i = 1; i < 7; i++)
				assertEquals(k.id, lista.get(k.getNumerSasiada(i)).getNumerSasiada((i + 2) % 6 + 1));
		}
		Komorka srodek = lista.get(5);
		// The diagonal neighbours depend on column parity: cell 5 in column 1 reaches into the row
		// below (10, 8), cell 6 in column 2 into the row above (3, 1).
		assertArrayEquals(new int[] { 5, 1, 6, 10, 9, 8, 4 }, sasiedzi(srodek));
		assertArrayEquals(new int[] { 6, 2, 3, 7, 10, 5, 1 }, sasiedzi(lista.get(6)));
	}

	static int[] sasiedzi(Komorka k) {
		int[] s = new int[7];
		for (int i = 0; i < 7; i++)
			s[i] = k.getNumerSasiada(i);
		return s;
	}

	@Test
	public void newCallsAreDrawnFromAllIdleSubscribers() {
		// one cell holds all 100 stationary subscribers, with a channel for each
		Klaster k = new Klaster(1, 100, 10, 0, -1, 100, 0.1f, 1, 5, 5L);
		// Some calls start, and at least one talker has an id not below the talker count, so idle
		// subscribers are not drawn from the list's start only.
		k.nastepna_iteracja();
		int rozm = k.komorki.get(0).abonenciRozmawiajacy.size();
		assertTrue(rozm > 0);
		long maxId = 0;
		for (Abonent a : k.komorki.get(0).abonenciRozmawiajacy)
			maxId = Math.max(maxId, a.getId());
		assertTrue("only the " + rozm + " first subscribers talk", maxId >= rozm);
	}

	@Test
	public void borrowedChannelGoesBackToTheLender() {
		// A 3 by 3 grid with one channel each; emptying cell 4 forces a to take the channel of
		// neighbour 1, leaving the lender with none.
		LinkedList<Komorka> lista = siatka(3, 1);
		Komorka pelna = lista.get(4);
		pelna.wolneKanaly = 0;
		int pozyczajaca = pelna.getNumerSasiada(1);

		Abonent a = new Abonent(1, 4, false);
		pelna.przydzielDoKomorki(a, lista);
		assertTrue(pelna.przydzielKanal(a, lista));
		assertTrue(a.czyPozyczal);
		assertEquals(pozyczajaca, a.nr_kom_pozyczajacej);
		assertEquals(0, lista.get(pozyczajaca).wolneKanaly);
		// The call ends at step 3: at step 2 a still talks; at step 3 the channel goes back to the
		// lender, not to the full cell.
		a.rozpocznijRozmowe(3);

		pelna.zakonczRozmowy(2, lista);
		assertEquals(Abonent.STAN.ROZMAWIAJACY, a.getStan());
		pelna.zakonczRozmowy(3, lista);
		assertEquals(Abonent.STAN.NIEROZMAWIAJACY, a.getStan());
		assertFalse(a.czyPozyczal);
		assertEquals(1, lista.get(pozyczajaca).wolneKanaly);
		assertEquals(0, pelna.wolneKanaly);

		// After borrowing again, moving a to cell 0 makes usunAbonentow return it and also give
		// the lent channel back.
		assertTrue(pelna.przydzielKanal(a, lista));
		a.setPolozenie(0);
		assertEquals(1, pelna.usunAbonentow(lista).size());
		assertEquals(1, lista.get(pozyczajaca).wolneKanaly);
		assertEquals(0, pelna.wolneKanaly);
	}

	@Test
	public void noFreeChannelAnywhereBlocks() {
		// With no channel in any cell the request fails and a is blocked yet kept with the idle
		// subscribers; cell 3 refuses a subscriber positioned in cell 4.
		LinkedList<Komorka> lista = siatka(3, 0);
		Abonent a = new Abonent(1, 4, false);
		lista.get(4).przydzielDoKomorki(a, lista);
		assertFalse(lista.get(4).przydzielKanal(a, lista));
		assertEquals(Abonent.STAN.ZABLOKOWANY, a.getStan());
		assertEquals(1, lista.get(4).getLiczba_zablokowanych());
		assertTrue(lista.get(4).abonenciNierozmawiajacy.contains(a));
		assertFalse(lista.get(3).przydzielDoKomorki(new Abonent(2, 4, false), lista));
	}

	@Test
	public void burstSubscribersStartInTheChosenCellAndSpreadToNeighbours() {
		// Every burst subscriber starts in cell 5, the value passed; with seed 11, passing 99
		// instead puts the first subscriber in cell 8.
		Klaster k = new Klaster(4, 2, 10, 50, 5, 20, 0.1f, 1, 5, 11L);
		for (Abonent a : k.listaAbonentow)
			if (a.getTyp() == Abonent.TYP.WYBUCHU)
				assertEquals(5, a.getPolozenie());
		assertEquals(70, k.listaAbonentow.size());
		assertEquals(8, new Klaster(4, 2, 10, 5, 99, 0, 0.1f, 1, 5, 11L).listaAbonentow.get(0).getPolozenie());

		// After one iteration each burst subscriber is in cell 5 or one of its six neighbours, and
		// the reported blocked count matches the subscribers in ZABLOKOWANY state.
		k.nastepna_iteracja();
		int zablokowani = 0;
		for (Abonent a : k.listaAbonentow) {
			if (a.getTyp() == Abonent.TYP.WYBUCHU) {
				boolean sasiad = false;
				for (int i = 0; i < 7; i++)
					sasiad |= k.komorki.get(5).getNumerSasiada(i) == a.getPolozenie();
				assertTrue(sasiad);
			}
			if (a.getStan() == Abonent.STAN.ZABLOKOWANY)
				zablokowani++;
		}
		assertEquals(zablokowani, k.getLiczbaZablokowanych());
	}
}
