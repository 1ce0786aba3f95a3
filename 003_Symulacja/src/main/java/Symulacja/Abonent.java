/*
 * Tracks one subscriber's remaining call time in ticks and the cell id it is about to move to;
 * zero ticks left means idle, and Komorka starts, counts down and ends calls through these
 * methods.
 */
package Symulacja;

public class Abonent implements Comparable<Abonent>{

	
	private short koniecRozmowy;
	private int przejscie=0;

	public Abonent(){
		koniecRozmowy = 0;
	}
	public int getKoniecRozmowy(){
		return this.koniecRozmowy;
	}
	
	/**
	 * Counts down one tick per call and stops at zero, so an idle subscriber stays idle.
	 */
	public void aktualizujCzasRozmowy(){
		if (koniecRozmowy>0)
			--koniecRozmowy;
	}
	
	public void zacznijRozmawiac(){
		// A normal draw of zero or less leaves the subscriber idle, because czyRozmawia checks for
		// a positive value.
		koniecRozmowy = (short)Symulacja_2.losujZrozkladuNormalnego();
	}
	
	public boolean czyRozmawia(){
		boolean flaga= false;
		if (this.koniecRozmowy>0)
			flaga=true;
			
		return flaga;
	}
	
	public int przejdzDoKomorki(){
		return Symulacja_2.losujInt(7);
	}
	
	public int getPrzejscie(){
		return przejscie;
	}
	
	public void setPrzejscie(int przej){
		przejscie=przej;
	}

	public void koniecRozmowy() {
		koniecRozmowy=0;	
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Abonent other = (Abonent) obj;
		if(this.koniecRozmowy!=other.koniecRozmowy){
			return false;
		}
		if(this.przejscie!=other.przejscie){
			return false;
		}
		return true;
	}
	
	@Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + this.koniecRozmowy;
        hash = 53* hash + this.przejscie;
        return hash;
    }
	
	@Override
	public int compareTo(Abonent o) {
		return this.przejscie+this.koniecRozmowy-(o.getPrzejscie()+o.getKoniecRozmowy());
	}
	
}
