/*
 * Runs a Swing window that configures, steps and displays a cellular network simulation.
 * Parameters are read from the left-hand controls when Start is pressed and passed to a new Siec.
 * A Swing Timer then calls Siec.nastepnyKrok once per tick. After each step the code appends a
 * text report, adds a point to a JFreeChart series and repaints a panel that draws the cells,
 * subscribers and a progress bar. A three-value state field, shared by the tick handler and the
 * button handler, decides whether a tick does work and what Start and Zamknij do.
 */
package Cyrenor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.RangeType;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Main frame and the only ActionListener for the seed radio buttons, the Start, Zamknij and
 * Legenda buttons. The fields stan, siec and timer are shared between actionPerformed and the
 * timer's listener, and both run on the Swing event thread, so they need no locking.
 */
public class Cyrenor_2 extends JFrame implements ActionListener {
	/**
	 * Run states: URUCHOMIONY lets timer ticks advance the simulation, WSTRZYMANY keeps the
	 * current Siec but ignores ticks until Start is pressed again, and ZATRZYMANY ignores ticks
	 * and makes the next Start build a fresh Siec.
	 */
	public enum STAN { URUCHOMIONY, WSTRZYMANY, ZATRZYMANY };

	private static final long serialVersionUID = 1L;

	private javax.swing.ButtonGroup buttonGroupZiarno;
	private javax.swing.JButton jButtonLegenda;
	private javax.swing.JPanel jPanelGenerator;
	private javax.swing.JLabel jLabelSrednia;
	private javax.swing.JLabel jLabelOdchylenie;
	private javax.swing.JFormattedTextField jTextFieldSrednia;
	private javax.swing.JFormattedTextField jTextFieldOdchylenie;
	private javax.swing.JCheckBox jCheckBoxWizualizacja;
	private javax.swing.JCheckBox jCheckBoxAutostrada;
	private javax.swing.JSpinner jSpinnerSzerokoscAuto;
	private javax.swing.JDialog jDialogLegenda;
	private javax.swing.JLabel jLabelSzerokoscAuto;
	private javax.swing.JLabel jLabelModel;
	private javax.swing.JSlider jSliderModel;
	private javax.swing.JLabel jLabelOpisModelu;
	private javax.swing.JSpinner jSpinnerCzasRozmowy;
	private javax.swing.JLabel jLabelCzasRozmowy;
	private javax.swing.JSpinner jSpinnerIterNaSek;
	private javax.swing.JLabel jLabelIterNaSek;
	private javax.swing.JCheckBox jCheckBoxKrok;
	private javax.swing.JSpinner jSpinnerPrawd;
	private javax.swing.JRadioButton jRadioButtonBezZiarna;
	private javax.swing.JLabel jLabelPrawd;
	private javax.swing.JSpinner jSpinnerLiczbaAbonentow;
	private javax.swing.JLabel jLabelLiczbaAbonentow;
	private javax.swing.JButton jButtonClose;
	private javax.swing.JButton jButtonStart;
	private javax.swing.JTextArea textWyniki;
	private javax.swing.JScrollPane jScrollPaneWyniki;
	/**
	 * Hosts the chart built in stworzWykres; it is created from the wykres field, so stworzWykres
	 * must run first.
	 */
	private ChartPanel jPanelWykres;
	private PanelWizualizacji jPanelWizualizacja;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JSpinner jSpinnerLiczbaKanalow;
	private javax.swing.JLabel jLabelLiczbaKanalow;
	private javax.swing.JPanel jPanelParametry;
	private javax.swing.JFormattedTextField jFormattedTextFieldZiarno;
	private javax.swing.JRadioButton jRadioButtonZZiarnem;

	private javax.swing.JSpinner jSpinnerIloscIteracji;
	private javax.swing.JLabel jLabelIloscIteracji;
	private javax.swing.JLabel jLabelRS;
	private javax.swing.JLabel jLabelRozmiarSieci;
	private javax.swing.JSlider jSliderRozmiarSieci;
	
	/**
	 * Formatters with grouping turned off and fixed value classes, so the seed field returns a
	 * Long and the mean and deviation fields return a Float; the casts in actionPerformed depend
	 * on these classes.
	 */
	private NumberFormatter longFormatter;
	private NumberFormatter floatFormatter;
	private DefaultFormatterFactory longFormatterFactory;
	private DefaultFormatterFactory floatFormatterFactory;

	private JFreeChart wykres;
	/**
	 * The single series shown on the chart; cleared on every fresh Start and given one point per
	 * completed iteration.
	 */
	private XYSeries kanalyWIteracji;
	private NumberAxis wspoX;
	private NumberAxis wspoY;

	/**
	 * Null until the first Start, which is why the painting code tests it before reading any of
	 * its fields.
	 */
	private Siec siec;
	
	/**
	 * Holds the iteration count read at the last fresh Start and is only printed in the report;
	 * the tick handler and the progress bar read the spinner afresh, so a change to the spinner
	 * during a run takes effect at once.
	 */
	int iloscIteracji = 0;
	
	/**
	 * Drives the simulation; its delay is set from the iterations-per-second spinner and its
	 * repeat flag from the step-mode checkbox.
	 */
	private Timer timer;
	/**
	 * Pixel offsets added to every network coordinate so that the drawing sits inside the panel
	 * and not against its top-left corner.
	 */
	int offsetX = 15;
	int offsetY = 12;
	/**
	 * Starts stopped, so timer ticks do nothing until Start builds a Siec.
	 */
	STAN stan = STAN.ZATRZYMANY;
	
	/**
	 * Drawing surface for the current Siec: cells and subscribers at the offsets above, then a
	 * frame around the network area, the iteration counter and a vertical progress bar at fixed
	 * pixel positions on the right.
	 */
	class PanelWizualizacji extends JPanel {
		private static final long serialVersionUID = 1L;

		public PanelWizualizacji() {
			super();
		}
		
