/*
 * Models one mobile subscriber. Each step it moves by a constant velocity and wraps back into the
 * network area. It keeps a call state and the step at which its current call ends. Identity,
 * equality, hashing and ordering all rest on a sequential id alone.
 */
package Cyrenor;

import java.awt.geom.Point2D;

public class Abonent implements Comparable {

	public enum STAN {
		ROZMAWIAJACY, NIEROZMAWIAJACY, ZABLOKOWANY, POZA_ZASIEGIEM
	};

	private static long lastid = 0;

	/**
	 * Initialisers run before the constructor body, and the body then stores this id in lastid, so
	 * ids go 1, 2, 3 after resetId.
	 */
	private long id = lastid + 1;

	public Point2D.Float polozenie; // pozycja w px
	public Point2D.Float predkosc; // wektor prędkości
	public int koniecRozmowy;
	public STAN stan;

	public Abonent() {
		lastid = id;
		polozenie = new Point2D.Float(0, 0);
		predkosc = new Point2D.Float(0, 0);
		koniecRozmowy = 0;
		stan = STAN.POZA_ZASIEGIEM;
	}

	public Abonent(Point2D.Float pol, Point2D.Float pr) {
		lastid = id;
		polozenie = pol;
		predkosc = pr;
		koniecRozmowy = 0;
		stan = STAN.POZA_ZASIEGIEM;
	}

	public static void resetId() {
		lastid = 0;
	}

	public void przesun() {
		polozenie.setLocation(polozenie.x + predkosc.x,
				polozenie.y + predkosc.y);
	}

	/**
	 * Wraps the position back into [0, rx] by [0, ry]; for rx 800, x -3 becomes 797 and x 805
	 * becomes 5.
	 */
	public void ograniczDoSieci(float rx, float ry) {
		if (polozenie.x < 0)
			polozenie.x += rx;
		if (polozenie.y < 0)
			polozenie.y += ry;
		if (polozenie.x > rx)
			polozenie.x = polozenie.x % rx;
		if (polozenie.y > ry)
			polozenie.y = polozenie.y % ry;
	}

	public void rozpocznijRozmowe(int koniec) {
		koniecRozmowy = koniec;
		stan = STAN.ROZMAWIAJACY;
	}

	public long getId() {
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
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
		if (id != other.id)
			return false;
		return true;
	}


	@Override
	public int compareTo(Object o1) {
		if (id == ((Abonent)o1).id) return 0;
		if (id > ((Abonent)o1).id) return 1;
		return -1;
	}

}
