/*
 * Runs a cell-network simulation from a Swing form and shows its progress in a line chart, a text
 * log and a separate window that draws the network. Pressing Start reads the form, clears the
 * previous run, builds a new Klaster and starts a 300 ms timer. Each tick advances the cluster one
 * iteration, repaints the drawing, adds the blocked-subscriber count to the chart and the log, and
 * stops once the iteration count on the spinner is reached. The outer frame and the drawing panel
 * share the klaster field, the two chart series and the running totals. All of these are touched
 * only from Swing listeners and the Swing timer, so they all run on the event dispatch thread.
 */
package Cyrenor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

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

public class Cyrenor_2 extends javax.swing.JFrame {
	private static final long serialVersionUID = 1L;
	private JTabbedPane jTabbedPane1;
	private JPanel panelDanych;
	private JTextField jTextFieldSrednia;
	private JTextField jTextFieldOdchylenieStand;
	private JLabel jLabelSrednia;
	private JLabel jLabelOdchylenie;
	private JPanel jPanelRozkladNormalny;
	private JPanel jPanelKomWyb;
	private JPanel jPanelRozSieci;
	private JCheckBox jCheckBoxKomWyb;
	private JTextField jTextFieldKomWyb;
	private JLabel jLabelKomWyb;
	private JSpinner jSpinnerLiczbaWyb;
	private JLabel jLabelLiczbaWyb;
	private JPanel jPanelLiczbaWyb;
	private JPanel jPanelLiczbaKan;
	private JSpinner jSpinnerLiczbaSt;
	private JLabel jLabelLiczbaSt;
	private JPanel jPanelLiczbaSt;
	private JSpinner jSpinnerLiczbaKanalow;
	private JLabel jLabelLiczbaKanalow;
	private JSpinner jSpinnerRozSieci;
	private JLabel jLabelRozSieci;
	private JPanel panelPrzyciskow;
	private JRadioButton jRadioButtonBezZiarna;
	private JTextField jTextFieldZiarno;
	private JSpinner jSpinnerPrawRoz;
	private JPanel jPanelPrawRoz;
	private JPanel jPanelIloscIteracji;
	private JSpinner jSpinnerIloscIteracji;
	private JLabel jLabelIloscIteracji;
	private JLabel jLabelPrawRoz;
	private JRadioButton jRadioButtonZziarnem;
	private JPanel panelOpcji;
	private JPanel panelRozkladu;
	private JButton buttonClose;
	private JButton buttonStart;
	private JScrollPane jScrollPaneWyniki;
	private ChartPanel jPanelWykres;
	private JTextArea textWyniki;
	private JFreeChart wykres;
	PanelWizualizacji jPanelWizualizacja;
	/**
	 * Null until the first Start, which paintComponent checks before drawing. Each Start replaces
	 * it, and the timer and the drawing panel then read the new cluster.
	 */
	public Klaster klaster;
	private NumberAxis wspoX;
	private NumberAxis wspoY;
	private XYSeries zablokowaniWIteracji;
	/**
	 * Holds the drawing panel that the timer and Start repaint after the cluster changes.
	 */
	public FrameWizualizacja panelW;
	/**
	 * Holds both series; their order sets the series indexes used by the renderer.
	 */
	XYSeriesCollection dataset;
	
	/**
	 * Gets only two points per run, both at the run's average, so it draws as a horizontal line
	 * across the iterations.
	 */
	XYSeries srednia;