		@Override
		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    Graphics2D g2 = (Graphics2D)g;
		    // Before the first Start there is no Siec, and the panel shows only its white
		    // background.
		    if (siec != null) {
		    	// With visualisation switched off the cells and subscribers are skipped, but the
		    	// frame, counter and progress bar are still drawn so progress stays visible.
		    	if (jCheckBoxWizualizacja.isSelected()) {	    		
		    		// Cells are drawn before subscribers so the small subscriber markers land on
		    		// top of the filled hexagons.
		    		ListIterator<Komorka> iter = siec.komorki.listIterator();
		    		while (iter.hasNext()) {
		    			Komorka kom = iter.next();
		    			// Always passes false here, so each cell is drawn as a hexagon; the circle
		    			// branch of rysujKomorke is not reached from this call.
		    			rysujKomorke(g2, kom, false, offsetX, offsetY);
		    		}
		    		ListIterator<Abonent> itera = siec.abonenci.listIterator();
		    		while (itera.hasNext()) {
		    			Abonent abon = itera.next();
		    			rysujAbonenta(g2, abon, offsetX, offsetY);
		    		}
		    	}
	    		// przerysowanie ramki sieci
		    	g2.setColor(Color.green);
	    		// The frame is drawn after the cells so that cell fills along the edge cannot hide
	    		// it; its corners are at the offsets and at rozmiarX and rozmiarY plus the
	    		// offsets.
	    		g2.drawLine(offsetX, offsetY, siec.rozmiarX+offsetX, offsetY);
	    		g2.drawLine(siec.rozmiarX+offsetX, offsetY, siec.rozmiarX+offsetX, siec.rozmiarY+offsetY);
	    		g2.drawLine(siec.rozmiarX+offsetX, siec.rozmiarY+offsetY, offsetX, siec.rozmiarY+offsetY);
	    		g2.drawLine(offsetX, siec.rozmiarY+offsetY, offsetX, offsetY);

	    		g2.setColor(Color.black);
	    		Font font = new Font("Tahoma", Font.PLAIN, 11);
	    		g.setFont(font);
	    		FontMetrics metrics = g2.getFontMetrics();

	    		g.drawString("Iteracja:", 442, 20);
	    		// The total comes from the spinner, not from the value captured at Start, so
	    		// editing the spinner during a run changes both the displayed total and the bar.
	    		int ilIter = (Integer)jSpinnerIloscIteracji.getValue();
	    		String iterStr = "" + siec.iteracja + " / " + ilIter;
	    		// Centres the counter text on x = 462 by shifting it left by half its measured
	    		// width; a string 40 px wide starts at 442.
	    		g.drawString(iterStr, 462-metrics.stringWidth(iterStr)/2, 40);
	    		
	    		// The gradient runs from green at y = 0 to red at y = 380 in panel coordinates, so
	    		// the bar goes from green near its top to red at its bottom.
	    		GradientPaint gradient = new GradientPaint(0, 0, Color.green, 0, 380, Color.red);
	    		g2.setPaint(gradient);
	    		g2.fill(new Rectangle2D.Double(441, 50, 40, 380));
	    		g2.setPaint(null);
	    		g2.setColor(Color.white);
	    		// A white rectangle covers the part of the bar not yet reached, leaving the
	    		// coloured part growing from the bottom. Integer arithmetic: at iteration 25 of
	    		// 100, 378*25/100 = 94, so the white height is 284 and the lowest 94 px of
	    		// gradient show. At the last iteration the height is 0 and the whole bar is
	    		// coloured.
	    		g2.fill(new Rectangle2D.Double(441, 51, 40, 378-378*siec.iteracja/ilIter));
	    		g2.setColor(Color.black);
	    		g2.drawRect(441, 50, 40, 380);
		    }
		}
		
		/**
		 * Draws one subscriber as a 4x4 marker whose top-left corner is 2 px up and left of its
		 * position, so the marker is centred on it. Colour depends on the subscriber state, and
		 * PanelLegendy draws the same markers, so a change here should be made there too.
		 */
		void rysujAbonenta(Graphics2D g2, Abonent abon, int offX, int offY) {
			if (abon.stan == Abonent.STAN.NIEROZMAWIAJACY) {
				g2.setColor(Color.gray);
				g2.fillOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
				g2.setColor(Color.black);
				g2.drawOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
			} else if (abon.stan == Abonent.STAN.ROZMAWIAJACY) {
				g2.setColor(new Color(0x4ee633));
				g2.fillOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
				g2.setColor(Color.black);
				g2.drawOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
			} else if (abon.stan == Abonent.STAN.ZABLOKOWANY) {
				g2.setColor(Color.red);
				g2.fillOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
				g2.setColor(Color.black);
				g2.drawOval(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
			} else {
				g2.setColor(Color.red);
				g2.drawRect(Math.round(abon.polozenie.x-2)+offX, Math.round(abon.polozenie.y-2)+offY, 4, 4);
			}
		}
		
		/**
		 * Draws a cell either as a cyan circle of diameter 2*promien centred on its position, or
		 * as a filled hexagon of radius promien. The caller decides which shape through brzegowa.
		 */
		void rysujKomorke(Graphics2D g2, Komorka kom, boolean brzegowa, int offX, int offY) {
			if (brzegowa) {
				g2.setColor(Color.cyan);
				g2.fillOval(Math.round(kom.polozenie.x-kom.promien)+offX, Math.round(kom.polozenie.y-kom.promien)+offY, Math.round(kom.promien*2), Math.round(kom.promien*2));			
				g2.setColor(Color.BLACK);
				g2.drawOval(Math.round(kom.polozenie.x-kom.promien)+offX, Math.round(kom.polozenie.y-kom.promien)+offY, Math.round(kom.promien*2), Math.round(kom.promien*2));						
			} else {
				Polygon p = getHexagon(kom.polozenie.x+offX, kom.polozenie.y+offY, kom.promien);
				g2.setColor(new Color(0x46b3d8));
				g2.fillPolygon(p);			
				g2.setColor(Color.BLACK);
				g2.drawPolygon(p);
			}
		}

		/**
		 * Builds a hexagon with circumradius h centred on (x, y). Vertices sit at angles i*60
		 * degrees plus a quarter turn, using sine for x and cosine for y. For h = 10 the first two
		 * points are (x+10, y) and (x+5, y-9), because 8.66 rounds to 9. The result has two
		 * vertical-free flat edges at top and bottom and vertices at left and right.
		 */
		Polygon getHexagon(float x, float y, float h) {
			Polygon hexagon = new Polygon();
			// Seven iterations: the seventh point repeats the first, closing the outline
			// explicitly; Polygon drawing would close it anyway.
			for (int i=0; i<7; i++) { 
				// The added constant is a rounded quarter turn in radians, which rotates the first
				// vertex onto the positive x axis.
				double kat = Math.PI/3.0*i + 1.570796;
				hexagon.addPoint((int)Math.round(x + Math.sin(kat)*h), (int)Math.round(y + Math.cos(kat)*h));
			}
			return hexagon;
		}
	}
	
