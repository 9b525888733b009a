/*
 * Opens the application's main window through its own main method, then drives it on the event
 * thread by finding components among the direct children of the content pane and its six
 * estimation panels. Tests set text, choose units and click buttons, then read labels back by
 * their text prefix, so the expected strings fix the exact wording of times and calories. A fresh
 * window is opened before each test and disposed after it, so tests share only the static race
 * names.
 */
package com.brivevo;

import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the main window that the start opens through its own components.
 */
public class RunningWindowTest {

	/**
	 * Flag button texts or tooltip prefixes, in the same order as the panels; index i in the loops
	 * below means both race i's button and panels.get(i).
	 */
	private static final String[] RACES = { "800 m", "1.500 m", "5.000 m", "10.000 m", "Media Maratón", "Maratón" };

	private RunningWindow window;
	private List<EstimationPanel> panels;

	// Ventana
	@Before
	public void open() throws Exception {
		// main is run on the event thread but does not return the window, so the showing
		// RunningWindow is found among all open windows; if several show, the last one found is
		// used.
		invokeAndWait(() -> RunningWindow.main(new String[0]));
		for (Window w : Window.getWindows())
			if (w instanceof RunningWindow && w.isShowing())
				window = (RunningWindow) w;
		// Only direct children are collected, so panel indexes follow their order in the content
		// pane, which the tests treat as RACES order.
		panels = children(window.getContentPane(), EstimationPanel.class);
	}

	@After
	public void close() throws Exception {
		// Disposing hides the window, so the next test's lookup, which needs isShowing, does not
		// pick it up again.
		invokeAndWait(window::dispose);
	}

