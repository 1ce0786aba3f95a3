/*
 * Checks the cell, subscriber and network model directly, without the window. The cell tests build
 * a Komorka at the origin with a radius and a channel count, add zero-velocity subscribers, and
 * drive their states by hand through channel grants, call ends and leaving range. The network
 * tests build a seeded Siec, call nastepnyKrok repeatedly and compare the talking, blocked and
 * needed-channel counts it reports after each step.
 */
package Cyrenor;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Rules of the model that the window's jobs rest on. */
public class ModelTest {

	/**
	 * Zero velocity, so a subscriber only moves when a test calls setLocation on its position.
	 */
	static Abonent abonent(float x, float y) {
		return new Abonent(new Point2D.Float(x, y), new Point2D.Float(0, 0));
	}

	@Test
	public void cellGrantsBlocksAndReleasesChannels() {
		// Radius 10 and two channels: (20, 0) lies beyond the radius, so dodaj refuses it, while
		// (1,1), (2,2) and (3,3) are inside and start idle.
		Komorka kom = new Komorka(0, new Point2D.Float(0, 0), 10, 2);
		Abonent a = abonent(1, 1), b = abonent(2, 2), c = abonent(3, 3);
		assertFalse(kom.dodaj(abonent(20, 0)));
		for (Abonent x : Arrays.asList(a, b, c))
			assertTrue(kom.dodaj(x));
		assertEquals(Abonent.STAN.NIEROZMAWIAJACY, a.stan);

		// Two channels serve a and b; the third request finds wolneKanaly empty, fails and marks c
		// blocked, which gives the 2 talking and 1 blocked counted next.
		assertTrue(kom.przydzielKanal(a));
		assertTrue(kom.przydzielKanal(b));
		assertFalse(kom.przydzielKanal(c));
		assertEquals(Abonent.STAN.ZABLOKOWANY, c.stan);
		assertEquals(2, kom.pobierzLiczbeRozmawiających());
		assertEquals(1, kom.pobierzLiczbeZablokowanych());
		assertTrue(kom.wolneKanaly.isEmpty());

		a.koniecRozmowy = 5;
		b.koniecRozmowy = 9;
		// At step 4 neither call, ending at 5 and 9, is over; at step 5 only a's is, so channel 0
		// alone returns to the free list and a returns to the idle list.
		kom.zakonczRozmowy(4);
		assertEquals(2, kom.pobierzLiczbeRozmawiających());
		kom.zakonczRozmowy(5);
		assertEquals(Abonent.STAN.NIEROZMAWIAJACY, a.stan);
		assertEquals(Arrays.asList(0), kom.wolneKanaly);
		assertTrue(kom.abonenciNierozmawiajacy.contains(a));
	}

	@Test
	public void subscriberArrivingMidCallKeepsTalkingOrIsBlocked() {
		Komorka kom = new Komorka(0, new Point2D.Float(0, 0), 10, 1);
		Abonent a = abonent(1, 1), b = abonent(2, 2);
		// Both start calls before joining a one-channel cell: the first keeps talking on the only
		// channel, the second is blocked but still listed with the idle subscribers.
		a.rozpocznijRozmowe(10);
		b.rozpocznijRozmowe(10);
		assertTrue(kom.dodaj(a));
		assertTrue(kom.dodaj(b));
		assertEquals(Abonent.STAN.ROZMAWIAJACY, a.stan);
		assertEquals(Abonent.STAN.ZABLOKOWANY, b.stan);
		assertTrue(kom.abonenciNierozmawiajacy.contains(b));
	}

	@Test
	public void outOfRangeSubscribersLeaveAndFreeTheirChannel() {
		Komorka kom = new Komorka(0, new Point2D.Float(0, 0), 10, 1);
		Abonent mowi = abonent(1, 1), milczy = abonent(2, 2), zostaje = abonent(3, 3);
		for (Abonent x : Arrays.asList(mowi, milczy, zostaje))
			kom.dodaj(x);
		kom.przydzielKanal(mowi);
		// (50, 50) and (-11, 0) are both more than 10 from the origin, while (3, 3) stays; the
		// talker leaves still talking, but its channel 0 goes back to the cell.
		mowi.polozenie.setLocation(50, 50);
		milczy.polozenie.setLocation(-11, 0);

		List<Abonent> poza = kom.usunPozaZasiegiem();
		assertEquals(2, poza.size());
		assertTrue(poza.containsAll(Arrays.asList(mowi, milczy)));
		assertEquals(Abonent.STAN.ROZMAWIAJACY, mowi.stan);
		assertEquals(Arrays.asList(0), kom.wolneKanaly);
		assertEquals(Arrays.asList(zostaje), kom.abonenciNierozmawiajacy);
		assertEquals(0, kom.pobierzLiczbeRozmawiających());
	}