	/**
	 * Rysuje legendę
	 */
	class PanelLegendy extends JPanel {
		private static final long serialVersionUID = 1L;

		public PanelLegendy() {
			super();
		}
		
		/**
		 * Draws static samples of the four subscriber markers with their captions at fixed
		 * coordinates that fit the 200x158 dialog made in getJDialogLegenda. The colours and
		 * shapes copy rysujAbonenta.
		 */
		@Override
		public void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    Graphics2D g2 = (Graphics2D)g;
    		Font font = new Font("Tahoma", Font.PLAIN, 12);
    		g.setFont(font);
    		
    		g2.setColor(Color.gray);
			g2.fillOval(20, 20, 4, 4);
			g2.setColor(Color.black);
			g2.drawOval(20, 20, 4, 4);
			g.drawString("Abonent nierozmawiający", 40, 26);
			
    		g2.setColor(new Color(0x4ee633));
			g2.fillOval(20, 45, 4, 4);
			g2.setColor(Color.black);
			g2.drawOval(20, 45, 4, 4);
			g.drawString("Abonent rozmawiający", 40, 51);
			
    		g2.setColor(Color.red);
			g2.fillOval(20, 70, 4, 4);
			g2.setColor(Color.black);
			g2.drawOval(20, 70, 4, 4);
			g.drawString("Abonent zablokowany", 40, 76);
			