	// Componentes
	private static <T> List<T> children(Container c, Class<T> type) {
		// Searches one level only, which is why panel fields, labels and combos are looked up
		// inside panels.get(p) rather than in the content pane.
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents())
			if (type.isInstance(child))
				found.add(type.cast(child));
		return found;
	}

	/**
	 * Matches exact text or a tooltip starting with name, so icon-only buttons are still found; no
	 * match throws an AssertionError naming the missing button.
	 */
	private JButton button(String name) {
		for (JButton b : children(window.getContentPane(), JButton.class))
			if (name.equals(b.getText()) || (b.getToolTipText() != null && b.getToolTipText().startsWith(name)))
				return b;
		throw new AssertionError("No button " + name);
	}

	private JTextField weight() {
		// The weight field is the first text field directly inside the content pane; adding
		// another field before it changes what this returns.
		return children(window.getContentPane(), JTextField.class).get(0);
	}

	private JTextField field(int p) {
		return children(panels.get(p), JTextField.class).get(0);
	}

	/**
	 * Prefix lookup: "Marca" finds "Marca estimada: 1 min 15 seg", and the whole text is returned
	 * so assertions compare the full sentence.
	 */
	private String label(int p, String start) {
		for (JLabel l : children(panels.get(p), JLabel.class))
			if (l.getText().startsWith(start))
				return l.getText();
		throw new AssertionError("No label " + start);
	}

	// Marca y unidad en un panel
	private void type(int p, String score, int unit) throws Exception {
		// Text and unit are set in one event-thread task so no other event runs between them; unit
		// is the combo index.
		invokeAndWait(() -> {
			field(p).setText(score);
			children(panels.get(p), JComboBox.class).get(0).setSelectedIndex(unit);
		});
	}

	private void ok(int p) throws Exception {
		invokeAndWait(() -> children(panels.get(p), JButton.class).get(0).doClick());
	}

	// Inicio
	@Test
	public void startShowsThe800PanelAndTheImages() {
		assertEquals("Running - Entrenamientos Demo", window.getTitle());
		assertTrue(window.isShowing());
		assertEquals(6, panels.size());
		for (int i = 0; i < RACES.length; ++i) {
			assertNotNull(button(RACES[i]).getIcon());
			assertEquals(i == 0, panels.get(i).isVisible());
		}
		assertNotNull(button("Ayuda").getIcon());
		assertNotNull(button("Acerca de").getIcon());
	}

	// Estimación
	@Test
	public void okEstimatesEveryRaceAndClearsTheOtherScores() throws Exception {
		// A score in another panel that ok must clear, as the loop below checks.
		invokeAndWait(() -> field(4).setText("7"));
		type(1, "2.5", 1);
		ok(1);
		// A score of 2.5 minutes over 1.500 m gives 1 min 15 seg for 800 m and 9 min 23 seg for
		// 5.000 m; a label ending in "- seg" would mean no estimate was written.
		assertEquals("Marca estimada: 1 min 15 seg", label(0, "Marca"));
		assertEquals("Marca estimada: 9 min 23 seg", label(2, "Marca"));
		for (int i = 0; i < RACES.length; ++i) {
			assertFalse(label(i, "Marca").endsWith("- seg"));
			assertEquals(i == 1 ? "2.5" : "", field(i).getText());
		}
	}

	@Test
	public void leavingTheScoreFieldEstimatesToo() throws Exception {
		type(1, "2.5", 1);
		invokeAndWait(() -> {
			// Listeners are called directly instead of moving real focus, which a test window may
			// never receive.
			for (FocusListener l : field(1).getFocusListeners())
				l.focusLost(new FocusEvent(field(1), FocusEvent.FOCUS_LOST));
		});
		assertEquals("Marca estimada: 1 min 15 seg", label(0, "Marca"));
		// Pasar por un campo vacío sin escribir no borra las estimaciones
		invokeAndWait(() -> {
			for (FocusListener l : field(0).getFocusListeners()) {
				l.focusGained(new FocusEvent(field(0), FocusEvent.FOCUS_GAINED));
				l.focusLost(new FocusEvent(field(0), FocusEvent.FOCUS_LOST));
			}
		});
		assertEquals("Marca estimada: 1 min 15 seg", label(0, "Marca"));
	}

	@Test
	public void unitsScaleTheScoreAndHoursAreWritten() throws Exception {
		// Each row is one time in the unit at its index: 3725 s is 3600 + 120 + 5; 62.25 min is 60
		// + 2 min plus 0.25 × 60 = 15 s; 1.5125 h is 1 h plus 30.75 min, giving 45 seg.
		String[][] cases = { { "3725", "1 h 2 min 5 seg" }, { "62.25", "1 h 2 min 15 seg" }, { "1.5125", "1 h 30 min 45 seg" } };
		for (int unit = 0; unit < cases.length; ++unit) {
			type(5, cases[unit][0], unit);
			ok(5);
			assertEquals("Marca estimada: " + cases[unit][1], label(5, "Marca"));
		}
	}

	@Test
	public void emptyScoreGivesZero() throws Exception {
		// No score is typed, so ok runs with an empty field and every race shows a blank time and
		// zero calories despite the weight.
		invokeAndWait(() -> weight().setText("80"));
		ok(1);
		for (int i = 0; i < RACES.length; ++i) {
			assertEquals("Marca estimada: ", label(i, "Marca"));
			assertEquals("Calorías estimadas: 0.0 Kcal", label(i, "Calorías"));
		}
	}

	// Calorías
	@Test
	public void weightGivesCaloriesAndABadWeightKeepsThem() throws Exception {
		invokeAndWait(() -> weight().setText("80"));
		type(1, "2.5", 1);
		ok(1);
		// Expected calories for 80 kg with the 1.500 m score.
		assertEquals("Calorías estimadas: 126.0 Kcal", label(1, "Calorías"));
		for (int i = 0; i < RACES.length; ++i)
			assertFalse(label(i, "Calorías").endsWith("- Kcal"));
		// An unparsable weight must not block the time estimate: 3 min over 1.500 m still gives 1
		// min 30 seg for 800 m, while calories keep the earlier 126.0.
		invokeAndWait(() -> weight().setText("abc"));
		type(1, "3", 1);
		ok(1);
		assertEquals("Marca estimada: 1 min 30 seg", label(0, "Marca"));
		assertEquals("Calorías estimadas: 126.0 Kcal", label(1, "Calorías"));
	}

	// Selección de prueba
	@Test
	public void flagShowsOnlyItsRace() throws Exception {
		// "10.000 m" is RACES[3], so only panel 3 should stay visible.
		invokeAndWait(() -> button("10.000 m").doClick());
		for (int i = 0; i < RACES.length; ++i)
			assertEquals(i == 3, panels.get(i).isVisible());
	}

	// Acerca de
	@Test
	public void aboutOpensTheMessageBox() throws Exception {
		// Queued with invokeLater rather than invokeAndWait, so a modal dialog opened by the click
		// cannot block this thread while it polls.
		SwingUtilities.invokeLater(() -> button("Acerca de").doClick());
		JDialog dialog = null;
		// Polls up to 100 times at 50 ms, about five seconds, because the dialog shows only after
		// the queued click runs.
		for (int t = 0; dialog == null && t < 100; ++t) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		JOptionPane pane = children(dialog.getContentPane(), JOptionPane.class).get(0);
		assertTrue(pane.getMessage().toString().startsWith("Aplicación desarrollada por Autor Ejemplo"));
		invokeAndWait(dialog::dispose);
	}

	// Ayuda
	@Test
	public void helpGuideFillsTheExampleAndHidesItsBalloons() throws Exception {
		// Set by the listener below if any edit to the weight field happens off the event thread.
		AtomicBoolean offEventThread = new AtomicBoolean();
		invokeAndWait(() -> {
			weight().getDocument().addUndoableEditListener(e -> {
				if (!SwingUtilities.isEventDispatchThread())
					offEventThread.set(true);
			});
			button("Ayuda").doClick();
		});
		// Fixed wait for the guide to finish; if it takes longer, the assertions below read an
		// unfinished state.
		Thread.sleep(24000);
		assertFalse(offEventThread.get());
		assertEquals("80", weight().getText());
		assertEquals("2.5", field(1).getText());
		assertEquals(1, children(panels.get(1), JComboBox.class).get(0).getSelectedIndex());
		assertEquals("Marca estimada: 2 min 30 seg", label(1, "Marca"));
		assertEquals("Calorías estimadas: 126.0 Kcal", label(1, "Calorías"));
		for (int i = 0; i < RACES.length; ++i)
			assertEquals(i == 1, panels.get(i).isVisible());
		int balloons = 0;
		for (JPanel p : children(window.getContentPane(), JPanel.class))
			if (p.getBackground().equals(new Color(0xbced52))) {
				++balloons;
				assertFalse(p.isVisible());
			}
		assertEquals(5, balloons);
	}
}
