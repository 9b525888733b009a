/*
 * Runs a window where a runner enters a weight and a mark for one of six race distances and gets
 * estimated times and calories for all six. Components are placed with absolute bounds. One
 * EstimationPanel per distance sits in a shared row, and flag buttons switch which single panel is
 * visible. Leaving a changed score field, or pressing a panel's OK, calls updatePanels. It chains
 * the static conversion rates outward from the edited panel in both directions and writes each
 * estimated time; when the weight parses, it also writes calories. The help button plays a timed
 * walkthrough on a background thread that drives the same panels through the event thread.
 */
package com.brivevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class RunningWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	// Paneles para mostrar estimaciones
	private EstimationPanel[] panels = null;
	
	// Peso del usuario
	private JTextField weightText = null;	
	
	// Globos de ayuda
	private JPanel[] helpPanels = null;
	
	// Tasas de conversión entre pruebas (dependiendo de la prueba de partida)
	private static final double[] conversionRate = {2, 3.75, 2.078, 2.222222, 2.1};
	
	// Inicio
	public static void main(String[] args) {
		new RunningWindow().setVisible(true);
	}
	
	public RunningWindow() {
		super("Running - Entrenamientos Demo");
		setSize(new Dimension(950, 390));
		setPreferredSize(new Dimension(950,390));
		setResizable(false);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.getContentPane().setBackground(new Color(0xffeaa8));
		// JFrame forwards setLayout to the content pane, so every child below is placed only by
		// its setBounds. Earlier-added children paint on top, which is why createHelpPanels runs
		// first so the bubbles overlay everything.
		this.setLayout(null); // AbsoluteLayout
		
		// Globos de ayuda
		createHelpPanels();
		
		// Introducción del peso
		JLabel weightIcon = new JLabel();
		try {
			weightIcon.setIcon(new ImageIcon(ImageIO.read(new File("weight.png"))));
			weightIcon.setToolTipText("Peso");
		} catch (IOException e) {
			// Without the image, the label falls back to text so the weight field stays
			// identified; the about and help buttons follow the same pattern.
			weightIcon.setText("Peso:");
			e.printStackTrace();
		}
		// Bounds come from the preferred size, which depends on whether the icon or the fallback
		// text was set, so this must follow the try block.
		weightIcon.setBounds(10, 10, weightIcon.getPreferredSize().width, weightIcon.getPreferredSize().height);
		this.add(weightIcon);
		
		weightText = new JTextField();
		weightText.setPreferredSize(new Dimension(100, weightText.getPreferredSize().height));
		weightText.setBounds(70, 30, weightText.getPreferredSize().width, weightText.getPreferredSize().height);
		weightText.setHorizontalAlignment(JTextField.RIGHT);
		this.add(weightText);
		
		JLabel kgLabel = new JLabel("Kg");
		kgLabel.setBounds(180, 35, kgLabel.getPreferredSize().width, kgLabel.getPreferredSize().height);
		this.add(kgLabel);
		
		// Acerca de
		JButton aboutButton = new JButton();
		try {
			aboutButton.setIcon(new ImageIcon(ImageIO.read(new File("about.png"))));
			aboutButton.setToolTipText("Acerca de...");
			aboutButton.setContentAreaFilled(false);
			aboutButton.setOpaque(false);
		} catch (IOException e) {
			aboutButton.setText("Acerca de");
			e.printStackTrace();
		}
		aboutButton.setBounds(880, 10, aboutButton.getPreferredSize().width, aboutButton.getPreferredSize().height);
		aboutButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(RunningWindow.this, "Aplicación desarrollada por Autor Ejemplo\npara Entrenamientos Demo. \nhttp://entrenamientos.example \nhttp://autor.example \n(C) 2012. Todos los derechos reservados", "Running", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		this.add(aboutButton);
		
		// Ayuda
		JButton helpButton = new JButton();
		try {
			helpButton.setIcon(new ImageIcon(ImageIO.read(new File("help.png"))));
			helpButton.setToolTipText("Ayuda");
			helpButton.setContentAreaFilled(false);
			helpButton.setOpaque(false);
		} catch (IOException e) {
			helpButton.setText("Ayuda");
			e.printStackTrace();
		}
		helpButton.setBounds(810, 10, helpButton.getPreferredSize().width, helpButton.getPreferredSize().height);
		helpButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				help();
			}
		});
		this.add(helpButton);
		
		// Imagen de cabecera
		JLabel runnerIcon = new JLabel();
		try {
			runnerIcon.setIcon(new ImageIcon(ImageIO.read(new File("runner.png"))));
		} catch (IOException e) {
			e.printStackTrace();
		}
		runnerIcon.setBounds(15, 80, runnerIcon.getPreferredSize().width, runnerIcon.getPreferredSize().height);
		this.add(runnerIcon);
		
		// Paneles para mostrar estimaciones
		String[] raceNames = new String[] { "800 m", "1.500 m", "5.000 m", "10.000 m", "Media Maratón", "Maratón" };
		// Index i is the race index shared with conversionRate and the length table in
		// updatePanels, so raceNames runs from shortest to longest to match them.
		panels = new EstimationPanel[raceNames.length];
		for(int i=0; i < raceNames.length; ++i){
			// Iconos de las banderas
			JButton flag = new JButton();
			flag.setContentAreaFilled(false);
			flag.setOpaque(false);
			flag.setToolTipText(raceNames[i]);
			try {
				flag.setIcon(new ImageIcon(ImageIO.read(new File("flag.png"))));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Flags are 116 px apart and each panel starts 50 px left of its flag and is 230 px
			// wide, so neighbouring panels overlap and only one is shown at a time.
			flag.setBounds(150 + 116*i, 80, flag.getPreferredSize().width, flag.getPreferredSize().height);
			this.add(flag);
			
			// Paneles
			final int p = i;
			EstimationPanel ep = panels[i] = new EstimationPanel(raceNames[i], 230, 170);
			ep.setBounds(100 + 116*i, 180, 230, 170);
			// At start only the 800 m panel is visible.
			if(i != 0)
				ep.setVisible(false);
			this.add(ep);
				
			// Hides every panel and then shows panel p, keeping exactly one visible.
			flag.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Mostrar sólo el panel correspondiente
					for(int j=0; j < panels.length; ++j)
						panels[j].setVisible(false);
					
					// Mostrar el panel
					panels[p].setVisible(true);
				}
			});
			
			// Leaving the score field after changing it, and pressing OK, both recompute from this
			// panel.
			ep.setFocusListener(new FocusListener(){
				// Marca al entrar en el campo
				private double scoreOnFocus = 0;
				// Comparing against the value read on focus gain skips recomputation when the user
				// passes through the field without changing what getScore returns. Each panel's
				// listener keeps its own scoreOnFocus.
				public void focusLost(FocusEvent e) {
					if(panels[p].getScore() != scoreOnFocus)
						updatePanels(p);					
				}
				public void focusGained(FocusEvent e) {
					scoreOnFocus = panels[p].getScore();
				}
			});
			
			ep.setActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					updatePanels(p);					
				}
			});
		}
		
		// Suelo y cielo
		JPanel floor = new JPanel();
		floor.setPreferredSize(new Dimension(950, 30));
		floor.setBackground(new Color( 0x8f0a0a));
		floor.setBounds(0, 140, 950, 30);
		this.add(floor);
	
		JPanel sky = new JPanel();
		sky.setPreferredSize(new Dimension(950, 100));
		sky.setBackground(new Color( 0x89d1f6));
		sky.setBounds(0, 70, 950, 100);
		this.add(sky);
	}
	
	// Actualiza el contenido de los paneles
	private void updatePanels(int p){
		// Poner el resto por defecto
		for(int j=0; j < panels.length; ++j)
			if(j != p)
				panels[j].clearScoreText();
		
		// Segundos de la marca introducida
		double score = panels[p].getScore();
		
		// Tiempo en minutos
		double timeMin[] = new double[panels.length];
		
		// Km/h
		double speed[] = new double[panels.length];
		
		// Longitudes de las carreras
		double[] length = new double[] {0.8, 1.5, 5, 10, 21.097, 42.195};
		
		// Actualizar paneles superiores
		double prevScore = score;
		double newScore;
		// Walks upward from the edited panel, multiplying by the rate from race j-1 to j, so each
		// longer race is estimated from the one just below it. Example: 562.5 s at 5000 m gives
		// 562.5 × 2.078 = 1168.875 s at 10 000 m.
		for(int j=p+1; j < panels.length; ++j){
			newScore = prevScore*conversionRate[j-1];
			// Speed in km/h is the length in km divided by the time in hours; speed and timeMin
			// are kept per panel only for the calorie step.
			speed[j] = length[j]/(newScore/3600);
			timeMin[j] = newScore/60;
			panels[j].setTimeEstimation(fromScoreToText(newScore));		
			prevScore = newScore;
		}
		
		// Actualizar paneles inferiores
		prevScore = score;		
		// Walks downward dividing by conversionRate[j], the rate from race j to j+1, mirroring the
		// upward loop.
		for(int j=p-1; j >= 0; --j){
			newScore = prevScore/conversionRate[j];
			speed[j] = length[j]/(newScore/3600);
			timeMin[j] = newScore/60;
			panels[j].setTimeEstimation(fromScoreToText(newScore));		
			prevScore = newScore;
		}
		
		// Actualizar panel actual
		panels[p].setTimeEstimation(fromScoreToText(score));
		speed[p] = length[p]/(score/3600);
		timeMin[p] = score/60;
		
		// Calcular las calorías gastadas
		double weight, cal;
		// If the weight does not parse, the catch skips every calorie update, so panels keep their
		// previous calorie text while the times above are already written.
		try{
			weight = Double.parseDouble(weightText.getText());
			for(int j=0; j < panels.length; ++j){
				// Calories are speed × weight × 0.0175 × minutes, rounded. Example: 1500 m in 150
				// s is 36 km/h for 2.5 min; with 80 kg that gives 36 × 80 × 0.0175 × 2.5 = 126.
				cal = Math.round(speed[j]*weight*0.0175*timeMin[j]);
				panels[j].setCaloriesEstimation(cal);
			}
		} catch (Exception e){
			// Peso no válido: no se calculan las calorías
		}
	}
		
	// Pasa de segundos a texto con horas, minutos y segundos
	private String fromScoreToText(double seg){
		String time = "";
		// Rounding first carries 59.5 s or more into the next minute: 119.6 gives "2 min ".
		seg = Math.round(seg);
		
		// Hours and then minutes are peeled off, and the remainder stays in seg. Example: 4000
		// gives 1 h with 400 left, then 6 min with 40 left, so the result is "1 h 6 min 40 seg".
		// An input of 0 returns an empty string.
		if(seg > 3600){
			int h = (int)Math.floor(seg/3600);
			seg -= h*3600;
			time += h + " h ";
		}
		if(seg > 60){
			int m = (int)Math.floor(seg/60);
			seg -= m*60;
			time += m + " min ";
		}
		// Seconds are appended only when something remains, so 120 yields "2 min " with no seconds
		// part.
		if(Math.round(seg) > 0)
			time += Math.round(seg) + " seg";
		
		return time;
	}
	
	// Crea los globos de ayuda
	private void createHelpPanels(){
		// Array index is the order in which help() shows the bubbles; indices 1 and 4 share the
		// same position and are never visible at the same time.
		helpPanels = new JPanel[5];
		
		// Peso
		JPanel p1 = new JPanel();
		p1.setBackground(new Color(0xbced52));
		p1.setBorder(BorderFactory.createLineBorder(new Color(0x74962c)));
		p1.setLayout(null);
		
		JLabel l1 = new JLabel("Introduce tu peso...");
		l1.setBounds(10, 10, l1.getPreferredSize().width, l1.getPreferredSize().height);
		// Each bubble is sized to its label plus 20 px in each direction, which gives 10 px of
		// padding on every side to match the label's offset of 10.
		p1.setPreferredSize(new Dimension(l1.getPreferredSize().width + 20, l1.getPreferredSize().height + 20));
		p1.add(l1);
		
		p1.setBounds(80, 55, p1.getPreferredSize().width, p1.getPreferredSize().height);
		this.add(p1);
		
		helpPanels[0] = p1;
		
		// Pruebas
		JPanel p5 = new JPanel();
		p5.setBackground(new Color(0xbced52));
		p5.setBorder(BorderFactory.createLineBorder(new Color(0x74962c)));
		p5.setLayout(null);
		
		JLabel l5 = new JLabel("...selecciona una competición...");
		l5.setBounds(10, 10, l5.getPreferredSize().width, l5.getPreferredSize().height);
		p5.setPreferredSize(new Dimension(l5.getPreferredSize().width + 20, l5.getPreferredSize().height + 20));
		p5.add(l5);
		
		p5.setBounds(300, 50, p5.getPreferredSize().width, p5.getPreferredSize().height);
		this.add(p5);
		
		helpPanels[1] = p5;
		
		// Introducir marca
		JPanel p2 = new JPanel();
		p2.setBackground(new Color(0xbced52));
		p2.setBorder(BorderFactory.createLineBorder(new Color(0x74962c)));
		p2.setLayout(null);
		
		JLabel l2 = new JLabel("...introduce tu marca...");
		l2.setBounds(10, 10, l2.getPreferredSize().width, l2.getPreferredSize().height);
		p2.setPreferredSize(new Dimension(l2.getPreferredSize().width + 20, l2.getPreferredSize().height + 20));
		p2.add(l2);
		
		p2.setBounds(266, 250, p2.getPreferredSize().width, p2.getPreferredSize().height);
		this.add(p2);
		
		helpPanels[2] = p2;
		
		// Aceptar
		JPanel p3 = new JPanel();
		p3.setBackground(new Color(0xbced52));
		p3.setBorder(BorderFactory.createLineBorder(new Color( 0x74962c)));
		p3.setLayout(null);
		
		JLabel l3 = new JLabel("...pulsa aceptar...");
		l3.setBounds(10, 10, l3.getPreferredSize().width, l3.getPreferredSize().height);
		p3.setPreferredSize(new Dimension(l3.getPreferredSize().width + 20, l3.getPreferredSize().height + 20));
		p3.add(l3);
		
		p3.setBounds(346, 310, p3.getPreferredSize().width, p3.getPreferredSize().height);
		this.add(p3);
		
		helpPanels[3] = p3;
		
		// Seleccionar
		JPanel p4 = new JPanel();
		p4.setBackground(new Color(0xbced52));
		p4.setBorder(BorderFactory.createLineBorder(new Color( 0x74962c)));
		p4.setLayout(null);
		
		JLabel l4 = new JLabel("...y pulsa en las banderas para ver tus marcas.");
		l4.setBounds(10, 10, l4.getPreferredSize().width, l4.getPreferredSize().height);
		p4.setPreferredSize(new Dimension(l4.getPreferredSize().width + 20, l4.getPreferredSize().height + 20));
		p4.add(l4);
		
		p4.setBounds(300, 50, p4.getPreferredSize().width, p4.getPreferredSize().height);
		this.add(p4);
		
		helpPanels[4] = p4;
		
		// Ocultar todos
		for(int i=0; i < helpPanels.length; ++i)
			helpPanels[i].setVisible(false);
	}
	
	// Hacer una pausa
	private void delay(int t){
		// An interruption is swallowed, so the pause simply ends early.
		try {
			Thread.sleep(t);
		} catch (Exception e) {
			
		}
	}
	
	// Ayuda paso a paso
	private void help(){
		// The demo runs on its own thread so its sleeps don't freeze the window, and hands each step
		// to the event thread. It overwrites the weight with 80 and the 1500 m score with 2.5 min
		// (150 s), and restores neither.
		Thread t = new Thread(){
			public void run(){
				// Peso
				SwingUtilities.invokeLater(() -> {
					weightText.setText("");
					helpPanels[0].setVisible(true);
				});
				// Pauses run on this worker thread between invokeLater calls, and the queued steps
				// run on the event thread in the order they were posted.
				delay(500);
				SwingUtilities.invokeLater(() -> weightText.setText("80"));
				delay(2500);
				SwingUtilities.invokeLater(() -> {
					helpPanels[0].setVisible(false);
					
					// Prueba
					helpPanels[1].setVisible(true);
				});
				delay(500);
				
				// Seleccionar panel
				SwingUtilities.invokeLater(() -> {
					for(int i=0; i < panels.length; ++i)
						panels[i].setVisible(false);
					panels[1].clearScoreText();
					// Resets the unit to seconds first, so the switch to minutes a moment later is
					// visible to the user.
					panels[1].setSelectedUnit(0);				
					panels[1].setVisible(true);
				});
				delay(2500);
				SwingUtilities.invokeLater(() -> {
					helpPanels[1].setVisible(false);
					
					// Introducir marca
					helpPanels[2].setVisible(true);
				});
				delay(500);
				SwingUtilities.invokeLater(() -> panels[1].setSelectedUnit(1));
				delay(1000);				
				// With minutes selected, "2.5" is read by getScore as 150 s.
				SwingUtilities.invokeLater(() -> panels[1].setScoreText("2.5"));
				delay(2500);
				SwingUtilities.invokeLater(() -> {
					helpPanels[2].setVisible(false);
					
					// Aceptar
					helpPanels[3].setVisible(true);
				});
				delay(1000);
				// Called directly instead of through the OK button; it uses the 80 typed earlier
				// as the weight and so also fills in calories.
				SwingUtilities.invokeLater(() -> updatePanels(1));			
				delay(2000);
				SwingUtilities.invokeLater(() -> {
					helpPanels[3].setVisible(false);
					
					// Seleccionar
					helpPanels[4].setVisible(true);
				});
				delay(1000);
				SwingUtilities.invokeLater(() -> panels[1].setVisible(false));
				// Steps by two, so panels 0, 2 and 4 are each highlighted and shown for 2.5 s; k
				// gives each lambda its own copy of i.
				for(int i=0; i < panels.length; i += 2){
					final int k = i;
					SwingUtilities.invokeLater(() -> {
						panels[k].setHighlighted(true);
						panels[k].setVisible(true);
					});
					delay(2500);
					SwingUtilities.invokeLater(() -> {
						panels[k].setVisible(false);
						panels[k].setHighlighted(false);					
					});
				}
				// Ends with the demonstrated 1500 m panel shown again and the last bubble hidden.
				SwingUtilities.invokeLater(() -> {
					panels[1].setVisible(true);
					helpPanels[4].setVisible(false);
				});
			}		
		};
		t.start();
	}
}