	@Test
	public void positionWrapsBackIntoTheNetwork() {
		// Both axes wrap into the 100 by 100 network: x -5 becomes 95 and y 105 becomes 5.
		Abonent a = abonent(-5, 105);
		a.ograniczDoSieci(100, 100);
		assertEquals(95, a.polozenie.x, 1e-4);
		assertEquals(5, a.polozenie.y, 1e-4);
	}

	/**
	 * Three entries per step (talking, blocked, needed channels), so two runs can be compared as
	 * one list.
	 */
	static List<Integer> liczby(Siec s, int kroki) {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < kroki; i++) {
			s.nastepnyKrok();
			out.addAll(Arrays.asList(s.getLiczbaRozmawiających(), s.getLiczbaZablokowanych(),
					s.getPotrzebnaLiczbaKanalow()));
		}
		return out;
	}

	static Siec siec(boolean autostrada, Long ziarno) {
		// Every parameter but the highway switch and the seed is fixed, so equal seeds must yield
		// equal count lists.
		return new Siec(390, 450, 10, 0.1f, 20, 3, 300, 0.3f, 0.9f, 3, 50, autostrada, 50, ziarno);
	}

	@Test
	public void sameSeedGivesSameCountsAndBusiestCellSetsDemand() {
		Siec s = siec(true, 7L);
		List<Integer> pierwszy = liczby(s, 40);
		assertEquals(pierwszy, liczby(siec(true, 7L), 40));
		assertTrue(pierwszy.stream().anyMatch(n -> n > 0));

		// After the last step the needed-channel count equals the largest talking-plus-blocked sum
		// over the cells, and the maximum kept across steps is at least that.
		int max = 0;
		for (Komorka k : s.komorki)
			max = Math.max(max, k.pobierzLiczbeRozmawiających() + k.pobierzLiczbeZablokowanych());
		assertEquals(max, s.getPotrzebnaLiczbaKanalow());
		assertTrue(s.getMaksPotrzebnaLiczbaKanalow() >= max);
	}

	@Test
	public void newCallsAreDrawnFromAllIdleSubscribers() {
		// one cell holds all 100 stationary subscribers, with a channel for each
		Siec s = new Siec(450, 450, 1, 0.1f, 20, 3, 100, 1f, 0.1f, 100, 50, true, 50, 5L);
		s.nastepnyKrok();
		int rozm = s.getLiczbaRozmawiających();
		assertTrue(rozm > 0);
		// No one leaves the single cell: talking plus idle stays 100.
		assertEquals(100, s.komorki.getFirst().pobierzLiczbeRozmawiających()
				+ s.komorki.getFirst().abonenciNierozmawiajacy.size());
		long maxId = 0;
		for (Abonent a : s.abonenci)
			if (a.stan == Abonent.STAN.ROZMAWIAJACY)
				maxId = Math.max(maxId, a.getId());
		// If only the lowest ids talked, the largest talking id would not exceed the talker count,
		// so an id above it shows idle subscribers are drawn from the whole list.
		assertTrue("only the " + rozm + " lowest ids talk", maxId > rozm);
	}

	@Test
	public void fixedHighwayIsHorizontalBandInTheMiddle() {
		Siec s = siec(true, 3L);
		int ruchome = 0;
		for (Abonent a : s.abonenci) {
			// Zero x speed marks a stationary subscriber; each moving one has x speed in [0.1, 3],
			// no y speed, and lies within 50 of y 225, half the 450 height. With seed 3 exactly
			// 210 move.
			if (a.predkosc.x == 0)
				continue;
			ruchome++;
			assertTrue(a.predkosc.x >= 0.1f && a.predkosc.x <= 3f);
			assertEquals(0, a.predkosc.y, 1e-5);
			assertTrue(Math.abs(a.polozenie.y - 225) <= 50);
		}
		assertEquals(210, ruchome);
	}
}