	/**
	 * Running totals for the current run; Start and the final timer tick both reset them to zero.
	 */
	int srednia_zablokowanych=0;
	int suma_zablokowanych=0;
	/**
	 * Swing Timer callbacks run on the event dispatch thread, so this handler can update the
	 * chart, the text area and the panel directly. The timer does nothing until Start calls
	 * timer.start().
	 */
	Timer timer=new Timer(300 ,new ActionListener() {
	    @Override
		public void actionPerformed(ActionEvent e) {
	    	klaster.nastepna_iteracja();
	    	panelW.jPanelWizualizacja.repaint();
			// Summed over every tick so the average can be taken when the run ends.
			suma_zablokowanych=suma_zablokowanych+klaster.getLiczbaZablokowanych();
			zablokowaniWIteracji.add(klaster.numer_iteracji,klaster.getLiczbaZablokowanych());
			textWyniki.append("Iteracja numer: "+klaster.numer_iteracji+"\n");
			textWyniki.append("Liczba zablokanych abonentow: "+klaster.getLiczbaZablokowanych()+"\n");
			// Read again on every tick, so changing the spinner during a run moves the stopping
			// point.
			Integer iloscIteracji=(Integer)jSpinnerIloscIteracji.getValue();
			// Because of the spinner minimum of 1, numer_iteracji is at least 1 when this branch
			// runs, so the division below cannot be by zero.
			if(klaster.numer_iteracji>=iloscIteracji){
				timer.stop();
				// Integer division truncates: a sum of 123 over 50 iterations gives an average of
				// 2.
				srednia_zablokowanych=suma_zablokowanych/klaster.numer_iteracji;
				// Two points, at x=1 and at the last iteration, are enough to draw the average as
				// a flat line.
				srednia.add(1,srednia_zablokowanych);
				srednia.add(klaster.numer_iteracji, srednia_zablokowanych);
	    		textWyniki.append("Srednia liczba zablokowanyc abonentow we wszystkich iteracjach:\n");
	    		textWyniki.append(srednia_zablokowanych+"\n");
	    		suma_zablokowanych=0;
	    		srednia_zablokowanych=0;
			}
			
	    }
	});
	
	/**
	* Displays this JFrame.
	*/
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Cyrenor_2 inst = new Cyrenor_2();
				// Passing null centres the frame on the screen.
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public Cyrenor_2() {
		super();
		// Builds every widget in the constructor, so the separate drawing window also opens as
		// soon as the frame is constructed.
		initGUI();
	}
	
