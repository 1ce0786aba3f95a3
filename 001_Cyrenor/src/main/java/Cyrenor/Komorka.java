/*
 * Manages one circular cell: a pool of free channel numbers, a map from each talking abonent to
 * its channel, and a list of the other abonents inside the radius. Channels are taken from the
 * head of the pool. They go back to its tail when a call ends or when the abonent leaves range.
 * Abonents enter through dodaj and leave through usunPozaZasiegiem, which hands them back to the
 * caller.
 */
package Cyrenor;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class Komorka {
	private long id;

	public LinkedList<Integer> wolneKanaly;
	public HashMap<Abonent, Integer> abonenciRozmawiajacy;
	public LinkedList<Abonent> abonenciNierozmawiajacy;

	public Point2D.Float polozenie; // pozycja (środka) w px
	public float promien; // promień w px

	public boolean brzegowa;

	public Komorka(long idk, Point2D.Float pol, float prom, int liczbaKanalow) {
		id = idk;
		wolneKanaly = new LinkedList<Integer>();
		// Channels are numbered 0 to liczbaKanalow - 1, so 3 channels give [0, 1, 2].
		for (int i = 0; i < liczbaKanalow; i++)
			wolneKanaly.add(new Integer(i));

		abonenciRozmawiajacy = new HashMap<Abonent, Integer>();
		abonenciNierozmawiajacy = new LinkedList<Abonent>();

		brzegowa = false;

		polozenie = pol;
		promien = prom;
	}

	/**
	 * Range is inclusive: an abonent exactly promien away counts as inside.
	 */
	public boolean wZasiegu(Abonent abon) {
		if (polozenie.distance(abon.polozenie) <= promien)
			return true;
		return false;
	}

	// Próbuje przydzielić wolny kanał abonentowi
	public boolean przydzielKanal(Abonent abon) {
		if (wolneKanaly.size() > 0) {
			Integer kanal = wolneKanaly.remove();
			abonenciNierozmawiajacy.remove(abon);
			abon.stan = Abonent.STAN.ROZMAWIAJACY;
			abonenciRozmawiajacy.put(abon, kanal);
			return true;
		} else {
			abon.stan = Abonent.STAN.ZABLOKOWANY;
			return false;
		}
	}

	public void zwolnijKanal(Abonent abon) {
		Integer kanal = abonenciRozmawiajacy.get(abon);
		// przypisz na powrót abonentowi stan
		wolneKanaly.add(kanal);
		abon.stan = Abonent.STAN.NIEROZMAWIAJACY;
		// usuń z rozmawiających, dodaj do nierozmawiajacych
		abonenciNierozmawiajacy.add(abon);
		abonenciRozmawiajacy.remove(abon);
	}

	public boolean dodaj(Abonent abon) {
		if (wZasiegu(abon)) {
			// An abonent arriving mid-call keeps the call, with its old end step, only if a
			// channel is free here; otherwise it joins the non-talking list as blocked.
			if (abon.stan == Abonent.STAN.ROZMAWIAJACY) {
				if (!przydzielKanal(abon)) {
					abonenciNierozmawiajacy.add(abon);
				}
			} else {
				abon.stan = Abonent.STAN.NIEROZMAWIAJACY;
				abonenciNierozmawiajacy.add(abon);
			}
			return true;
		}
		return false;
	}

	/**
	 * Talking abonents are returned with their state still set to talking, which lets the next
	 * cell's dodaj continue the call.
	 */
	public LinkedList<Abonent> usunPozaZasiegiem() {
		LinkedList<Abonent> out = new LinkedList<Abonent>();
		Set<Map.Entry<Abonent, Integer>> entrySet = abonenciRozmawiajacy
				.entrySet();
		Iterator<Map.Entry<Abonent, Integer>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<Abonent, Integer> entry = iter.next();
			Abonent abon = entry.getKey();
			if (!wZasiegu(abon)) {
				out.add(abon);
				Integer kanal = entry.getValue();
				wolneKanaly.add(kanal);
				iter.remove();
			}
		}
		Iterator<Abonent> itern = abonenciNierozmawiajacy.iterator();
		while (itern.hasNext()) {
			Abonent abon = itern.next();
			if (!wZasiegu(abon)) {
				out.add(abon);
				itern.remove();
			}
		}
		return out;
	}

	public void zakonczRozmowy(int iteracja) {
		// Ended calls are gathered first and released afterwards, because zwolnijKanal removes
		// keys from the map being iterated.
		Iterator<Abonent> iter = abonenciRozmawiajacy.keySet().iterator();
		LinkedList<Abonent> doZwolnienia = new LinkedList<Abonent>();
		while (iter.hasNext()) {
			Abonent abon = iter.next();
			if (iteracja >= abon.koniecRozmowy)
				doZwolnienia.add(abon);
		}
		iter = doZwolnienia.listIterator();
		while (iter.hasNext()) {
			Abonent abon = iter.next();
			zwolnijKanal(abon);
		}
	}

	public int pobierzLiczbeRozmawiających() {
		return abonenciRozmawiajacy.size();
	}

	public int pobierzLiczbeZablokowanych() {
		int liczba = 0;
		Iterator<Abonent> iter = abonenciNierozmawiajacy.iterator();
		while (iter.hasNext()) {
			Abonent abon = iter.next();
			if (abon.stan == Abonent.STAN.ZABLOKOWANY)
				liczba++;
		}
		return liczba;
	}

	public long getId() {
		return id;
	}

}