			g2.setColor(Color.red);
			g2.drawRect(20, 95, 4, 4);
			g2.setColor(Color.black);
			g.drawString("Abonent poza zasięgiem", 40, 101);
		}
	}

	/**
	 * Builds and shows the frame on the Swing event thread, as Swing components must be created
	 * and used there; centring relative to null places the window on the screen.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Cyrenor_2 inst = new Cyrenor_2();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

	/**
	 * Creates the timer before initGUI so that every listener added there refers to an existing
	 * timer. The timer does not start until Start is pressed.
	 */
	public Cyrenor_2() {
		super();
		
		// Tick handler: when running, it advances the network by one step, appends the
		// per-iteration figures, adds a chart point of iteration against needed channels, and
		// repaints. It then applies step mode and the iteration limit.
		ActionListener taskPerformer = new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  // Ticks can still arrive after a stop, for example one already queued, so a
		    	  // stopped state must ignore them; Siec may also be null then.
		    	  if (stan == STAN.ZATRZYMANY) return;
		    	  if (stan == STAN.URUCHOMIONY) {
		    		  siec.nastepnyKrok();
		    		  textWyniki.append("-----------------------------------\n");
		    		  textWyniki.append("Iteracja: " + siec.iteracja + "\n");
		    		  textWyniki.append("Liczba rozmawiających abonentów: " + siec.getLiczbaRozmawiających() + "\n");
		    		  textWyniki.append("Liczba zablokowanych abonentów: " + siec.getLiczbaZablokowanych() + "\n");
		    		  textWyniki.append("Liczba kanałów potrzebna do świadczenia usługi wszystkim abonentom: " + siec.getPotrzebnaLiczbaKanalow() + "\n");
		    		  kanalyWIteracji.add(siec.iteracja, siec.getPotrzebnaLiczbaKanalow());

		    		  jPanelWizualizacja.repaint();
		    		  // In step mode the timer was set to fire only once, and switching to paused
		    		  // makes the next Start press run exactly one more step.
		    		  if (jCheckBoxKrok.isSelected()) {
		    			  jButtonStart.setText("Krok");
		    			  stan = STAN.WSTRZYMANY;
		    		  }
		    		  // Reaching the spinner's iteration count ends the run: the timer stops, the
		    		  // final maximum is reported and both buttons get their idle captions. The
		    		  // Siec is kept, so the panel keeps showing the last state.
		    		  Integer iloscIteracji = (Integer)jSpinnerIloscIteracji.getValue();
		    		  if (siec.iteracja >= iloscIteracji) {
		    			  stan = STAN.ZATRZYMANY;
		    			  timer.stop();
		    			  textWyniki.append("\n-----------------------------------\n");
		    			  textWyniki.append("Minimalna liczba kanałów potrzebna do świadczenia usługi wszystkim abonentom: " + siec.getMaksPotrzebnaLiczbaKanalow() + "\n");
		    			  jButtonStart.setText("Start");
		    			  jButtonClose.setText("Zamknij");
		    		  }
		    	  }
		      }
		};

		// The 1 ms delay is only a starting value; every Start sets the real delay from the
		// iterations-per-second spinner before starting the timer.
		timer = new Timer(1, taskPerformer);
		initGUI();
	}
	
	/**
	 * Builds the whole window with absolute positioning. The chart and formatters are created
	 * first because later components use them. Any exception during construction is printed and
	 * the partly built frame is still returned.
	 */
	private void initGUI() {
		try {
			// boxy tylko po polsku
			UIManager.put( "OptionPane.yesButtonText", "Tak");
			UIManager.put( "OptionPane.noButtonText", "Nie");
			UIManager.put( "OptionPane.cancelButtonText", "Anuluj");

			// Must run before the ChartPanel is created, since that panel is given the wykres
			// built here.
			stworzWykres();
			
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setGroupingUsed(false);
			longFormatter = new NumberFormatter(nf);
			longFormatter.setValueClass(Long.class);
			floatFormatter = new NumberFormatter(nf);
			floatFormatter.setValueClass(Float.class);
			longFormatterFactory = new DefaultFormatterFactory(longFormatter);
			floatFormatterFactory = new DefaultFormatterFactory(floatFormatter);
			
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// Null layouts are used here and in the parameter and generator panels, so every
			// component needs explicit bounds; components without setBounds would have zero size.
			getContentPane().setLayout(null);
			this.setPreferredSize(new Dimension(800, 625));
			this.setTitle("Symulacja sieci komórkowej");
			this.setResizable(false);
			{
				jPanelParametry = new JPanel();
				getContentPane().add(jPanelParametry);
				jPanelParametry.setBounds(10, 12, 246, 569);
				jPanelParametry.setName("Parametry");
				jPanelParametry.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(BevelBorder.LOWERED), "Parametry symulacji", TitledBorder.LEADING,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma",1,11), new java.awt.Color(49,106,196)));
				jPanelParametry.setLayout(null);
				{
					jSliderRozmiarSieci = new JSlider();
					jPanelParametry.add(jSliderRozmiarSieci);
					jSliderRozmiarSieci.setBounds(23, 45, 200, 35);
					jSliderRozmiarSieci.setMinimum(1);
					jSliderRozmiarSieci.setPaintLabels(true);
					jSliderRozmiarSieci.setValue(10);
					jSliderRozmiarSieci.setFont(new java.awt.Font("Arial",0,11));
					jSliderRozmiarSieci.setMaximum(20);
					jSliderRozmiarSieci.setMajorTickSpacing(4);	
					// Keeps the size label in step with the slider: value 10 shows 10x10. The
					// slider range is 1 to 20.
					jSliderRozmiarSieci.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent evt) {
							jLabelRS.setText(jSliderRozmiarSieci.getValue() + "x" + jSliderRozmiarSieci.getValue());
						}
					});
				}
				{
					jLabelRozmiarSieci = new JLabel();
					jPanelParametry.add(jLabelRozmiarSieci);
					jLabelRozmiarSieci.setText("Rozmiar Sieci:");
					jLabelRozmiarSieci.setBounds(69, 25, 84, 14);
					jLabelRozmiarSieci.setHorizontalAlignment(SwingConstants.CENTER);
					jLabelRozmiarSieci.setHorizontalTextPosition(SwingConstants.CENTER);
					jLabelRozmiarSieci.setFont(new java.awt.Font("Comic Sans MS",0,12));
				}
				{
					jLabelRS = new JLabel();
					jPanelParametry.add(jLabelRS);
					jLabelRS.setBounds(159, 25, 45, 14);
					jLabelRS.setText("10x10");
					jLabelRS.setFont(new java.awt.Font("Comic Sans MS",0,11));
				}
				jLabelIloscIteracji = new JLabel();
				jPanelParametry.add(jLabelIloscIteracji);
				jLabelIloscIteracji.setText("Ilość iteracji:");
				jLabelIloscIteracji.setBounds(54, 92, 74, 14);
				jLabelIloscIteracji.setFont(new java.awt.Font("Tahoma",0,11));
				
				// Spinner models take Integer values, so the casts to Integer when they are read
				// later hold; the bounds stop the user from entering 0 or a negative count.
				SpinnerNumberModel jSpinnerIloscIteracjiModel = new SpinnerNumberModel();
				jSpinnerIloscIteracjiModel.setMinimum(1);
				jSpinnerIloscIteracjiModel.setMaximum(100000);
				jSpinnerIloscIteracjiModel.setValue(100);
				
				jSpinnerIloscIteracji = new JSpinner();
				jPanelParametry.add(jSpinnerIloscIteracji);
				jSpinnerIloscIteracji.setBounds(128, 89, 62, 21);
				jSpinnerIloscIteracji.setModel(jSpinnerIloscIteracjiModel);
				jSpinnerIloscIteracji.setToolTipText("Ilość iteracji - zakres 1 - 100 000");
			
				
				jPanelGenerator = new JPanel();
				jPanelParametry.add(jPanelGenerator);
				jPanelGenerator.setLayout(null);
				jPanelGenerator.setBounds(16, 424, 212, 127);
				jPanelGenerator.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(BevelBorder.LOWERED), "Generator liczb pseudolosowych", TitledBorder.LEADING,
						TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma",1,11), new java.awt.Color(49,106,196)));
				{
					jRadioButtonBezZiarna = new JRadioButton();
					jPanelGenerator.add(jRadioButtonBezZiarna);
					jRadioButtonBezZiarna.setText("Bez ziarna");
					jRadioButtonBezZiarna.setBounds(18, 20, 96, 18);
					// Both radio buttons join one lazily created group, so selecting one deselects
					// the other.
					getButtonGroupZiarno().add(jRadioButtonBezZiarna);
					jRadioButtonBezZiarna.setSelected(true);
					jRadioButtonBezZiarna.setActionCommand("wylaczZiarno");
					jRadioButtonBezZiarna.setFont(new java.awt.Font("Tahoma",0,11));
					jRadioButtonBezZiarna.addActionListener(this);
				}
				{
					jRadioButtonZZiarnem = new JRadioButton();
					jPanelGenerator.add(jRadioButtonZZiarnem);
					jRadioButtonZZiarnem.setText("Z ziarnem");
					jRadioButtonZZiarnem.setBounds(18, 39, 96, 18);
					jRadioButtonZZiarnem.setActionCommand("wlaczZiarno");
					jRadioButtonZZiarnem.setFont(new java.awt.Font("Tahoma",0,11));
					getButtonGroupZiarno().add(jRadioButtonZZiarnem);
					jRadioButtonZZiarnem.addActionListener(this);
				}
				{
					jFormattedTextFieldZiarno = new JFormattedTextField();
					jPanelGenerator.add(jFormattedTextFieldZiarno);
					// Default seed shown in the field; the field starts disabled because the
					// no-seed option is selected by default.
					jFormattedTextFieldZiarno.setValue(new Long(12345678));
					jFormattedTextFieldZiarno.setBounds(18, 66, 175, 21);
					jFormattedTextFieldZiarno.setFormatterFactory(longFormatterFactory);
					jFormattedTextFieldZiarno.setEnabled(false);
				}
				{
					jTextFieldOdchylenie = new JFormattedTextField();
					jPanelGenerator.add(jTextFieldOdchylenie);
					jTextFieldOdchylenie.setValue(new Float(3));
					jTextFieldOdchylenie.setBounds(80, 93, 31, 21);
					jTextFieldOdchylenie.setFormatterFactory(floatFormatterFactory);
					jTextFieldOdchylenie.setToolTipText("Odchylenie standardowe dla rozkładu normalnego.");
				}
				{
					jTextFieldSrednia = new JFormattedTextField();
					jPanelGenerator.add(jTextFieldSrednia);
					jTextFieldSrednia.setValue(new Float(20));
					jTextFieldSrednia.setBounds(167, 93, 26, 21);
					jTextFieldSrednia.setFormatterFactory(floatFormatterFactory);
					jTextFieldSrednia.setToolTipText("Wartość parametru średnia dla rozkładu normalnego.");
				}
				{
					jLabelOdchylenie = new JLabel();
					jPanelGenerator.add(jLabelOdchylenie);
					jLabelOdchylenie.setText("Odchylenie");
					jLabelOdchylenie.setBounds(21, 96, 53, 14);
					jLabelOdchylenie.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelOdchylenie.setToolTipText("Odchylenie standardowe dla rozkładu normalnego.");
				}
				{
					jLabelSrednia = new JLabel();
					jPanelGenerator.add(jLabelSrednia);
					jLabelSrednia.setText("Średnia");
					jLabelSrednia.setBounds(123, 96, 36, 14);
					jLabelSrednia.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelSrednia.setToolTipText("Wartość parametru średnia dla rozkładu normalnego.");
				}
				jLabelLiczbaKanalow = new JLabel();
				jPanelParametry.add(jLabelLiczbaKanalow);
				jLabelLiczbaKanalow.setText("Liczba kanałów w komórce:");
				jLabelLiczbaKanalow.setBounds(18, 158, 141, 14);
				jLabelLiczbaKanalow.setFont(new java.awt.Font("Tahoma",0,11));

				SpinnerNumberModel jSpinnerKanalyModel = new SpinnerNumberModel();
				jSpinnerKanalyModel.setMinimum(1);
				jSpinnerKanalyModel.setMaximum(1000);
				jSpinnerKanalyModel.setValue(10);
				
				jSpinnerLiczbaKanalow = new JSpinner();
				jLabelLiczbaKanalow.setLabelFor(jSpinnerLiczbaKanalow);
				jPanelParametry.add(jSpinnerLiczbaKanalow);
				jSpinnerLiczbaKanalow.setModel(jSpinnerKanalyModel);
				jSpinnerLiczbaKanalow.setBounds(159, 155, 62, 21);
				jSpinnerLiczbaKanalow.setToolTipText("Liczba kanałów w komórce - zakres 1 - 1000");
				{
					jLabelLiczbaAbonentow = new JLabel();
					jPanelParametry.add(jLabelLiczbaAbonentow);
					jLabelLiczbaAbonentow.setText("Liczba abonentow:");
					jLabelLiczbaAbonentow.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelLiczbaAbonentow.setBounds(18, 191, 141, 14);

					SpinnerNumberModel liczbaAbonentowModel = new SpinnerNumberModel();
					liczbaAbonentowModel.setMinimum(1);
					liczbaAbonentowModel.setMaximum(100000);
					liczbaAbonentowModel.setValue(100);
					
					jSpinnerLiczbaAbonentow = new JSpinner();
					jLabelLiczbaAbonentow.setLabelFor(jSpinnerLiczbaAbonentow);
					jPanelParametry.add(jSpinnerLiczbaAbonentow);
					jSpinnerLiczbaAbonentow.setModel(liczbaAbonentowModel);
					jSpinnerLiczbaAbonentow.setBounds(159, 188, 62, 21);
					jSpinnerLiczbaAbonentow.setToolTipText("Liczba abonentów - zakres 1 - 100 000");
				}
				{
					jLabelPrawd = new JLabel();
					jPanelParametry.add(jLabelPrawd);
					jLabelPrawd.setText("Prawd. rozp. rozmowy:");
					jLabelPrawd.setBounds(18, 223, 141, 16);

					// Built from doubles (start 0.1, range 0 to 1, step 0.01), so its value is a
					// Double; actionPerformed casts it to Double and converts it to float.
					SpinnerNumberModel jSpinnerPrawdModel = new SpinnerNumberModel(0.1, 0.0, 1.0, 0.01);

					jSpinnerPrawd = new JSpinner();
					jLabelPrawd.setLabelFor(jSpinnerPrawd);
					jLabelPrawd.setInheritsPopupMenu(false);
					jLabelPrawd.setFont(new java.awt.Font("Tahoma",0,11));
					jPanelParametry.add(jSpinnerPrawd);
					jSpinnerPrawd.setModel(jSpinnerPrawdModel);
					jSpinnerPrawd.setBounds(159, 221, 62, 21);
					jSpinnerPrawd.setToolTipText("Prawdopodobieństwo rozpoczęcia rozmowy - zakres 0 - 1");
				}
				{
					jLabelIterNaSek = new JLabel();
					jPanelParametry.add(jLabelIterNaSek);
					jLabelIterNaSek.setText("Ilość iteracji na sekundę:");
					jLabelIterNaSek.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelIterNaSek.setBounds(18, 125, 141, 14);

					SpinnerNumberModel jSpinnerIterNaSekModel = new SpinnerNumberModel();
					jSpinnerIterNaSekModel.setMinimum(1);
					jSpinnerIterNaSekModel.setMaximum(100);
					jSpinnerIterNaSekModel.setValue(30);
					
					jSpinnerIterNaSek = new JSpinner();
					jPanelParametry.add(jSpinnerIterNaSek);
					jSpinnerIterNaSek.setModel(jSpinnerIterNaSekModel);
					jSpinnerIterNaSek.setBounds(159, 122, 62, 21);
					jSpinnerIterNaSek.setToolTipText("Ilość iteracji na sekundę (zakres 1-100)");
					jSpinnerIterNaSek.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent evt) {
							// Converts iterations per second into a delay in whole milliseconds:
							// 30 gives 1000/30 = 33 ms and 100 gives 10 ms. The spinner minimum of
							// 1 keeps the divisor from being zero. This acts on a running timer at
							// once.
							timer.setDelay(1000/(Integer)jSpinnerIterNaSek.getValue());
						}
					});
				}
				{
					jLabelCzasRozmowy = new JLabel();
					jPanelParametry.add(jLabelCzasRozmowy);
					jLabelCzasRozmowy.setText("Maks. czas trwania rozmowy:");
					jLabelCzasRozmowy.setLabelFor(jSpinnerPrawd);
					jLabelCzasRozmowy.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelCzasRozmowy.setInheritsPopupMenu(false);
					jLabelCzasRozmowy.setBounds(18, 257, 141, 16);

					SpinnerNumberModel jSpinnerCzasRozmowyModel = new SpinnerNumberModel();
					jSpinnerCzasRozmowyModel.setMinimum(1);
					jSpinnerCzasRozmowyModel.setMaximum(100000);
					jSpinnerCzasRozmowyModel.setValue(50);
					
					jSpinnerCzasRozmowy = new JSpinner();
					jPanelParametry.add(jSpinnerCzasRozmowy);
					jSpinnerCzasRozmowy.setModel(jSpinnerCzasRozmowyModel);
					jSpinnerCzasRozmowy.setBounds(159, 255, 62, 21);
					jSpinnerCzasRozmowy.setToolTipText("Maksymalny czas trwania połączenia - zakres 1 - 100 000");
				}
				{
					jLabelOpisModelu = new JLabel();
					jPanelParametry.add(jLabelOpisModelu);
					jLabelOpisModelu.setText("model stacjonarny/model autostrady");
					jLabelOpisModelu.setBounds(28, 346, 184, 17);
					jLabelOpisModelu.setAutoscrolls(true);
					jLabelOpisModelu.setToolTipText(
							"Stosunek abonentów modelu " +
							"\nstacjonarnego do autostrady");
					jLabelOpisModelu.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelOpisModelu.setHorizontalAlignment(SwingConstants.CENTER);
					jLabelOpisModelu.setHorizontalTextPosition(SwingConstants.CENTER);
				}
				{
					jSliderModel = new JSlider();
					jPanelParametry.add(jSliderModel);
					jSliderModel.setBounds(18, 390, 210, 16);
					jSliderModel.setValue(30);
					jSliderModel.setToolTipText(
							"Stosunek abonentów modelu " +
							"\nstacjonarnego do autostrady");
					// Shows the split of the slider range: with the default maximum of 100, a
					// value of 30 shows 30 / 70. The label is created further down, but this
					// listener only runs on later slider changes, so it exists by then.
					jSliderModel.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent evt) {
							int roznica = jSliderModel.getMaximum()-jSliderModel.getValue();
							jLabelModel.setText("" + jSliderModel.getValue() + " / " + roznica);
						}
					});
				}
				{
					jLabelModel = new JLabel();
					jPanelParametry.add(jLabelModel);
					jLabelModel.setText("30 / 70");
					jLabelModel.setBounds(89, 370, 58, 14);
					jLabelModel.setHorizontalAlignment(SwingConstants.CENTER);
					jLabelModel.setHorizontalTextPosition(SwingConstants.CENTER);
					jLabelModel.setFont(new java.awt.Font("Arial",1,12));
					jLabelModel.setForeground(new java.awt.Color(0,0,255));
					jLabelModel.setToolTipText(
							"Stosunek abonentów modelu " +
							"\nstacjonarnego do autostrady");
				}
				{
					jLabelSzerokoscAuto = new JLabel();
					jPanelParametry.add(jLabelSzerokoscAuto);
					jLabelSzerokoscAuto.setText("Szerokość autostrady:");
					jLabelSzerokoscAuto.setLabelFor(jSpinnerPrawd);
					jLabelSzerokoscAuto.setFont(new java.awt.Font("Tahoma",0,11));
					jLabelSzerokoscAuto.setInheritsPopupMenu(false);
					jLabelSzerokoscAuto.setBounds(18, 291, 141, 16);

					SpinnerNumberModel jSpinnerSzerokoscAutoModel = new SpinnerNumberModel();
					jSpinnerSzerokoscAutoModel.setMinimum(1);
					jSpinnerSzerokoscAutoModel.setMaximum(200);
					jSpinnerSzerokoscAutoModel.setValue(50);
					
					jSpinnerSzerokoscAuto = new JSpinner();
					jPanelParametry.add(jSpinnerSzerokoscAuto);
					jSpinnerSzerokoscAuto.setModel(jSpinnerSzerokoscAutoModel);
					jSpinnerSzerokoscAuto.setBounds(159, 289, 62, 21);
					jSpinnerSzerokoscAuto.setToolTipText("Szerokość autostrady - zakres 1 - 200");
				}
				{
					jCheckBoxAutostrada = new JCheckBox();
					jPanelParametry.add(jCheckBoxAutostrada);
					jCheckBoxAutostrada.setText("Stała autostrada");
					jCheckBoxAutostrada.setBounds(18, 319, 141, 18);
					jCheckBoxAutostrada.setFont(new java.awt.Font("Tahoma",0,11));
					jCheckBoxAutostrada.setSelected(true);
				}
			}
			{
				jTabbedPane1 = new JTabbedPane();
				getContentPane().add(jTabbedPane1);
				jTabbedPane1.setBounds(262, 11, 522, 504);
				jTabbedPane1.setName("jTabbedPane1");
				// The legend button is placed with absolute bounds inside the drawing panel, which
				// has a null layout.
				jPanelWizualizacja = new PanelWizualizacji();
				jTabbedPane1.addTab("Wizualizacja", null, jPanelWizualizacja, null);
				jPanelWizualizacja.setLayout(null);
				jPanelWizualizacja.setBackground(Color.white);
				{
					jButtonLegenda = new javax.swing.JButton();
					jPanelWizualizacja.add(jButtonLegenda);
					jButtonLegenda.setBounds(422, 440, 80, 20);
					jButtonLegenda.setFont(new java.awt.Font("Tahoma",0,11));
					jButtonLegenda.setText("Legenda");
					jButtonLegenda.setActionCommand("legenda");
					jButtonLegenda.addActionListener(this);
				}
			}
			{
				jPanelWykres = new ChartPanel(wykres);
				jTabbedPane1.addTab("Wykres", null, jPanelWykres, null);
			}
			{	
				jScrollPaneWyniki = new JScrollPane();
				jTabbedPane1.addTab("Wyniki", null, jScrollPaneWyniki, null);
				{
					textWyniki = new JTextArea();
					jScrollPaneWyniki.setViewportView(textWyniki);
				}
			}
			{
				jButtonStart = new JButton();
				getContentPane().add(jButtonStart);
				jButtonStart.setText("Start");
				jButtonStart.setBounds(368, 551, 109, 28);
				jButtonStart.setActionCommand("start");
				jButtonStart.addActionListener(this);
			}
			{
				jButtonClose = new JButton();
				getContentPane().add(jButtonClose);
				jButtonClose.setText("Zamknij");
				jButtonClose.setBounds(563, 551, 108, 28);
				jButtonClose.setActionCommand("zamknij");
				jButtonClose.addActionListener(this);
			}
			{
				jCheckBoxWizualizacja = new JCheckBox();
				getContentPane().add(jCheckBoxWizualizacja);
				jCheckBoxWizualizacja.setText("Wizualizacja");
				jCheckBoxWizualizacja.setBounds(554, 522, 108, 18);
				jCheckBoxWizualizacja.setSelected(true);
				// Toggling visualisation only needs a repaint, because paintComponent reads the
				// checkbox each time it draws.
				jCheckBoxWizualizacja.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						jPanelWizualizacja.repaint();
					}
				});
			}
			{
				jCheckBoxKrok = new JCheckBox();
				getContentPane().add(jCheckBoxKrok);
				jCheckBoxKrok.setText("Praca krokowa");
				jCheckBoxKrok.setBounds(377, 522, 166, 18);
			}
			// With a null content-pane layout, pack sizes the frame from the preferred size set
			// above.
			this.pack();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Creates the seed button group on first use, so both radio buttons receive the same instance.
	 */
	private ButtonGroup getButtonGroupZiarno() {
		if (buttonGroupZiarno == null) {
			buttonGroupZiarno = new ButtonGroup();
		}
		return buttonGroupZiarno;
	}

	/**
	 * Dispatches on the action command strings set in initGUI. The seed options only enable or
	 * disable the seed field. Start creates, resumes or pauses depending on the state. Zamknij
	 * stops a running or paused simulation, or asks before closing when already stopped.
	 */
	public void actionPerformed(ActionEvent ae) {
		if ("wlaczZiarno".equals(ae.getActionCommand())) {
			jFormattedTextFieldZiarno.setEnabled(true);
		} else if ("wylaczZiarno".equals(ae.getActionCommand())) {
			jFormattedTextFieldZiarno.setEnabled(false);
		} else if ("start".equals(ae.getActionCommand())) {
			// A fresh run: reads every parameter, writes them to the report and replaces any
			// previous Siec with a new one.
			if (stan == STAN.ZATRZYMANY) {
				// parametry przesyłane do symulacji
				int rozmiarSieci = jSliderRozmiarSieci.getValue();
				iloscIteracji = (Integer)jSpinnerIloscIteracji.getValue();
				int liczbaKanalow = (Integer)jSpinnerLiczbaKanalow.getValue();
				int liczbaAbonentow = (Integer)jSpinnerLiczbaAbonentow.getValue();
				float prawd = ((Double)jSpinnerPrawd.getValue()).floatValue();
				int maxRozmowa = (Integer)jSpinnerCzasRozmowy.getValue();
				Long ziarno = null;
				
				// wyświetlanie parametrów
				textWyniki.setText("");
				textWyniki.append("Rozmiar sieci: " + rozmiarSieci + "\n");
				textWyniki.append("Ilość iteracji: " + iloscIteracji + "\n");
				textWyniki.append("Liczba kanałów w każdej komórce: " + liczbaKanalow + "\n");
				textWyniki.append("Liczba abonentów: " + liczbaAbonentow + "\n");
				// Splits subscribers between the two models by the slider fraction: with 100
				// subscribers and slider 30 of 100, round(0.3*100) = 30 stationary and
				// round(0.7*100) = 70 highway. The two rounded numbers are only printed; Siec
				// receives the fraction itself.
				textWyniki.append("Liczba abonentów poruszających się według modelu stacjonarnego: " + 
						Math.round(((float)jSliderModel.getValue()/jSliderModel.getMaximum())*liczbaAbonentow) + "\n");
				textWyniki.append("Liczba abonentów poruszających się według modelu autostrady: " + 
						Math.round(((float)(jSliderModel.getMaximum()-jSliderModel.getValue())/jSliderModel.getMaximum())*liczbaAbonentow) + "\n");
				textWyniki.append("Szerokość autostrady: " + jSpinnerSzerokoscAuto.getValue() + "\n");
				textWyniki.append("Prawdopodobieństwo rozpoczęcia rozmowy przez abonenta: " + prawd + "\n");
				textWyniki.append("Maksymalny czas trwania rozmowy: " + jSpinnerCzasRozmowy.getValue() + "\n");
				if (jRadioButtonZZiarnem.isSelected()) {
					// The Long formatter makes getValue return a Long; when the no-seed option is
					// selected the seed stays null and is passed to Siec as null.
					ziarno = (Long)jFormattedTextFieldZiarno.getValue();
					textWyniki.append("Ziarno: " + ziarno + "\n");
				} else {
					textWyniki.append("Bez ziarna\n");
				}

				float mean = ((Float)jTextFieldSrednia.getValue()).floatValue();
				float deviation = ((Float)jTextFieldOdchylenie.getValue()).floatValue();
				// Network drawing size 390 by 450, the size slider, probability,
				// normal-distribution mean and deviation, subscriber count, the stationary
				// fraction, a fixed 0.9, channels per cell, highway width and mode, maximum call
				// length and the optional seed are passed positionally, so their order must match
				// the Siec constructor.
				siec = new Siec(390, 450, rozmiarSieci, prawd, mean, deviation, 
						liczbaAbonentow, (float)jSliderModel.getValue()/jSliderModel.getMaximum(), 
						0.9f, liczbaKanalow, 
						(Integer)jSpinnerSzerokoscAuto.getValue(), jCheckBoxAutostrada.isSelected(),
						maxRozmowa, ziarno);
				// Clears the previous run's points so the chart starts again from the first
				// iteration.
				kanalyWIteracji.clear();
				stan = STAN.URUCHOMIONY;  
				// Step mode makes the timer fire once per Start press; otherwise it repeats and
				// the button offers pausing instead.
				if (jCheckBoxKrok.isSelected()) {
					jButtonStart.setText("Krok");
					timer.setRepeats(false);
				} else {
					jButtonStart.setText("Wstrzymaj");
					timer.setRepeats(true);
				}
				jButtonClose.setText("Zatrzymaj");
				// Same delay formula as the spinner listener, applied here because the listener
				// only fires on a change.
				timer.setDelay(1000/(Integer)jSpinnerIterNaSek.getValue());
				timer.start();
			} else if (stan == STAN.WSTRZYMANY) {
				stan = STAN.URUCHOMIONY;
				if (jCheckBoxKrok.isSelected()) {
					jButtonStart.setText("Krok");
					timer.setRepeats(false);
				} else {
					jButtonStart.setText("Wstrzymaj");
					timer.setRepeats(true);
				}
				timer.start();
			} else {
				// Pressing Start while running pauses: the timer stops but the Siec and report are
				// kept for a later resume.
				jButtonStart.setText("Start");
				stan = STAN.WSTRZYMANY;
				timer.stop();
				
			}
		} else if ("legenda".equals(ae.getActionCommand())) {
			getJDialogLegenda().setVisible(true);
		} else if ("zamknij".equals(ae.getActionCommand())) {
			// When stopped, Zamknij closes the window after a yes answer; JOptionPane.YES_OPTION
			// is 0. DISPOSE_ON_CLOSE on this frame means closing disposes it rather than exiting
			// outright.
			if (stan == STAN.ZATRZYMANY) {
				if (JOptionPane.showConfirmDialog(null, "Czy na pewno chcesz zakończyć pracę programu?", "Potwierdzenie", JOptionPane.YES_NO_OPTION) == 0) {
					this.setVisible(false);
					this.dispose();
				}
			} else {
				// When running or paused, Zamknij only stops the run and resets both captions; the
				// Siec and its drawing stay on screen.
				stan = STAN.ZATRZYMANY;
				timer.stop();
  			    jButtonStart.setText("Start");
  			    jButtonClose.setText("Zamknij");
			}
		}
	}
				
	/**
	 * Builds the line chart over one XY series and keeps the series in a field so each tick can
	 * add points. Both axes keep a positive range and autoscale, with minimum spans of 12 on the y
	 * axis and 100 on the x axis, so short runs or small values do not get stretched across the
	 * whole plot.
	 */
	private void stworzWykres() {
		// Stworzenie serii do ktorej bedzie nanoszone
		kanalyWIteracji = new XYSeries("Liczba potrzebnych kanałów w danej jednostce czasu");

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(kanalyWIteracji);

		wykres = ChartFactory.createXYLineChart(
				"Minimalna liczba potrzebnych kanałów, aby obsłużyć wszystkich abonentów",
				"Iteracja",
				"Potrzebne kanały",
				dataset,
				PlotOrientation.VERTICAL,
				true,
				true,
				false);
		wykres.setBorderPaint(Color.WHITE);

		Font font = new Font("Times New Roman", Font.PLAIN, 16);
		wykres.getTitle().setPaint(Color.blue);
		wykres.getTitle().setFont(font);
		XYPlot plot = wykres.getXYPlot();
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		// The cast holds because createXYLineChart uses NumberAxis for both axes and an
		// XYLineAndShapeRenderer.
		wspoY = (NumberAxis) plot.getRangeAxis();
		wspoY.setRangeType(RangeType.POSITIVE);
		wspoY.setAutoRange(true);
		wspoY.setAutoRangeMinimumSize(12);

		wspoX = (NumberAxis)plot.getDomainAxis();
		wspoX.setRangeType(RangeType.POSITIVE);
		wspoX.setAutoRange(true);
		wspoX.setAutoRangeMinimumSize(100);
		
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
		// Series index 0 is the only series in the dataset, the channel count per iteration.
		renderer.setSeriesPaint(0, Color.BLACK);
	}
	
	/**
	 * Builds the modal legend dialog on first use and reuses it afterwards. Because it is modal,
	 * setVisible(true) blocks the caller until the dialog is closed.
	 */
	private JDialog getJDialogLegenda() {
		if (jDialogLegenda == null) {
			jDialogLegenda = new JDialog(this);
			jDialogLegenda.add(new PanelLegendy());
			jDialogLegenda.setTitle("Legenda do wizualizacji");
			jDialogLegenda.setResizable(false);
			jDialogLegenda.setModal(true);
			// Places the dialog relative to the legend button's screen position, 15 px left and
			// 160 px up. getLocationOnScreen works only while the button is showing, which holds
			// here because the button is the only way to open the dialog.
			Point pt = jButtonLegenda.getLocationOnScreen();
			pt.translate(-15, -160);
			jDialogLegenda.setLocation(pt);
			jDialogLegenda.setSize(200, 158);
		}
		return jDialogLegenda;
	}
}