	/**
	 * Builds the whole form top-down. Any exception is only printed, which leaves the frame partly
	 * built but still shown by main.
	 */
	private void initGUI() {
		try {
			// Created first because the timer and the Start listener repaint
			// panelW.jPanelWizualizacja.
			panelW=new FrameWizualizacja();
			// X_AXIS puts the tabbed chart and log on the left and the parameter panel on the
			// right.
			BoxLayout thisLayout = new BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS);
			// Closing the main frame ends the JVM, which also closes the drawing window.
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			this.setTitle("Cyrenor");
			getContentPane().setLayout(thisLayout);
			dataset=new XYSeriesCollection();
			// Only a hint; the fixed setSize after pack decides the final size.
			this.setPreferredSize(new java.awt.Dimension(685, 517));
			{
				jTabbedPane1 = new JTabbedPane();
				getContentPane().add(jTabbedPane1);
				jTabbedPane1.setPreferredSize(new java.awt.Dimension(448, 266));
				{
					// The series names become the legend entries, since the chart is created with
					// a legend.
					srednia=new XYSeries("Sredania liczba zablkowanych abonentow w symulacji");
					zablokowaniWIteracji=new XYSeries("Liczba zablkowanych abonentow");
					dataset.addSeries(zablokowaniWIteracji);
					dataset.addSeries (srednia);
					// The three trailing flags ask for a legend, no tooltips and no URLs.
					wykres=ChartFactory.createXYLineChart("Srednia liczba zablokowanych abonentow", "Iteracja", "Liczba zablokowanych abonentow", dataset,PlotOrientation.VERTICAL, true, false, false);
					wykres.setBorderPaint(Color.WHITE);
					Font font = new Font("Arial", Font.PLAIN,12);
					wykres.getTitle().setPaint(Color.black);
					wykres.getTitle().setFont(font);
					XYPlot plot = wykres.getXYPlot ();
					plot.setDomainGridlinePaint(Color.white);
					plot.setRangeGridlinePaint(Color.white);
					// An XY line chart from ChartFactory uses NumberAxis on both axes, so these
					// casts hold.
					wspoY = ((NumberAxis)plot.getRangeAxis());
					// POSITIVE keeps the auto range from going below zero, because the counts and
					// iteration numbers are never negative.
					wspoY.setRangeType(RangeType.POSITIVE);
					wspoY.setAutoRange(true);
					// Stops the y axis from shrinking below a span of 50 when the counts are small
					// or equal.
					wspoY.setAutoRangeMinimumSize(50.0);	
					wspoX = ((NumberAxis)plot.getDomainAxis());
					wspoX.setRangeType(RangeType.POSITIVE);
					wspoX.setAutoRange(true);
					// The x axis spans at least 70 iterations even early in a run.
					wspoX.setAutoRangeMinimumSize(70.0);
					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
					// Series 0 is zablokowaniWIteracji because it was added to the dataset first.
					// Adding series in a different order recolours the other line.
					renderer.setSeriesPaint (0, Color.BLACK); 
					// XYSeries fires change events when points are added, so the ChartPanel
					// redraws on each timer tick without an explicit repaint.
					jPanelWykres = new ChartPanel(wykres);
					jTabbedPane1.addTab("Wykres", null, jPanelWykres, null);
					
				}
				{
					jScrollPaneWyniki = new JScrollPane();
					jTabbedPane1.addTab("Wyniki", null, jScrollPaneWyniki, null);
					{
						// Log of the run; the timer appends to it and Start clears it.
						textWyniki = new JTextArea();
						jScrollPaneWyniki.setViewportView(textWyniki);
					}
				}
			}
			{
				panelDanych = new JPanel();
				FlowLayout panelDanychLayout = new FlowLayout();
				panelDanych.setLayout(panelDanychLayout);
				getContentPane().add(panelDanych);
				panelDanych.setPreferredSize(new java.awt.Dimension(225, 266));
				panelDanych.setBorder(BorderFactory.createTitledBorder("Parametry sumulacji:"));
				{
					panelOpcji = new JPanel();
					panelDanych.add(panelOpcji);
					panelOpcji.setPreferredSize(new java.awt.Dimension(203, 303));
					{
						jPanelRozSieci = new JPanel();
						BoxLayout jPanelRozSieciLayout = new BoxLayout(jPanelRozSieci, javax.swing.BoxLayout.X_AXIS);
						jPanelRozSieci.setLayout(jPanelRozSieciLayout);
						panelOpcji.add(jPanelRozSieci);
						jPanelRozSieci.setPreferredSize(new java.awt.Dimension(201, 21));
						{
							jLabelRozSieci = new JLabel();
							jPanelRozSieci.add(jLabelRozSieci);
							jLabelRozSieci.setText("Rozmiar sieci:");
							jLabelRozSieci.setPreferredSize(new java.awt.Dimension(106, 14));
						}
						{
							// Network size runs from 1 to 21 with a default of 10. The model holds
							// Integer values, which is what the cast in the Start listener
							// expects.
							SpinnerNumberModel jSpinnerRozSieciModel = new SpinnerNumberModel();
							jSpinnerRozSieciModel.setMinimum(1);
							jSpinnerRozSieciModel.setMaximum(21);
							jSpinnerRozSieciModel.setValue(10);
							jSpinnerRozSieci = new JSpinner();
							jPanelRozSieci.add(jSpinnerRozSieci);
							jSpinnerRozSieci.setModel(jSpinnerRozSieciModel);
							jSpinnerRozSieci.setPreferredSize(new java.awt.Dimension(95, 6));
						}
					}
					{
						jPanelIloscIteracji = new JPanel();
						BoxLayout jPanelIloscIteracjiLayout = new BoxLayout(jPanelIloscIteracji, javax.swing.BoxLayout.X_AXIS);
						jPanelIloscIteracji.setLayout(jPanelIloscIteracjiLayout);
						panelOpcji.add(jPanelIloscIteracji);
						jPanelIloscIteracji.setPreferredSize(new java.awt.Dimension(201, 20));
						{
							jLabelIloscIteracji = new JLabel();
							jPanelIloscIteracji.add(jLabelIloscIteracji);
							jLabelIloscIteracji.setText("Ilosc iteracji:");
							jLabelIloscIteracji.setPreferredSize(new java.awt.Dimension(105, 14));
						}
						{
							// Iteration limit runs from 1 to 1000 with a default of 50. The
							// minimum of 1 is what keeps the timer's average division away from
							// zero.
							SpinnerNumberModel jSpinnerIloscIteracjiModel = new SpinnerNumberModel();
							jSpinnerIloscIteracjiModel.setMinimum(1);
							jSpinnerIloscIteracjiModel.setMaximum(1000);
							jSpinnerIloscIteracjiModel.setValue(50);
							jSpinnerIloscIteracji = new JSpinner();
							jPanelIloscIteracji.add(jSpinnerIloscIteracji);
							jSpinnerIloscIteracji.setModel(jSpinnerIloscIteracjiModel);
							jSpinnerIloscIteracji.setPreferredSize(new java.awt.Dimension(91, 20));
						}
					}
					{
						jPanelLiczbaKan = new JPanel();
						BoxLayout jPanelLiczbaKanLayout = new BoxLayout(jPanelLiczbaKan, javax.swing.BoxLayout.X_AXIS);
						jPanelLiczbaKan.setLayout(jPanelLiczbaKanLayout);
						panelOpcji.add(jPanelLiczbaKan);
						jPanelLiczbaKan.setPreferredSize(new java.awt.Dimension(202, 20));
						{
							jLabelLiczbaKanalow = new JLabel();
							jPanelLiczbaKan.add(jLabelLiczbaKanalow);
							jLabelLiczbaKanalow.setText("Liczba kanalow:");
							jLabelLiczbaKanalow.setPreferredSize(new java.awt.Dimension(106, 14));
						}
						{
							// Channel count runs from 0 to 1000 with a default of 3.
							SpinnerNumberModel jSpinnerLiczbaKanModel = new SpinnerNumberModel();
							jSpinnerLiczbaKanModel.setMinimum(0);
							jSpinnerLiczbaKanModel.setMaximum(1000);
							jSpinnerLiczbaKanModel.setValue(3);
							jSpinnerLiczbaKanalow = new JSpinner();
							jPanelLiczbaKan.add(jSpinnerLiczbaKanalow);
							jSpinnerLiczbaKanalow.setModel(jSpinnerLiczbaKanModel);
							jSpinnerLiczbaKanalow.setPreferredSize(new java.awt.Dimension(90, 20));
						}
					}
					{
						jPanelPrawRoz = new JPanel();
						BoxLayout jPanelPrawRozLayout = new BoxLayout(jPanelPrawRoz, javax.swing.BoxLayout.X_AXIS);
						jPanelPrawRoz.setLayout(jPanelPrawRozLayout);
						panelOpcji.add(jPanelPrawRoz);
						jPanelPrawRoz.setPreferredSize(new java.awt.Dimension(203, 21));
						{
							jLabelPrawRoz = new JLabel();
							jPanelPrawRoz.add(jLabelPrawRoz);
							jLabelPrawRoz.setText("Praw rozpoczecia roz");
							jLabelPrawRoz.setPreferredSize(new java.awt.Dimension(108, 14));
						}
						{
							// Probability from 0.0 to 1.0 in steps of 0.01, with a default of 0.4.
							// The model holds Double, which is why Start casts to Double before
							// narrowing to float.
							SpinnerNumberModel jSpinnerPrawdModel = new SpinnerNumberModel(0.4,0.0,1.0,0.01);
							jSpinnerPrawRoz = new JSpinner();
							jPanelPrawRoz.add(jSpinnerPrawRoz);
							jSpinnerPrawRoz.setModel(jSpinnerPrawdModel);
							jSpinnerPrawRoz.setPreferredSize(new java.awt.Dimension(102, 21));
						}
						
					}
					{
						jPanelLiczbaSt = new JPanel();
						BoxLayout jPanelLiczbaStLayout = new BoxLayout(jPanelLiczbaSt, javax.swing.BoxLayout.X_AXIS);
						jPanelLiczbaSt.setLayout(jPanelLiczbaStLayout);
						panelOpcji.add(jPanelLiczbaSt);
						jPanelLiczbaSt.setPreferredSize(new java.awt.Dimension(200, 21));
						{
							jLabelLiczbaSt = new JLabel();
							jPanelLiczbaSt.add(jLabelLiczbaSt);
							jLabelLiczbaSt.setText("Liczba ab sta.");
							jLabelLiczbaSt.setPreferredSize(new java.awt.Dimension(107, 14));
						}
						{
							// Integer model from 0 to 10000 with a default of 500.
							SpinnerNumberModel jSpinnerLiczbaStModel = new SpinnerNumberModel(500,0,10000,1);
							jSpinnerLiczbaSt = new JSpinner();
							jPanelLiczbaSt.add(jSpinnerLiczbaSt);
							jSpinnerLiczbaSt.setModel(jSpinnerLiczbaStModel);
							jSpinnerLiczbaSt.setPreferredSize(new java.awt.Dimension(94, 21));
						}
					}
					{
						jPanelLiczbaWyb = new JPanel();
						BoxLayout jPanelLiczbaWybLayout = new BoxLayout(jPanelLiczbaWyb, javax.swing.BoxLayout.X_AXIS);
						jPanelLiczbaWyb.setLayout(jPanelLiczbaWybLayout);
						panelOpcji.add(jPanelLiczbaWyb);
						jPanelLiczbaWyb.setPreferredSize(new java.awt.Dimension(201, 20));
						{
							jLabelLiczbaWyb = new JLabel();
							jPanelLiczbaWyb.add(jLabelLiczbaWyb);
							jLabelLiczbaWyb.setText("Liczba ab wyb:");
							jLabelLiczbaWyb.setPreferredSize(new java.awt.Dimension(109, 14));
						}
						{
							// Integer model from 0 to 400000 with a default of 2000.
							SpinnerNumberModel jModelLiczbaWyb = new SpinnerNumberModel(2000,0,400000,1);
							jSpinnerLiczbaWyb = new JSpinner();
							jPanelLiczbaWyb.add(jSpinnerLiczbaWyb);
							jSpinnerLiczbaWyb.setModel(jModelLiczbaWyb);
							jSpinnerLiczbaWyb.setPreferredSize(new java.awt.Dimension(94, 20));
						}
					}
					{
						jCheckBoxKomWyb = new JCheckBox();
						panelOpcji.add(jCheckBoxKomWyb);
						jCheckBoxKomWyb.setText("Losowa komorka wybuchu");
						jCheckBoxKomWyb.setSelected(true);
						jCheckBoxKomWyb.setPreferredSize(new java.awt.Dimension(197, 19));
						// Flips the field's enabled state instead of reading the checkbox. This
						// only stays in step because the checkbox starts selected while the field
						// starts disabled; changing either initial state would invert the link.
						jCheckBoxKomWyb.addItemListener(new ItemListener(){
						    @Override
							public void itemStateChanged(ItemEvent evt){
						    	if (jTextFieldKomWyb.isEnabled()){
						    		jTextFieldKomWyb.setEnabled(false);
						    	}
						    	else
						    		jTextFieldKomWyb.setEnabled(true);
						    }
						});
					}
					{
						jPanelKomWyb = new JPanel();
						BoxLayout jPanelKomWybLayout = new BoxLayout(jPanelKomWyb, javax.swing.BoxLayout.X_AXIS);
						jPanelKomWyb.setLayout(jPanelKomWybLayout);
						panelOpcji.add(jPanelKomWyb);
						jPanelKomWyb.setPreferredSize(new java.awt.Dimension(197, 17));
						{
							jLabelKomWyb = new JLabel();
							jPanelKomWyb.add(jLabelKomWyb);
							jLabelKomWyb.setText("Komorka wybuchu");
							jLabelKomWyb.setPreferredSize(new java.awt.Dimension(166, 16));
						}
						{
							jTextFieldKomWyb = new JTextField();
							jPanelKomWyb.add(jTextFieldKomWyb);
							jTextFieldKomWyb.setText("4");
							jTextFieldKomWyb.setPreferredSize(new java.awt.Dimension(27, 21));
							jTextFieldKomWyb.setEnabled(false);
						}
					}
					{
						jPanelRozkladNormalny = new JPanel();
						// With no layout manager, each child below is placed only by its setBounds
						// call.
						jPanelRozkladNormalny.setLayout(null);
						panelOpcji.add(jPanelRozkladNormalny);
						jPanelRozkladNormalny.setPreferredSize(new java.awt.Dimension(199, 69));
						jPanelRozkladNormalny.setBorder(BorderFactory.createTitledBorder("Parametry rozkladu normalnego:"));
						{
							jLabelOdchylenie = new JLabel();
							jPanelRozkladNormalny.add(jLabelOdchylenie, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							jLabelOdchylenie.setText("Odchylenie standardowe:");
							jLabelOdchylenie.setBounds(8, 24, 147, 14);
						}
						{
							jLabelSrednia = new JLabel();
							jPanelRozkladNormalny.add(jLabelSrednia, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							jLabelSrednia.setText("Srednia:");
							jLabelSrednia.setBounds(8, 47, 90, 14);
						}
						{
							jTextFieldOdchylenieStand = new JTextField();
							jPanelRozkladNormalny.add(jTextFieldOdchylenieStand);
							jTextFieldOdchylenieStand.setText("2");
							// Fixed bounds put both text fields in the same column, 155 pixels in,
							// beside their labels.
							jTextFieldOdchylenieStand.setBounds(155, 21, 35, 21);
						}
						{
							jTextFieldSrednia = new JTextField();
							jPanelRozkladNormalny.add(jTextFieldSrednia);
							jTextFieldSrednia.setText("10");
							jTextFieldSrednia.setBounds(155, 41, 35, 21);
						}
					}
					{
						// Added to panelDanych, not panelOpcji, so it sits below the options block
						// in the outer FlowLayout.
						panelRozkladu = new JPanel();
						panelDanych.add(panelRozkladu);
						BoxLayout panelRozkladuLayout = new BoxLayout(panelRozkladu, javax.swing.BoxLayout.Y_AXIS);
						panelRozkladu.setLayout(panelRozkladuLayout);
						panelRozkladu.setPreferredSize(new java.awt.Dimension(210, 89));
						panelRozkladu.setBorder(BorderFactory.createTitledBorder("Generator liczb pseudolosowych"));
						{
							jRadioButtonBezZiarna = new JRadioButton();
							panelRozkladu.add(jRadioButtonBezZiarna);
							jRadioButtonBezZiarna.setText("Bez ziarna");
							jRadioButtonBezZiarna.setSelected(true);
							// The two radio buttons are not in a ButtonGroup. Each listener
							// keeps its own button selected and deselects the other by hand to
							// keep them exclusive.
							jRadioButtonBezZiarna.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									jRadioButtonBezZiarna.setSelected(true);
									jRadioButtonZziarnem.setSelected(false);
									jTextFieldZiarno.setEnabled(false);
								}
							});
						}
						{
							jRadioButtonZziarnem = new JRadioButton();
							panelRozkladu.add(jRadioButtonZziarnem);
							jRadioButtonZziarnem.setText("Z ziarnem");
							jRadioButtonZziarnem.setSelected(false);
							jRadioButtonZziarnem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									jRadioButtonZziarnem.setSelected(true);
									jRadioButtonBezZiarna.setSelected(false);
									jTextFieldZiarno.setEnabled(true);
								}
							});
						}
						{
							// Disabled unless "Z ziarnem" is chosen. Start reads it only in that
							// case.
							jTextFieldZiarno = new JTextField();
							panelRozkladu.add(jTextFieldZiarno);
							jTextFieldZiarno.setText("100");
							jTextFieldZiarno.setPreferredSize(new java.awt.Dimension(200, 14));
							jTextFieldZiarno.setEnabled(false);
						}
					}
					{
						panelPrzyciskow = new JPanel();
						panelDanych.add(panelPrzyciskow);
						panelPrzyciskow.setPreferredSize(new java.awt.Dimension(210, 34));
						{
							buttonStart = new JButton();
							panelPrzyciskow.add(buttonStart);
							buttonStart.setText("Start");
							buttonStart.setPreferredSize(new java.awt.Dimension(90, 21));
							buttonStart.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									// Stops the previous run and clears its series, text and totals
									// before building the new cluster, so runs never mix on the chart.
									timer.stop();
									zablokowaniWIteracji.clear();
									srednia.clear();
									textWyniki.setText("");
									srednia_zablokowanych=0;
									suma_zablokowanych=0;
									// Each cast matches the Integer type of that spinner's model;
									// a different model type would throw ClassCastException here.
									int rozmiar_sieci=(Integer)jSpinnerRozSieci.getValue();
									int liczbaKan=(Integer)jSpinnerLiczbaKanalow.getValue();
									int liczbaAbonWyb=(Integer)jSpinnerLiczbaWyb.getValue();
									int liczbaAbonSt=(Integer)jSpinnerLiczbaSt.getValue();
									int liczbaIteracji=(Integer)jSpinnerIloscIteracji.getValue();
									float prawd=((Double)jSpinnerPrawRoz.getValue()).floatValue();
									float odchylenie_sta;
									float srednia;
									// If either text fails to parse, both values fall back to 1.
									// For example, "2" and "abc" give a deviation of 1 and a mean
									// of 1, not 2 and 1.
									try{
									odchylenie_sta=Float.parseFloat(jTextFieldOdchylenieStand.getText());
									srednia=Float.parseFloat(jTextFieldSrednia.getText());
									}catch(NumberFormatException e){
										odchylenie_sta=1;
										srednia=1;
									}
									// -1 is passed to Klaster while the random-cell box is ticked;
									// otherwise the typed cell number is passed.
									int kom_start=-1;
									if(!jCheckBoxKomWyb.isSelected()){
										// A non-numeric cell number or seed throws
										// NumberFormatException out of this listener. The previous
										// run has already been stopped and the chart and the text
										// cleared by then, and no new Klaster is built.
										kom_start=Integer.valueOf(jTextFieldKomWyb.getText());
									}
									// A null seed is passed when "Bez ziarna" is chosen.
									Long ziarno=null;
									if(jRadioButtonZziarnem.isSelected()){
										ziarno=Long.parseLong(jTextFieldZiarno.getText());
									}
									// Replacing the field switches both the timer and the drawing
									// panel to the new cluster. The repaint shows its state before
									// the first tick.
									klaster=new Klaster(rozmiar_sieci,liczbaKan,liczbaIteracji,liczbaAbonWyb,kom_start,liczbaAbonSt,prawd,odchylenie_sta,srednia,ziarno);
							    	panelW.jPanelWizualizacja.repaint();
							    	// The first tick comes 300 ms later, so iteration 1 is not
							    	// recorded at once.
							    	timer.start();
								}
							});
						}
						{
							buttonClose = new JButton();
							panelPrzyciskow.add(buttonClose);
							buttonClose.setText("Close");
							buttonClose.setPreferredSize(new java.awt.Dimension(95, 21));
							buttonClose.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									// Disposes the visualisation holder before System.exit ends
									// the JVM.
									panelW.dispose();
									System.exit(0);
								}
							});
						}
					}
				}
			}
			// pack lays out the children, and the fixed setSize then overrides the packed size, so
			// the frame is always 685 by 517.
			pack();
			this.setSize(685, 517);
			this.setResizable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds a reference to the drawing panel that the outer frame repaints.
	 */
	public class FrameWizualizacja extends JFrame {
		private static final long serialVersionUID = 1L;
		PanelWizualizacji jPanelWizualizacja = null;
		
		/**
		 * Builds and shows a separate 400 by 480 JFrame titled "Wizualizacja" that contains the
		 * panel. DISPOSE_ON_CLOSE closes only that window, not the simulation.
		 */
		public FrameWizualizacja(){
			JFrame frame = new JFrame("Wizualizacja");
			this.jPanelWizualizacja = new PanelWizualizacji();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(this.jPanelWizualizacja);
			frame.setSize(400, 480);
			frame.setVisible(true);
			frame.setResizable(false);
		}
		
	}
	/**
	 * Draws the current cluster: cells as filled hexagons, then subscribers as small dots on top.
	 * It reads the outer klaster field directly.
	 */
	public class PanelWizualizacji extends JPanel {
		private static final long serialVersionUID = 1L;
		float promien;
		int licznik=0;
		// only for the dots of the drawing, so repaints do not change a seeded run
		java.util.Random rysowanie=new java.util.Random();
		
		public PanelWizualizacji(){
			// Stays at 0 until the first paint with a cluster sets it from the network size.
			promien=0;
		}
		@Override
		public void paintComponent(Graphics g){
			// Clears the background first so the dots from the previous paint disappear.
			super.paintComponent(g);
			Graphics2D g2=(Graphics2D)g;
			if(klaster!=null){
				// Fits the network into about 400 pixels. For a size of 10, 400/(1.732*10.5) ≈
				// 21.99; for the maximum size of 21 it is about 10.74. This value spreads the
				// dots, while the hexagons use each cell's own promien.
				promien=(float)(400/(Math.sqrt(3.)*(klaster.rozmiarSieci+0.5)));
		    	// Cells are drawn before subscribers so the dots stay visible on top of the cyan
		    	// fill.
		    	ListIterator<Komorka> iter=klaster.komorki.listIterator();
		    	while(iter.hasNext()){
		    		Komorka kom=iter.next();
		    		rysujKomorke(g2,kom,false);
		    	}
		    	ListIterator<Abonent> itera=klaster.listaAbonentow.listIterator();
				while(itera.hasNext()){
					Abonent abon=itera.next();
					rysujAbonenta(g2,abon);
		    	}
			}
		}
	
	/**
	 * Fills the cell in cyan and then outlines it in black at the cell's stored centre and radius.
	 */
	void rysujKomorke(Graphics2D g2,Komorka kom,boolean brzegowa){
		Polygon p = getHexagon(kom.polozenie.x,kom.polozenie.y,kom.promien);
			g2.setColor(Color.CYAN);
			g2.fillPolygon(p);
			g2.setColor(Color.BLACK);
			g2.drawPolygon(p);
	}
	// Regular hexagon around (x, y); the seventh point closes the outline.
	Polygon getHexagon(float x,  float y, float h){
	    Polygon hexagon = new Polygon();
	    for(int i = 0; i  < 7;i++){
	        // pi/3 is one 60-degree step. The pi/2 offset puts the first
	        // vertex at (x+h, y), so with h=22 the vertices are at x±22 and (x±11, y±19), which
	        // leaves the top and bottom edges flat.
	        double a = Math.PI / 3 * i + 1.570796;
	        hexagon.addPoint((int)Math.round(x+Math.sin(a) * h), (int)Math.round(y+Math.cos(a) * h));
	    }
	    return hexagon;
	}
	
	/**
	 * Picks a new random point inside the subscriber's cell on every paint. Each axis offset is
	 * nextInt(2p)-p, so p=21 gives offsets from -21 to 20. nextInt needs p of at least 1, and with
	 * the network size capped at 21, p is at least 10.
	 */
	void rysujAbonenta(Graphics2D g2,Abonent abon){
		float prom=promien;
		int p=(int)prom;
		int losX=rysowanie.nextInt(2*p)-p;
		int losY=rysowanie.nextInt(2*p)-p;
		// getPolozenie() is used as an index into klaster.komorki, so it must be a valid cell
		// index.
		Point2D.Float srodek=klaster.komorki.get(abon.getPolozenie()).polozenie;
		// The centre is cut to whole pixels before the offset is added.
		Point2D.Float polozenie=new Point2D.Float((int)srodek.getX()+losX,(int)srodek.getY()+losY);
		double odleglosc= srodek.distance(polozenie);
		// redraw the random offset until the point lies within the cell radius
		if(odleglosc>prom){
			// The disc of radius prom fills about three quarters of the 2p by 2p square, so this
			// loop usually ends after one or two draws.
			do{
				losX=rysowanie.nextInt(2*p)-p;
				losY=rysowanie.nextInt(2*p)-p;
				polozenie=new Point2D.Float((int)srodek.getX()+losX,(int)srodek.getY()+losY);
				odleglosc= srodek.distance(polozenie);
			}while(odleglosc>prom);
		}
		// stationary subscribers keep the position drawn before the first iteration
		if(abon.getTyp()!=Abonent.TYP.STACJONARNY)
			abon.setPol2d(polozenie);
		else
			if(klaster.numer_iteracji<1)
				abon.setPol2d(polozenie);
		// Green marks a talking subscriber, grey a non-talking one and red a blocked one; any
		// other state draws nothing. The 4 by 4 oval has its top-left corner at pol2d, not its
		// centre.
		if(abon.getStan()==Abonent.STAN.ROZMAWIAJACY){
			g2.setColor(Color.GREEN);
			g2.fillOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
			g2.setColor(Color.BLACK);
			g2.drawOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
		}
	else
		if(abon.getStan()==Abonent.STAN.NIEROZMAWIAJACY){
			g2.setColor(Color.GRAY);
			g2.fillOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
			g2.setColor(Color.BLACK);
			g2.drawOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
		}else
			if(abon.getStan()==Abonent.STAN.ZABLOKOWANY){
				g2.setColor(Color.RED);
				g2.fillOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
				g2.setColor(Color.BLACK);
				g2.drawOval((int)abon.pol2d.getX(), (int)abon.pol2d.getY(), 4, 4);
				licznik+=1;
			}
	}
	
}

		
}
