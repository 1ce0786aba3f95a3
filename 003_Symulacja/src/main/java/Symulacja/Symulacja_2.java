/*
 * Runs a stepwise simulation of subscribers spread over an n x n grid of hexagonal cells, and
 * shows it on this panel, in a text log and in a line chart of channel use. setRandom must supply
 * the shared Random before nowaSymulacja runs. nowaSymulacja builds the cells, puts every
 * subscriber into one random cell and resets the log, chart and progress bar. Each
 * symulujZdarzenie call then advances every cell, records the share of busy channels and moves
 * subscribers between cells, until koniecSymulacji reports true. paintComponent draws the current
 * grid with one dot per subscriber, and zakoncz clears the view.
 */
package Symulacja;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Symulacja_2 extends JPanel{

	private static final long serialVersionUID = 1L;
	/**
	 * Liczba pozostalych krokow czasowych symulacji
	 */
	private int ileKrokow;
	
	
	/**
	 * Total steps of the current run; together with ileKrokow it gives the current step number
	 * liczbaKrokow - ileKrokow + 1.
	 */
	private int liczbaKrokow;
	
	/**
	 * Rozmiar sieci komorek: n x n
	 */
	private static int rozmiar;
	private JProgressBar pasekPostepu;
	
	/**
	 * True when no step is left; nowaSymulacja sets it for k ≤ 0 and the last symulujZdarzenie
	 * call sets it.
	 */
	private boolean koniec;
	
	/**
	 * Tablica przechowujaca komorki
	 */
	private Komorka[] komorki;
	
	private JFreeChart wykres;
	
	private JTextArea dane;
	
	/**
	 * Shared by every instance and by all losuj* methods, so setRandom must be called before
	 * nowaSymulacja draws from it.
	 */
	static private Random random;
	
	/**
	 * Mean and, below, standard deviation of the distribution sampled by losujZrozkladuNormalnego.
	 */
	private static double srednia;
	
	private static double odchylenie;
	
	/**
	 * Chart points of (0-based step, percent of channels in use).
	 */
	private XYSeries wspolrzedne;
	
	private NumberAxis wspoX;
	
	private NumberFormat numberFormat;
	
	// only for the dots of the drawing, so repaints do not change a seeded run
	private Random rysowanie = new Random();
	
	static public int getRozmiar() {
		return rozmiar;
	}

	static public void setRozmiar(int rozmiar) {
		Symulacja_2.rozmiar = rozmiar;
	}

	public Symulacja_2(){
		// rozmiar is static, so this resets it for every instance; with 0 the panel paints only
		// white until nowaSymulacja runs.
		rozmiar = 0;
		koniec = true;
		komorki = new Komorka[0];
		dane = new JTextArea();
		
		// The German locale writes a comma as the decimal separator; with at most two fraction
		// digits, 33.3333 prints as 33,33.
		numberFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
		numberFormat.setMaximumFractionDigits(2);
		
		stworzWykres();
		
		this.pasekPostepu = new JProgressBar();
		this.pasekPostepu.setMinimum(0);
		this.pasekPostepu.setStringPainted(true);
		this.pasekPostepu.setBounds(125, 585, 400, 25);
		this.pasekPostepu.setVisible(false);
		
		// A null layout keeps the absolute bounds given to the progress bar above.
		this.setLayout(null);
		this.add(pasekPostepu);
	}
	
	private void stworzWykres(){
		
		this.wspolrzedne = new XYSeries("Stopień wykorzystania kanałów (%)");
		XYSeriesCollection chartData = new XYSeriesCollection();
		chartData.addSeries(wspolrzedne);
		
		this.wykres = ChartFactory.createXYLineChart(
				"Stopień wykorzystania wszystkich kanałów w sieci",
				"Czas",
				"Wykorzystane kanały (%)",
				chartData,
				PlotOrientation.VERTICAL,
				true, // legenda
				true, // tooltips
				false // URL
		);
		
		wykres.setBorderPaint(Color.WHITE);
		XYPlot plot = wykres.getXYPlot();
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		NumberAxis wspoY = (NumberAxis)plot.getRangeAxis();
		wspoY.setRange(0.0, 105.0);
		
		this.wspoX = (NumberAxis)plot.getDomainAxis();
		wspoX.setRange(0.0, 100.0);
		
		XYLineAndShapeRenderer rend = (XYLineAndShapeRenderer) plot.getRenderer();
		rend.setSeriesPaint(0, Color.BLACK); 
	}
	
	/**
	 * Tworzy nowa symulacje zwiazana z obecnym obiektem klasy
	 * @param n Liczba komórek w okladzie to n x n
	 * @param kan Liczba kanalow kazdej komorki
	 * @param abonenci Liczba abonentow
	 * @param p Prawd. abonenta ze be dzie chcial rozpoczac rozmowe w danej chwili czasowej
	 * @param k Liczba krokow czasowych symulacji
	 */
	public void nowaSymulacja(int n, int kan, int abonenci, double p, int k){
		setRozmiar(n);
		this.komorki = new Komorka[rozmiar * rozmiar];
		this.liczbaKrokow = k;
		this.ileKrokow = k;
		Komorka.setKanaly(kan);
		Komorka.setPrawd(p);
		// Index of the single cell that receives every subscriber below; nextInt needs rozmiar *
		// rozmiar to be positive.
		int l = losujInt(rozmiar * rozmiar);
		int abonenciRozmawiajacy;	//akutlanie rozmawiajacy abonenci
		
		// Between 0 and abonenci - 1 subscribers start talking, and abonenci must be positive for
		// nextInt; the first that many created in the loop are the talking ones.
		abonenciRozmawiajacy = losujInt(abonenci);
		int poczatkowoRozmawiajacy = abonenciRozmawiajacy;
		for (int i = 0; i < (rozmiar * rozmiar); i++)
			this.komorki[i] = new Komorka(i);
		
		for (int i = 0; i < abonenci; i++){
			Abonent ab = new Abonent();
			if (abonenciRozmawiajacy > 0){
				ab.zacznijRozmawiac();
				abonenciRozmawiajacy--;
			}
			this.komorki[l].dodajAbonenta(ab);	
		}
		
		// With k ≤ 0 the run is over before its first step.
		if (this.liczbaKrokow > 0)
			this.koniec = false;
		else
			this.koniec = true;
		
		dane.setText("");
		dane.append("Rozmiar sieci: " + getRozmiar() + "x" + getRozmiar() + "\n");
		dane.append("Liczba kanałów w komórce: " + Komorka.getKanaly() + "\n");
		dane.append("Liczba abonentów: " + abonenci + "\n");
		dane.append("Liczba abonentów rozmawiających: " + poczatkowoRozmawiajacy + "\n");
		dane.append("Prawdopodobieństwo rozpoczęcia przez abonenta rozmowy w danej chwili czasowej: " + Komorka.getPrawd() + "\n");
		dane.append("Liczba kroków czasowych trwania symulacji: " + ileKrokow + "\n");
		dane.append("Parametry rozkładu normalnego:\n");
		dane.append("1) Średnia: " + getSrednia() + "\n");
		dane.append("2) Odchylenie standardowe: " + getOdchylenie() + "\n\n\n");
		pasekPostepu.setMaximum(liczbaKrokow);
		pasekPostepu.setVisible(true);
		
		this.wspolrzedne.clear();
		// Runs longer than 50 steps get 5% extra axis room, rounded to the nearest integer: 100
		// steps give a range up to 105.
		int x = this.liczbaKrokow;
		if (x > 50)
			x = (int)Math.floor((this.liczbaKrokow * 1.05) + 0.5);
		// The axis needs a positive length, also for a run of 0 steps.
		this.wspoX.setRange(0.0,Math.max(x, 1));
	}
	
	public JPanel pobierzWykres(){
		return new ChartPanel(wykres);
	}
	
	public JTextArea pobierzPanelZDanymi(){
		return dane;
	}
	
	/**
	 * Takes one time step. Every cell marks the subscribers that are leaving before any move is
	 * made, so the marking sees the positions from the start of the step.
	 */
	public void symulujZdarzenie(){
		
		//przekazanie naplywajacych polaczen do abonentow
		for (int i = 0; i < this.komorki.length; i++)
			this.komorki[i].symulujZdarzenie();
		System.out.println();
		
		//wyswietlenie danych
		wykorzystanieKanalow();
		
		//przeniesienie abonentow do komorek
		//zbierz info od komorek o abonentach ktorzy chca przejsc
		for (int i = 0; i < this.komorki.length; i++)
			this.komorki[i].wyznaczAbonentowKtorzyChcaZmienicKomorke();

		//na wlasciwa komorke
		for (int i = 0; i < this.komorki.length; i++){
			List<Abonent> lista = this.komorki[i].przejdzDoKomorki(); 
			Iterator<Abonent> iter = lista.iterator();
			while (iter != null && iter.hasNext()){
				Abonent ab = iter.next();
				// getPrzejscie is used as an index into komorki, so it must lie in 0 .. n*n - 1.
				this.komorki[ab.getPrzejscie()].dodajAbonenta(ab);
			}
		}
		
		// Shows the steps done so far: with k = 3 the three calls set 1, 2 and 3.
		pasekPostepu.setValue(this.liczbaKrokow - this.ileKrokow + 1);
		
		//obnizenie licznika krokow czasowych symulacji
		if (this.ileKrokow > 1)
			this.ileKrokow--;
		else
			this.koniec = true;
	}
	
	public boolean koniecSymulacji(){
		return koniec;
	}
	
	public void paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		//pole z siecia
		g2.setColor(Color.WHITE);
		g2.fillRect(-1, -1, this.getWidth() + 1, this.getHeight() + 1);
		
		if (this.getRozmiar() <= 0)
			return;
		
		int xy = this.getWidth();
		if (xy > this.getHeight())
			xy = this.getHeight();
		int[] xp = new int[6];
		int[] yp = new int[6];
		// The grid fits a square of the smaller panel side, less a 40 pixel margin.
		xy = xy - 40;
		// h is half a hexagon's width and a is its side; the width is 2h and the height 2a. n
		// cells plus the h shift of odd rows span (2n + 1)h: xy = 500 and n = 5 give h ≈ 45.45 and
		// a ≈ 52.49.
		double h = xy / (this.getRozmiar() + 0.5);
		h = h / 2.0;
		double a = 2 * h / Math.sqrt(3.0);
		
		for (int i = 0; i < this.getRozmiar(); i++){
			for (int j = 0; j < this.getRozmiar(); j++){
				// Top-left corner of the cell's bounding box, with the whole grid centred; rows
				// are 1.5a apart because neighbouring rows interlock.
				double stalax = ((this.getWidth() - (this.getRozmiar() * 2 * h + h)) / 2.0) + j * 2 * h;
				double stalay = ((this.getHeight() - this.getRozmiar() * 1.5 * a - 0.5 * a) / 2.0) + i * 1.5 * a;
				if (i % 2 == 1){
					stalax += h;
				}
				// Vertices run clockwise from the upper left corner: top apex, upper right, lower
				// right, bottom apex, lower left.
				xp[0] = (int)Math.floor(stalax + 0.5);
				xp[1] = (int)Math.floor(stalax + h + 0.5);
				xp[2] = (int)Math.floor(stalax + 2 * h + 0.5);
				xp[3] = (int)Math.floor(stalax + 2 * h + 0.5);
				xp[4] = (int)Math.floor(stalax + h + 0.5);
				xp[5] = (int)Math.floor(stalax + 0.5);
				yp[0] = (int)Math.floor(stalay + 0.5 * a + 0.5);
				yp[1] = (int)Math.floor(stalay + 0.5);
				yp[2] = (int)Math.floor(stalay + 0.5 * a + 0.5);
				yp[3] = (int)Math.floor(stalay + 1.5 * a + 0.5);
				yp[4] = (int)Math.floor(stalay + 2 * a + 0.5);
				yp[5] = (int)Math.floor(stalay + 1.5 * a + 0.5);
				
				Polygon p = new Polygon(xp, yp, 6);
				g2.setColor(Color.cyan);
				g2.fillPolygon(p);
				g2.setColor(Color.BLACK);
				g2.drawPolygon(p);
				g2.setColor(Color.BLUE);
				g2.fillRect(400, 15, 3, 3);
				g2.drawString("- abonenci rozmawiający", 410, 20);
				
				// Cells are stored row by row, so row i and column j map to index i * n + j.
				int k = this.komorki[i * this.getRozmiar() + j].liczbaAbonentowRozmawiajacych();
				for (int m = 0; m < k; m++){
					// Each dot gets a fresh random spot around the cell centre (stalax + h, stalay
					// + a), so dots move on every repaint.
					Point punkt = pozycjaAbonenta(new Point((int)(stalax+h), (int)(stalay+a)), (int)h, (int)a);
					g2.fillRect(punkt.x, punkt.y, 3, 3);
				}
				
				
				g2.setColor(Color.RED);
				g2.fillRect(400, 35, 3, 3);
				g2.drawString("- abonenci nierozmawiający", 410, 40);
				
				k = this.komorki[i * this.getRozmiar() + j].liczbaAbonentowNierozmawiajacych();
				for (int m = 0; m < k; m++){
					Point punkt = pozycjaAbonenta(new Point((int)(stalax+h), (int)(stalay+a)), (int)h, (int)a);
					g2.fillRect(punkt.x, punkt.y, 3, 3);
				}
			}
		}
	}
	
	/**
	 * Returns a random point inside a hexagon of half-width h and side a, placed around centre p.
	 * A draw in the band 0.5a..1.5a lies in the rectangular middle and is kept. Otherwise y is
	 * kept and x is redrawn until the point falls inside the triangular cap, tested relative to
	 * the cap's base. h and a must be at least 1 for nextInt.
	 */
	private Point pozycjaAbonenta(Point p, int h, int a){
		int x = rysowanie.nextInt(2*h);
		int y = rysowanie.nextInt(2*a);
		Point punkt = new Point();
		
		if (y >= (0.5 * a) && y <= (1.5 * a)){
			;
		}else{
			int yy = 0;
			do{
				x = rysowanie.nextInt(2*h);
				yy = (int)(0.5 * a);
				if (y > (1.5 * a))
					yy = (int)(1.5 * a);
			}while (!odpowiednieWspolrzedne(x-h, y-yy, a, h));
		}
		punkt.x += (p.x + (x - h));
		punkt.y += (p.y + (y - a));
		return punkt;
	}
	
	/**
	 * Tests whether (x, y), measured from the middle of a cap's base, lies in the triangle with
	 * corners (±h, 0) and apex (0, 0.5a) for y ≥ 0 or (0, -0.5a) for y ≤ 0. For h = 40, a = 40 and
	 * x = -20 the limit is 10, so y = 8 passes and y = 12 fails.
	 */
	private boolean odpowiednieWspolrzedne(int x, int y, int a, int h){
		boolean flaga = false;
		double b = 0.5 * a;
		double aa = -b / -h;
		if (x <= 0 && y >= 0){	//1 cwiartka
			if (y <= ((aa*x)+b))
				flaga = true;
		}
		else if (x >= 0 && y >= 0){	//2 cwiartka
			aa = -b / h;
			if (y <= ((aa*x)+b))
				flaga = true;
		}
		else if (x <= 0 && y <= 0){	//3 cwiartka
			b = b * -1.0;
			aa = -b / -h;
			if (y >= ((aa*x)+b))
				flaga = true;
		}
		else if (x >= 0 && y <= 0){	//4 cwiartka
			b = b * -1.0;
			aa = -b / h;
			if (y >= ((aa*x)+b))
				flaga = true;
		}
		else
			flaga = true;
		
		return flaga;
	}
	
	/**
	 * Must be called before nowaSymulacja or any losuj* method.
	 */
	static public void setRandom(Random r){
		random = r;
	}
	
	/**
	 * Zwraca liczbe calkowita z liczb naturalnych z 0 do a - 1
	 */
	static public int losujInt(int a){
		return random.nextInt(a);
	}
	
	/**
	 * Zwraca losowa liczbe zmiennoprzecinkowa z przedzialu <0.0, 1.0)
	 */
	static public double losujDouble(){
		return random.nextDouble();
	}

	/**
	 * Rounds a normal draw to the nearest integer and draws again while the result is below 1.
	 * With srednia 5 and odchylenie 2, a standard draw of -1.3 gives 2.4 and returns 2; a draw of
	 * -2.5 gives 0 and is drawn again.
	 */
	static public int losujZrozkladuNormalnego(){
		double d = random.nextGaussian();
		d = getSrednia() + getOdchylenie()*d;
		int k = (int)Math.floor(d + 0.5);
		if (k < 1)
			k = losujZrozkladuNormalnego();
		return k;
	}
	
	public static double getSrednia() {
		return srednia;
	}

	public static void setSrednia(double srednia) {
		Symulacja_2.srednia = srednia;
	}

	public static double getOdchylenie() {
		return odchylenie;
	}

	public static void setOdchylenie(double odchylenie) {
		Symulacja_2.odchylenie = odchylenie;
	}
	
	/**
	 * Percent of all channels in the network that are busy: 4 cells with 5 channels and 10 talking
	 * subscribers give 10 * 100 / 20 = 50. The log uses the 1-based step number and the chart the
	 * 0-based one.
	 */
	private void wykorzystanieKanalow(){
		double suma = 0.0;
		
		for (int i = 0; i < this.komorki.length; i++)
			suma += komorki[i].liczbaAbonentowRozmawiajacych();
		
		double wykorzystanie = ((suma * 100.0) / (this.komorki.length * Komorka.getKanaly()));
		
		dane.append("--------------------Iteracja nr: " + (this.liczbaKrokow - this.ileKrokow + 1) + "--------------------\n");
		dane.append("Liczba abonentów rozmawiających w całej sieci: " + suma + "\n");
		dane.append("Stopień wykorzystania kanałów: " + numberFormat.format(wykorzystanie) + "%\n");
		dane.append("\n");
		wspolrzedne.add(this.liczbaKrokow - this.ileKrokow, wykorzystanie);
	}
	
	/**
	 * Hides the bar, empties the chart and log, and sets rozmiar to 0 so the repaint shows a blank
	 * panel.
	 */
	public void zakoncz(){
		this.pasekPostepu.setVisible(false);
		this.ileKrokow = this.liczbaKrokow + 1;
		this.wspolrzedne.clear();
		setRozmiar(0);
		this.dane.setText("");
		this.repaint();
	}
}
