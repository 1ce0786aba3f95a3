/*
 * Models one cell of a rozmiar by rozmiar grid, numbered row by row, with a talking list capped by
 * the shared channel count and an idle list. Each tick symulujZdarzenie counts calls down, moves
 * finished ones to idle, then starts a Poisson-drawn number of calls.
 * wyznaczAbonentowKtorzyChcaZmienicKomorke moves subscribers that draw a move into a waiting list,
 * which callers hand to other cells via dodajAbonenta.
 */
package Symulacja;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Komorka{

	private int id;
	private static double prawd;
	private static int kanaly;
	/**
	 * Slot 0 holds this cell's own id and slots 1 to 6 hold the neighbour ids.
	 */
	private int sasiedzi[];
	
	private List<Abonent>abonenciRozmawiajacy;
	private List<Abonent>abonenciNierozmawiajacy;
	private List<Abonent>abonenciOczekujacyNaPrzejscie;
	
	public Komorka(){
		this.abonenciNierozmawiajacy = new LinkedList<Abonent>();
		this.abonenciRozmawiajacy = new LinkedList<Abonent>();
		this.abonenciOczekujacyNaPrzejscie = new LinkedList<Abonent>();
		
	}
	
	public Komorka(int id){
		this.id = id;
		sasiedzi= new int[7];
		
		znajdzSasiadow(id);
		
		this.abonenciNierozmawiajacy = new LinkedList<Abonent>();
		this.abonenciRozmawiajacy = new LinkedList<Abonent>();
		this.abonenciOczekujacyNaPrzejscie = new LinkedList<Abonent>();
		
	}
	
	/**
	 * Odd and even rows are offset, told apart by id modulo 2*rozmiar. The first row maps slots 1
	 * and 2 to rozmiar*rozmiar-id-1, the last row does the same for slots 4 and 5, and row ends
	 * wrap. With rozmiar 15 and id 20, slots 1 to 6 get 5, 6, 21, 36, 35, 19.
	 */
	private void znajdzSasiadow(int id) {
		sasiedzi[0]=id;
		int przejscie=this.id;
		int rozmiar = Symulacja_2.getRozmiar();
		if(id<rozmiar){
			przejscie=rozmiar*rozmiar-id-1;
		}else{
			if(id%(rozmiar*2)==0){
				przejscie = id-1;
			}else if(id%(rozmiar*2)<rozmiar){
				przejscie = id-rozmiar-1;
			}else{
				przejscie = id-rozmiar;
			}
		}
		sasiedzi[1]=przejscie;
		
		if(id<rozmiar){
			przejscie=rozmiar*rozmiar-id-1;
		}else{
			if(id%(rozmiar*2)==rozmiar+rozmiar-1){
				przejscie = id-2*rozmiar+1;
			}else if(id%(rozmiar*2)<rozmiar){
				przejscie = id-rozmiar;
			}else{
				przejscie = id-rozmiar+1;
			}
		}
		sasiedzi[2]=przejscie;
		
		if((id+1)%rozmiar==0){
			przejscie = id-rozmiar+1;
		}else{
			przejscie = id+1;
		}
		sasiedzi[3]=przejscie;
		
		if(id>=rozmiar*(rozmiar-1)){
			przejscie=rozmiar*rozmiar-id-1;
		}else{
			if(id%(rozmiar*2)==rozmiar+rozmiar-1){
				przejscie = id+1;
			}else if(id%(rozmiar*2)<rozmiar){
				przejscie = id+rozmiar;
			}else{
				przejscie = id+rozmiar+1;
			}
		}
		sasiedzi[4]=przejscie;
		
		if(id>=rozmiar*(rozmiar-1)){
			przejscie=rozmiar*rozmiar-id-1;
		}else{
			if(id%(rozmiar*2)==0){
				przejscie = id+2*rozmiar-1;
			}else if(id%(rozmiar*2)<rozmiar){
				przejscie = id+rozmiar-1;
			}else{
				przejscie = id+rozmiar;
			}
		}
		sasiedzi[5]=przejscie;
		
		if(id%rozmiar==0){
			przejscie = id+rozmiar-1;
		}else{
			przejscie = id-1;
		}
		sasiedzi[6]=przejscie;
	}

	public void symulujZdarzenie(){
		aktualizujCzasRozmowy();
		int ile = ileZacznieRozmowe();
		// Starters leave the idle list before they are re-added, since dodajAbonenta may append
		// blocked ones to that list while its iterator is still live.
		List<Abonent>abonenci=new LinkedList<Abonent>();
		Iterator<Abonent>iterr=abonenciNierozmawiajacy.iterator();
		while(iterr!=null && iterr.hasNext() && ile>0){
			Abonent ab = iterr.next();
			ab.zacznijRozmawiac();
			iterr.remove();
			abonenci.add(ab);
			--ile;
		}
		Iterator<Abonent>it=abonenci.iterator();
		while(it!=null && it.hasNext()){
			dodajAbonenta(it.next());
		}
	}
	
	
	private void aktualizujCzasRozmowy(){
		Iterator<Abonent>iter = abonenciRozmawiajacy.iterator();
		while(iter!=null && iter.hasNext()){
			Abonent ab = iter.next();
			ab.aktualizujCzasRozmowy();
		}

		// Draining the talking list and re-adding each subscriber through dodajAbonenta moves
		// calls that reached zero to the idle list.
		List<Abonent> lista =new LinkedList<Abonent>();
		Iterator<Abonent>it = abonenciRozmawiajacy.iterator();
		while(it!=null && it.hasNext()){
			lista.add(it.next());
			it.remove();
		}
		
		Abonent ab=null;
		Iterator<Abonent>iterator = lista.iterator();
		while(iterator!=null && iterator.hasNext()){
			ab = iterator.next();
			dodajAbonenta(ab);
			iterator.remove();
		}
	}
	
	public void wyznaczAbonentowKtorzyChcaZmienicKomorke(){
		// A fresh list is made on every call, so a list returned earlier by przejdzDoKomorki keeps
		// the previous batch.
		abonenciOczekujacyNaPrzejscie=new LinkedList<Abonent>();
		
		
		Iterator<Abonent>iter=abonenciRozmawiajacy.iterator();
		while(iter!=null && iter.hasNext()){
			Abonent ab = iter.next();
			int k = ab.przejdzDoKomorki();
			// A draw of 0 keeps the subscriber here; a draw k above 0 targets neighbour
			// sasiedzi[k].
			if(k>0){
				iter.remove();
				ab.setPrzejscie(sasiedzi[k]);
				abonenciOczekujacyNaPrzejscie.add(ab);
			}
		}
		
		Iterator<Abonent>iterr=abonenciNierozmawiajacy.iterator();
		while(iterr!=null && iterr.hasNext()){
			Abonent ab = iterr.next();
			int k = ab.przejdzDoKomorki();
			if(k>0){
				iterr.remove();
				ab.setPrzejscie(sasiedzi[k]);
				abonenciOczekujacyNaPrzejscie.add(ab);
			}
		}
	}
	
	public List<Abonent> przejdzDoKomorki(){
		return this.abonenciOczekujacyNaPrzejscie;
	}


	public int getId() {
		return this.id;
	}


	


	public void dodajAbonenta(Abonent ab) {
		int i=abonenciRozmawiajacy.size();
		// A call is kept only if it has time left and a channel is free. Otherwise its time is
		// zeroed and it joins the idle list, so with 10 channels an eleventh caller goes idle.
		if(ab.czyRozmawia()&&Komorka.getKanaly()>i){
			abonenciRozmawiajacy.add(ab);
		}else{
			ab.koniecRozmowy();
			this.abonenciNierozmawiajacy.add(ab);
		}
			
	}

	public int liczbaAbonentow() {
		return this.abonenciRozmawiajacy.size()+this.abonenciNierozmawiajacy.size();
	}

	public int liczbaAbonentowRozmawiajacych() {
		return this.abonenciRozmawiajacy.size();
	}

	public int liczbaAbonentowNierozmawiajacych() {
		return this.abonenciNierozmawiajacy.size();
	}


	

	public static void setKanaly(int kan) {
		kanaly=kan;
		
	}

	public static void setPrawd(double p) {
		prawd=p;
	}

	public static int getKanaly() {
		return kanaly;
	}

	public static double getPrawd() {
		return prawd;
	}
	

	private double silnia(int k){
		
		// A double: an int holds factorials only up to 12!, and the Poisson draw goes past 12.
		double silnia=1;
		
		for(int i=1;i<k+1;++i)
			silnia*=i;
		
		return silnia;
	}

	// losuje liczbę abonentów zaczynających rozmowę z rozkładu Poissona (odwrócenie dystrybuanty)
	private int ileZacznieRozmowe() {
		// The bound of idle count plus one keeps the result at most the idle count. With lambda 1
		// and d 0.5, the sum passes 0.368 and then 0.736, i ends at 2, and one call starts.
		int k=abonenciNierozmawiajacy.size();
		++k;
		double d=Symulacja_2.losujDouble();
		double dystrybuanta=0;
		int i=0;
		while(dystrybuanta<d && i<k){
			dystrybuanta+=prawdPoissona(i);
			++i;
		}
		--i;
		return i;
	}

	private double prawdPoissona(int k) {
		
		// An empty idle list gives lambda 0, so k=0 gets probability 1.
		double lambda = getPrawd()*abonenciNierozmawiajacy.size();
		return (Math.pow(lambda, k)*Math.pow(Math.E, -lambda))/silnia(k);
	}
	
	
	

}
