package Symulacja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Klasa okna aplikacji z programem symulującym pracę Sieci Komórkowej
 *
 */
public class Main extends JFrame{
	
	private static final long serialVersionUID = 1L;
	private Timer timer;
	private Symulacja_2  symulacja;
	private JTabbedPane zakladki;
	private JButton start,koniec;
	
	
	
	/**
	 * Uruchomienie aplikacji
	 * @param arg argumenty przekazywane w wierszu poleceń
	 */
	public static void main(String[] arg){
		new Main();
		
	}
	
	/**
	 * Kostruktor
	 */
	public Main (){
		super("Symulacja sieci komórkowej");
		initGUI();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Every 80 ms tick runs one simulation step and repaints until koniecSymulacji reports the
		// end; then the controls are reset for a new run.
		timer = new Timer(80, new ActionListener() {   
			public void actionPerformed(ActionEvent e) {
				if(!symulacja.koniecSymulacji()){
					symulacja.symulujZdarzenie();
	            	symulacja.repaint();
	            }
	            else{
	            	start.setText("Start");
	            	timer.stop();
	            	koniec.setVisible(false);
	            }
			}  
	  } );
		setVisible(true);
	}
	
	
	/**
	 * Metoda inicjująca i definująca elementy graficzne GUI
	 * 
	 */
	private void initGUI() {
		setSize(1050, 700);
		setLocation(200, 50);
		zakladki=new JTabbedPane();
		// With a null layout, every component relies on its own setBounds call below.
		getContentPane().setLayout(null);
		zakladki.setBounds(400, 0, 640, 650);
		getContentPane().add(zakladki);
		
		symulacja=new Symulacja_2();
		zakladki.addTab("rysunek", symulacja);
		zakladki.addTab("wykres", symulacja.pobierzWykres());
		zakladki.addTab("dane", new JScrollPane(symulacja.pobierzPanelZDanymi()));
		//panel z polami do ustawienia danych
		JPanel panelZdanymi=new JPanel();
		panelZdanymi.setLayout(null);
		panelZdanymi.setBounds(10, 10, 380, 510);
		getContentPane().add(panelZdanymi);
		Border borderD=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "dane wejściowe");
		panelZdanymi.setBorder(borderD);
		
		//etykiety i pola tekstowe wyświetlające wartości danych
		start = new JButton("Start");
		koniec = new JButton("Zakończ symulację");
		//wczytywane parametry
		JLabel rozmiarL = new JLabel("rozmiar sieci NxN");
		JTextField rozmiarT = new JTextField("15");
		JLabel kanalyL = new JLabel("liczba kanałów w komórce");
		JTextField kanalyT = new JTextField("10");
		JLabel abonentL = new JLabel("liczba abonentów");
		JTextField abonentT = new JTextField("4000");
		JLabel prawdL=new JLabel("prawdopodobieństwo");
		JTextField prawdT=new JTextField("0.1");
		JLabel krokL = new JLabel("ilość kroków czasowych");
		JTextField krokT=new JTextField("100");
		
