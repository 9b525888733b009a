/*
 * Builds one race's card: a centered title, a numeric score field with a seconds/minutes/hours
 * selector, two result labels and an icon-only OK button, stacked top to bottom by SpringLayout
 * constraints chained downward from the title. The owner reads the entered mark through getScore,
 * which converts it to seconds, and writes results back through the two setters. The card holds no
 * estimation logic; the owner attaches its own focus and action listeners to the score field and
 * the button, and fills in the fields from outside.
 */
package com.brivevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class EstimationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Estimaciones
	private JLabel timeEstimation = null;
	private JLabel caloriesEstimation = null;
	private JTextField scoreText = null;
	/**
	 * Item order fixes the meaning of the selected index used by getScore and setSelectedUnit: 0
	 * is seconds, 1 is minutes, 2 is hours.
	 */
	private JComboBox unitCombo = null;
	private JButton okButton = null;
	
	// Constructor
	public EstimationPanel(String title, int w, int h) {
		// Panel
		this.setBackground(new Color(0xf5d162));
		this.setPreferredSize(new Dimension(w, h));
		this.setBorder(BorderFactory.createLineBorder(new Color(0xd9a300)));
		SpringLayout layout = new SpringLayout();
		this.setLayout(layout);
		
		// Título
		Font boldFont = new Font("Arial", Font.BOLD, 14);
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(boldFont);
		// Stretching the title to the full panel width w lets CENTER alignment center the text
		// across the whole card rather than within the label's natural width.
		titleLabel.setPreferredSize(new Dimension(w, titleLabel.getPreferredSize().height));
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		this.add(titleLabel);
		
		// Marca
		JLabel scoreLabel = new JLabel("Tu marca:");
		scoreText = new JTextField();
		scoreText.setPreferredSize(new Dimension(70, scoreText.getPreferredSize().height));
		scoreText.setHorizontalAlignment(JTextField.RIGHT);
		unitCombo = new JComboBox(new String[] { "seg", "min", "h" });
		
		this.add(scoreLabel);
		this.add(scoreText);
		this.add(unitCombo);
		
		// Estimaciones
		timeEstimation = new JLabel("Marca estimada: - seg");
		// A JLabel paints its background only when opaque, and labels start non-opaque, so this
		// color stays hidden until setHighlighted(true).
		timeEstimation.setBackground(new Color(0xfdf12b));
		caloriesEstimation = new JLabel("Calorías estimadas: - Kcal");
		caloriesEstimation.setBackground(new Color(0xfdf12b));
		
		this.add(timeEstimation);
		this.add(caloriesEstimation);
		
		okButton = new JButton();
		try {
			// If the image cannot be read, the stack trace is printed and the button is left with
			// neither icon nor text.
			okButton.setIcon(new ImageIcon(ImageIO.read(new File("ok.png"))));
		} catch (IOException e) {
			e.printStackTrace();
		}
		okButton.setOpaque(false);
		okButton.setContentAreaFilled(false);
		this.add(okButton);

		// Distribución
		layout.putConstraint(SpringLayout.NORTH, titleLabel, 10, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, titleLabel, 0, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, scoreLabel, 10, SpringLayout.SOUTH, titleLabel);
		layout.putConstraint(SpringLayout.WEST, scoreLabel, 10, SpringLayout.WEST, this);
		// Putting the field's baseline, and below the combo's, on the label's bottom edge keeps
		// the three controls on one row.
		layout.putConstraint(SpringLayout.BASELINE, scoreText, 0, SpringLayout.SOUTH, scoreLabel);
		layout.putConstraint(SpringLayout.WEST, scoreText, 10, SpringLayout.EAST, scoreLabel);
		layout.putConstraint(SpringLayout.BASELINE, unitCombo, 0, SpringLayout.SOUTH, scoreLabel);
		layout.putConstraint(SpringLayout.WEST, unitCombo, 5, SpringLayout.EAST, scoreText);
		layout.putConstraint(SpringLayout.NORTH, timeEstimation, 10, SpringLayout.SOUTH, scoreLabel);
		layout.putConstraint(SpringLayout.WEST, timeEstimation, 10, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, caloriesEstimation, 10, SpringLayout.SOUTH, timeEstimation);
		layout.putConstraint(SpringLayout.WEST, caloriesEstimation, 10, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, okButton, 10, SpringLayout.SOUTH, caloriesEstimation);
		// With w = 230, the button's left edge sits (230 - 70) / 2 = 80 px from the card's west
		// side.
		layout.putConstraint(SpringLayout.WEST, okButton, (w - 70)/2, SpringLayout.WEST, this);
	}
	
	// Fijar tiempo estimado
	public void setTimeEstimation(String t){
		timeEstimation.setText("Marca estimada: " + t);
	}
	
	// Fijar calorías estimadas
	public void setCaloriesEstimation(double cal){
		// cal is concatenated with Java's double formatting, so a whole value such as 126 shows as
		// "126.0 Kcal".
		caloriesEstimation.setText("Calorías estimadas: " + cal + " Kcal");
	}
	
	// Obtener la marca introducida en segundos (0 si no es válida)
	public double getScore(){
		double score;
		
		try {
			// Any parse failure, including an empty field, falls into the catch and yields 0.
			// Example: "2.5" with "min" selected returns 2.5 × 60 = 150.
			score = Double.parseDouble(scoreText.getText());
			int unit = unitCombo.getSelectedIndex();
			
			if(unit == 0)
				return score;
			else if(unit == 1)
				return score*60;
			else
				return score*3600;
		} catch (Exception e) {
			return 0;
		}
	}
	
	// El usuario ha insertado una estimación en un panel
	public void setFocusListener(FocusListener _listener){
		// Listeners accumulate: each call adds one more to the field, and none is removed.
		scoreText.addFocusListener(_listener);
	}
	
	// El usuario ha insertado una estimación en otro panel
	public void clearScoreText(){
		scoreText.setText("");
	}
	
	// El usuario ha pulsado el botón ok
	public void setActionListener(ActionListener _listener){
		okButton.addActionListener(_listener);
	}
	
	// Fijar la unidad seleccionada
	public void setSelectedUnit(int unit){
		unitCombo.setSelectedIndex(unit);
	}
	
	// Fijar el texto de la marca
	public void setScoreText(String text){
		scoreText.setText(text);
	}
	
	// Fijar si el panel está resaltado o no
	public void setHighlighted(boolean h){
		// Only the two result labels change, by toggling opacity so their preset background shows
		// or hides.
		timeEstimation.setOpaque(h);
		caloriesEstimation.setOpaque(h);
	}
}