		//parametry rozkładu normalnego
		JPanel rozkladN=new JPanel();
		rozkladN.setLayout(null);
		Border borderN=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "parametry rozkładu normalnego");
		rozkladN.setBorder(borderN);
		JLabel sredniaL=new JLabel("średnia");
		JTextField sredniaT=new JTextField("7");
		JLabel odchylenieL=new JLabel("odchylenie standardowe");
		JTextField odchylenieT=new JTextField("4");
		
		//generator liczb pseudolosowych
		JPanel ziarno=new JPanel();
		ziarno.setLayout(null);
		Border borderZ=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "generator liczb pseudolosowych ");
		ziarno.setBorder(borderZ);
		ButtonGroup bg = new ButtonGroup();
		JRadioButton bezZiarnaRB=new JRadioButton("bez ziarna",true);
		JRadioButton zZiarnemRB = new JRadioButton("z ziarnem",false);
		JTextField ziarnoT= new JTextField("20");
		ziarnoT.setVisible(false);
		bg.add(bezZiarnaRB);
		bg.add(zZiarnemRB);
		
		
		

		
		/**
		 * definiowanie elementow graficznych obokna
		 */
		//etykiety i pola tekstowe wyświetlające wartości danych
		
		rozmiarL.setBounds(30, 50, 170, 25);
		rozmiarT.setBounds(250, 50, 100, 25);		
		
		kanalyL.setBounds(30, 80, 170, 25);
		kanalyT.setBounds(250, 80, 100, 25);
		
		
		abonentL.setBounds(30, 110, 170, 25);
		abonentT.setBounds(250, 110, 100, 25);

		
		prawdL.setBounds(30, 140, 170, 25);
		prawdT.setBounds(250, 140, 100, 25);
		
		krokL.setBounds(30, 170, 170, 25);
		krokT.setBounds(250, 170, 100, 25);
		
		//generator liczb pseudolosowych
		
		ziarno.setBounds(10, 220, 360, 110);
		bezZiarnaRB.setBounds(20, 40, 120, 20);
		zZiarnemRB.setBounds(20, 70, 120, 20);
		ziarnoT.setBounds(240, 70, 100, 25);
		
		rozkladN.setBounds(10,355,360,120);
		sredniaL.setBounds(30, 40, 160,25);
		sredniaT.setBounds(240, 40, 100, 25);
		odchylenieL.setBounds(30, 70, 160,25);
		odchylenieT.setBounds(240, 70, 100, 25);
		
		start.setBounds(100, 545, 150, 25);
		koniec.setBounds(100, 610, 150, 25);
		koniec.setVisible(false);
		
		/**
		 * Dodawanie elementow do okna
		 */
		//pola tekstowe wyświetlające wartości danych
		panelZdanymi.add(rozmiarL);
		panelZdanymi.add(rozmiarT);
	
		panelZdanymi.add(prawdL);
		panelZdanymi.add(prawdT);
		
		panelZdanymi.add(krokL);
		panelZdanymi.add(krokT);
		
		panelZdanymi.add(kanalyL);
		panelZdanymi.add(kanalyT);
		
		panelZdanymi.add(abonentL);
		panelZdanymi.add(abonentT);
		
		//rozklad normalny
		panelZdanymi.add(rozkladN);
		
		//generator liczb pseudolosowych
		panelZdanymi.add(ziarno);

		ziarno.add(bezZiarnaRB);
		ziarno.add(zZiarnemRB);
		ziarno.add(ziarnoT);

		
		//rozklad normalny
		rozkladN.add(sredniaL);
		rozkladN.add(sredniaT);
		rozkladN.add(odchylenieL);
		rozkladN.add(odchylenieT);
		
		

		//przyciski start i koniec
		getContentPane().add(start);
		getContentPane().add(koniec);
		
		/**
		 * definiowanie obsługi zdarzen (naciskanie przyciskow)
		 */
		//przycisk startu 
		start.addActionListener(new ActionListener() {  
            public void actionPerformed(ActionEvent e) {
            	// The button text is the state: Start begins a run, Wstrzymaj pauses it and Wznów
            	// resumes it. These comparisons must match the labels set elsewhere in this class.
            	if(start.getText().equals("Start")){
            		boolean flaga=true;
					String nieprawidlowe = "";

            		if(!czyNaturalna(rozmiarT.getText(),true)){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"rozmiar sieci\n";
					}
					
					if(!czyNaturalna(kanalyT.getText(),true)){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"liczba kanałów w sieci\n";
					}
					
					if(!czyNaturalna(abonentT.getText(),true)){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"liczba abonentów\n";
					}
					if(!czyRzeczywistaDodatnia(prawdT.getText())){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"prawdopodobieństwo rozpoczęcia przez abonenta rozmowy\n";
					}				
					// Zero steps is accepted here, unlike the size, channel and subscriber counts,
					// which must be positive.
					if(!czyNaturalna(krokT.getText(),false)){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"ilość kroków czasowych\n";
					}
					
					// The seed field is checked even while hidden with "bez ziarna" selected, so
					// it must always hold a non-negative integer.
					if(!czyNaturalna(ziarnoT.getText(),false)){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"wartość ziarna\n";
					}
					
					if(!czyRzeczywistaDodatnia(sredniaT.getText())){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"średnia\n";
					}
					if(!czyRzeczywistaDodatnia(odchylenieT.getText())){
						flaga=false;
						nieprawidlowe=nieprawidlowe+"odchylenie standardowe\n";
					}
					
					// Range checks run only after every format check has passed, so the parse
					// calls inside cannot throw.
					if(flaga){ 
						if(Integer.parseInt(rozmiarT.getText())>50){
							
							nieprawidlowe=nieprawidlowe+
									"rozmiar sieci nie może być większy od 50\n";
							flaga = false;
						}						
						// The probability is already known to be positive, so accepted values lie
						// in (0, 1].
						if(Double.parseDouble(prawdT.getText())>1){
							
							nieprawidlowe=nieprawidlowe+
									"prawdopodobieństwo rozpoczecia rozmowy przez abonenta "
									+ " nie może być większe od 1\n";
							flaga = false;
							}
						// Equal values are rejected; the defaults 7 and 4 pass.
						if(Double.parseDouble(sredniaT.getText())<=Double.parseDouble(odchylenieT.getText())){
							
							nieprawidlowe=nieprawidlowe+
									"srednia musi wyższa od odchylenia standardowego\n";
							flaga = false;
							}
						
						
						
					
					}
					if(flaga){
						

						int roz=Integer.parseInt(rozmiarT.getText());
						double prawd=Double.parseDouble(prawdT.getText());
						int krok=Integer.parseInt(krokT.getText());
						int kanaly=Integer.parseInt(kanalyT.getText());
						int abonent=Integer.parseInt(abonentT.getText());
						double srednia=Double.parseDouble(sredniaT.getText());
						double odchylenie=Double.parseDouble(odchylenieT.getText());
						// The static distribution settings and Random are set ahead of
						// nowaSymulacja.
						Symulacja_2.setOdchylenie(odchylenie);
						Symulacja_2.setSrednia(srednia);
						
						Random random = new Random();
						// Without a seed, Random picks its own seed and runs differ; with a seed,
						// the same value gives the same random sequence.
						if(zZiarnemRB.isSelected()){
							int ziar = Integer.parseInt(ziarnoT.getText());
							random.setSeed(ziar);
							System.out.println("Z ziarnem "+ziar);
						}
						Symulacja_2.setRandom(random);
						
						symulacja.nowaSymulacja(roz,kanaly,abonent,prawd, krok);
						symulacja.repaint();
						timer.start();
						start.setText("Wstrzymaj");
						koniec.setVisible(true);
					}else{
						// All invalid fields are listed in one dialog, and nothing starts.
						JOptionPane.showMessageDialog(null, 
						    "Następujące pola mają nieprawidłowe wartości:\n\n"+nieprawidlowe);
					}
            		
            	}else if (start.getText().equals("Wstrzymaj")){
            		start.setText("Wznów");
            		timer.stop();
            		
            	}else if(start.getText().equals("Wznów")){
            		start.setText("Wstrzymaj");
            		timer.start();
            		          		
            	}				
            			
			}  
	  } );
		
		//przycisk wyłączenia symulacji 
		koniec.addActionListener(new ActionListener() {  
            public void actionPerformed(ActionEvent e) {
            	// Unlike pausing, this ends the run and returns the button to Start.
            	symulacja.zakoncz();
				timer.stop();
				start.setText("Start");
				koniec.setVisible(false);
			}  
	  } );
		
		bezZiarnaRB.addActionListener(new ActionListener() {  
            public void actionPerformed(ActionEvent e) {
            	if(bezZiarnaRB.isSelected()){
            		ziarnoT.setVisible(false);
            	}
			}  
	  } );
		zZiarnemRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
            	if(zZiarnemRB.isSelected()){
            		ziarnoT.setVisible(true);
            	}
			}
		});
	}
	
	/**
	 * Metoda sprawdzająca czy podana wartość tekstowa jest dodatnią liczbą całkowitą
	 * mogąca + lub - w pierwszym znaku.
	 * Zwraca true, jeżeli wartość jest całkowita i dodatnia; false(jeżeli wartosc jest niedodatnia lub nie jest liczbą)
	 * @param s badana wartość tekstowa
	 * @param f określa czy wartość musi być liczbą dodatnia, czy tez moze być równa 0; true - dodatnia lub false-dodatnia lub równa 0 
	 * @return true jeżeli wartość jest całkowita i dodatnia; false jeżeli wartosc jest niedodatnia lub nie jest liczbą
	 */
	private boolean czyNaturalna(String s,boolean f){
		try{
			boolean flaga = false;
			if(s != null && (s.trim()).length() != 0){
				// Integer.parseInt does not trim, so " 5" is rejected through the caught
				// exception; values outside the int range fail the same way.
				if(f && Integer.parseInt(s)>0)
					flaga=true;
				else if(!f && Integer.parseInt(s)>-1)
					flaga=true;
				
			}
			else{
				flaga=false;			
			}
			return flaga;
		}
		catch (Exception e){
			// Any parse failure counts as an invalid value instead of propagating.
			return false;
		}

	}
	
	/**
	 * Metoda sprawdzająca czy podana wartość tekstowa jest dodatnią liczbą rzeczywistą
	 * mogąca + lub - w pierwszym znaku.
	 * Zwraca true, jeżeli wartość jest rzeczywista i dodatnia; false(jeżeli wartosc jest niedodatnia lub nie jest liczbą)
	 * @param s badana wartość tekstowa
	 * @return true jeżeli wartość jest rzeczywista i dodatnia; false jeżeli wartosc jest niedodatnia lub nie jest liczbą
	 */
	private boolean czyRzeczywistaDodatnia(String s){
		try{
			boolean flaga = false;
			if(s != null && (s.trim()).length() != 0){
				// Double.parseDouble accepts surrounding spaces, and "NaN" fails the test against
				// 0.
				if(Double.parseDouble(s)>0)
					flaga=true;
			}
			else{
				flaga=false;			
			}
			return flaga;
		}
		catch (Exception e){
			return false;
		}

	}


	
	
	
	

	

}
