/*
 * A modal Swing dialog that drives a JavaPOS cash drawer chosen by logical device name. When it is
 * fired as an action listener, it checks the name against the XML registry in the HOME directory.
 * It then builds the window and wires buttons that take the device through open, claim, enable,
 * drawer commands, release and close. The handlers switch controls on and off to follow that
 * sequence, and a status label names the current state. All handlers share the drawer object and a
 * closed flag, so the OK button or the close box can shut a still-open device before the dialog is
 * disposed.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

/**
 * Serves as its own action listener: the constructor only creates the modal dialog, and
 * actionPerformed validates the name and then builds and shows the whole window.
 */
public class CELLIXCDDeviceTest extends JDialog implements ActionListener {

	/**
	 * Null until Open is pressed; each Open replaces it with a new CashDrawer, and every other
	 * handler that uses it starts disabled until a later step unlocks it.
	 */
	private CashDrawer objCDrawer;

	public CELLIXCDDeviceTest(JFrame owner) {
		// true makes the dialog modal, so while it is shown it blocks input to the owner frame.
		super(owner, true);
	}

	/**
	 * Logical device name under test; must be set through SetLogicalName before actionPerformed,
	 * which refuses to build the window while it is null, empty or absent from the registry.
	 */
	String m_ldnName = null;

	public void SetLogicalName(String LDNName) {
		m_ldnName = LDNName;
	}

	/**
	 * Set by the Close button and cleared by a successful Open; together with a null check on the
	 * drawer, the OK button reads it to decide whether a close call is still owed.
	 */
	private boolean bDeviceClosed = false;
	final int MAX_TEXT_SIZE = 20;
	/**
	 * Largest number of characters that each of the four beep fields accepts.
	 */
	final int MAX_TIMEOUT_LENGTH = 5;

	/**
	 * Points the JavaPOS XML populator at sam4sjpos.xml in the HOME directory, loads that registry
	 * and reports whether any entry's logical name equals m_ldnName; the first match returns true.
	 */
	private boolean isValidLDN() {

		// The Open handler sets this same property before it creates the CashDrawer.
		System.setProperty("jpos.config.populatorFile", System.getenv("HOME")+"/sam4sjpos.xml");
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();

		for (Enumeration entriesEnum = reg.getEntries(); entriesEnum.hasMoreElements();) {
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			String ldnName = entry.getLogicalName();
			if (ldnName.equals(m_ldnName)) {
				System.out.println("true");
				return true;

			}
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The short-circuit order means the registry is loaded only for a non-empty name; any of
		// the three failures shows the error and leaves the dialog unbuilt.
		if (m_ldnName == null || m_ldnName.isEmpty() || !isValidLDN()) {
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The window is 750 by 440, and the null argument centres it on the screen.
		setSize(750, 440);
		setLocationRelativeTo(null);
		setTitle("Device Test");

		// Relative image paths resolve against the process working directory.
		ImageIcon icon = new ImageIcon("img/app_logo.png");
		setIconImage(icon.getImage());

		getContentPane().setBackground(Color.WHITE);
		// The window's close box closes the device as the OK button does.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);

		setLayout(new BorderLayout(5, 0));

		ImageIcon imgDevice = new ImageIcon("img/sam4s_small.jpg");
		JLabel lblLogo = new JLabel(imgDevice);
		lblLogo.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 10));
		lblLogo.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(lblLogo, BorderLayout.WEST);

		JButton btnCheckHealth = new JButton("CheckHealth Interactive");

		JButton btnClose = new JButton("OK");
		btnClose.setPreferredSize(new Dimension(100, 25));

		JPanel panelBottom = new JPanel();
		panelBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelBottom.add(btnCheckHealth);
		panelBottom.add(btnClose);

		add(panelBottom, BorderLayout.SOUTH);

		JPanel pnlMiddle = new JPanel();
		pnlMiddle.setBackground(Color.WHITE);
		pnlMiddle.setBorder(new CompoundBorder(new EmptyBorder(20, 10, 20, 20),
				BorderFactory.createTitledBorder("")));
		pnlMiddle.setLayout(new GridLayout(2, 1));

		JPanel pnlDevGroup = new JPanel();
		pnlDevGroup.setLayout(new GridLayout(4, 2));
		pnlDevGroup.setBackground(Color.WHITE);
		pnlDevGroup.setBorder(BorderFactory.createEmptyBorder(10, 20, -100, 10));

		JLabel lblCash = new JLabel("Cash Drawer Test  ");
		lblCash.setFont(new Font("Monospaced", Font.BOLD, 18));

		JPanel pnlDevStat = new JPanel();
		pnlDevStat.setLayout(new GridLayout(2, 2, 20, 10));
		pnlDevStat.setBackground(Color.WHITE);
		pnlDevStat.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));

		JLabel lblDevLdn = new JLabel("DEVICE LDN");
		// The placeholder text is replaced at once by the validated logical name.
		JLabel lblValueDevLdn = new JLabel("New LDN");
		lblValueDevLdn.setText(m_ldnName);
		JLabel lblDevStat = new JLabel("DEVICE STATUS");
		JLabel lblValueDevStat = new JLabel("Idle");
		pnlDevStat.add(lblDevLdn);
		pnlDevStat.add(lblValueDevLdn);
		pnlDevStat.add(lblDevStat);
		pnlDevStat.add(lblValueDevStat);

		JPanel pnlALL = new JPanel();
		pnlALL.setBackground(Color.WHITE);
		// Axis 0 is BoxLayout.X_AXIS, which places the title and the status box side by side.
		pnlALL.setLayout(new BoxLayout(pnlALL, 0));
		pnlALL.add(lblCash);
		pnlALL.add(pnlDevStat);

		JPanel pnlBttns = new JPanel();
		pnlBttns.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		pnlBttns.setBackground(Color.WHITE);
		JButton btnOpen = new JButton("Open");
		JButton btnClaim = new JButton("Claim");
		JButton btnRelease = new JButton("Release");
		JButton btnClose1 = new JButton("Close");
		btnOpen.setPreferredSize(new Dimension(120, 30));
		btnClaim.setPreferredSize(new Dimension(120, 30));
		btnRelease.setPreferredSize(new Dimension(120, 30));
		btnClose1.setPreferredSize(new Dimension(120, 30));
		pnlBttns.add(btnOpen);
		pnlBttns.add(btnClaim);
		pnlBttns.add(btnRelease);
		pnlBttns.add(btnClose1);

		JPanel pnlCheckBox = new JPanel();
		pnlCheckBox.setLayout(new GridLayout(1, 1));
		pnlCheckBox.setBackground(Color.WHITE);
		pnlCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 10));

		JCheckBox devStatusChkBx = new JCheckBox("Device Enabled");
		devStatusChkBx.setBackground(Color.WHITE);

		pnlCheckBox.add(devStatusChkBx);

		JPanel pnlGroupBox = new JPanel();
		pnlGroupBox.setBorder(
				new CompoundBorder(new EmptyBorder(0, 20, 0, 0), BorderFactory.createTitledBorder("")));
		pnlGroupBox.setBackground(Color.WHITE);

		JPanel pnlGroupBoxContainer = new JPanel();
		pnlGroupBoxContainer.setLayout(new GridLayout(1, 2, -10, 0));
		pnlGroupBoxContainer.setBackground(Color.WHITE);

		JPanel pnlOpenCashDrawer = new JPanel();
		pnlOpenCashDrawer.setBackground(Color.WHITE);

		JButton btnOpenCashDrawer = new JButton("Open Drawer");
		btnOpenCashDrawer.setPreferredSize(new Dimension(200, 120));
		pnlOpenCashDrawer.add(btnOpenCashDrawer);

		JPanel pnlBeepGroupBox2 = new JPanel();
		pnlBeepGroupBox2.setLayout(new GridLayout(2, 2, 5, 0));
		pnlBeepGroupBox2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		pnlBeepGroupBox2.setBackground(Color.WHITE);

		JPanel pnlBeepGroupBox3 = new JPanel();
		pnlBeepGroupBox3.setLayout(new GridLayout(2, 2, 5, 0));
		pnlBeepGroupBox3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		pnlBeepGroupBox3.setBackground(Color.WHITE);

		JLabel lblBeepTimeOut = new JLabel("Beep Timeout");

		JLabel lblFrequency = new JLabel("Beep Frequency");

		JLabel lblDuration = new JLabel("Beep Duration");

		JLabel lblDelay = new JLabel("Beep Delay");

		// Numeric fields: accept only digits, backspace, delete and left/right arrows
		final JTextField txtBoxBeepTimeOut = new JTextField(4) {
			// Events outside the allowed set are dropped before super runs, so the field never
			// changes for them and the length listeners added below never see them; a typed 'a' is
			// swallowed, a typed '7' passes on. The three fields that follow use the same filter.
			@Override
			public void processKeyEvent(KeyEvent ev) {

				// The char tests cover typed digits and the backspace and delete characters, whose
				// VK codes equal their char values; the arrows are matched by key code because
				// they type no character.
				char c = ev.getKeyChar();
				int code = ev.getKeyCode();
				if ((c >= '0' && c <= '9') ||
						(c == KeyEvent.VK_BACK_SPACE) ||
						(c == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_LEFT)
						|| (code == KeyEvent.VK_RIGHT)) {
					super.processKeyEvent(ev);
				}

			}
		};
		final JTextField txtBoxFrequency = new JTextField(4) {
			@Override
			public void processKeyEvent(KeyEvent ev) {
				char c = ev.getKeyChar();
				int code = ev.getKeyCode();
				if ((c >= '0' && c <= '9') ||
						(c == KeyEvent.VK_BACK_SPACE) ||
						(c == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_LEFT)
						|| (code == KeyEvent.VK_RIGHT)) {
					super.processKeyEvent(ev);
				}
			}
		};
		final JTextField txtBoxDuration = new JTextField(4) {
			@Override
			public void processKeyEvent(KeyEvent ev) {
				char c = ev.getKeyChar();
				int code = ev.getKeyCode();
				if ((c >= '0' && c <= '9') ||
						(c == KeyEvent.VK_BACK_SPACE) ||
						(c == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_LEFT)
						|| (code == KeyEvent.VK_RIGHT)) {
					super.processKeyEvent(ev);
				}
			}
		};
		final JTextField txtBoxDelay = new JTextField(4) {
			@Override
			public void processKeyEvent(KeyEvent ev) {
				char c = ev.getKeyChar();
				int code = ev.getKeyCode();
				if ((c >= '0' && c <= '9') ||
						(c == KeyEvent.VK_BACK_SPACE) ||
						(c == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_LEFT)
						|| (code == KeyEvent.VK_RIGHT)) {
					super.processKeyEvent(ev);
				}
			}
		};

		// At MAX_TIMEOUT_LENGTH characters the next allowed typed key is consumed and an error is
		// shown, as the three listeners below do for their own fields. From the default "1000",
		// one more digit gives "10000" and a sixth is refused; five digits top out at 99999, well
		// within int range for the later parseInt.
		txtBoxBeepTimeOut.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				String text = txtBoxBeepTimeOut.getText();
				int length = text.length();
				if (length == MAX_TIMEOUT_LENGTH) {
					e.consume();
					JOptionPane.showMessageDialog(null, "Beep Tiemout should not be more than 5 characters.", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		txtBoxFrequency.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				String text = txtBoxFrequency.getText();
				int length = text.length();
				if (length == MAX_TIMEOUT_LENGTH) {
					e.consume();
					JOptionPane.showMessageDialog(null, "Beep Frequency should not be more than 5 characters.",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		txtBoxDuration.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				String text = txtBoxDuration.getText();
				int length = text.length();
				if (length == MAX_TIMEOUT_LENGTH) {
					e.consume();
					JOptionPane.showMessageDialog(null, "Beep Duration should not be more than 5 characters.", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		txtBoxDelay.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				String text = txtBoxDelay.getText();
				int length = text.length();
				if (length == MAX_TIMEOUT_LENGTH) {
					e.consume();
					JOptionPane.showMessageDialog(null, "Beep Delay time should not be more than 5 characters.",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		pnlBeepGroupBox2.add(lblBeepTimeOut);
		pnlBeepGroupBox2.add(lblFrequency);

		pnlBeepGroupBox2.add(txtBoxBeepTimeOut);
		pnlBeepGroupBox2.add(txtBoxFrequency);

		pnlBeepGroupBox3.add(lblDuration);
		pnlBeepGroupBox3.add(lblDelay);

		pnlBeepGroupBox3.add(txtBoxDuration);
		pnlBeepGroupBox3.add(txtBoxDelay);

		JPanel pnlWait = new JPanel();
		pnlWait.setBackground(Color.WHITE);
		JButton btnWaitClose = new JButton("Wait for Drawer Close");
		btnWaitClose.setPreferredSize(new Dimension(230, 32));
		pnlWait.add(btnWaitClose);

		JPanel pnlBeep = new JPanel();
		pnlBeep.setLayout(new GridLayout(3, 1));
		pnlBeep.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		pnlBeep.setBackground(Color.WHITE);

		pnlBeep.add(pnlBeepGroupBox2);
		pnlBeep.add(pnlBeepGroupBox3);
		pnlBeep.add(pnlWait);

		pnlGroupBoxContainer.add(pnlOpenCashDrawer);
		pnlGroupBoxContainer.add(pnlBeep);

		pnlGroupBox.add(pnlGroupBoxContainer);

		pnlDevGroup.add(pnlALL);
		pnlDevGroup.add(pnlBttns);

		// Start state: only Open and OK are usable, and the handlers below unlock the rest step by
		// step.
		pnlGroupBoxContainer.setEnabled(false);
		btnCheckHealth.setEnabled(false);
		btnClaim.setEnabled(false);
		btnRelease.setEnabled(false);
		btnClose1.setEnabled(false);
		devStatusChkBx.setEnabled(false);
		btnOpenCashDrawer.setEnabled(false);
		txtBoxBeepTimeOut.setEnabled(false);
		txtBoxFrequency.setEnabled(false);
		txtBoxDuration.setEnabled(false);
		txtBoxDelay.setEnabled(false);
		btnWaitClose.setEnabled(false);

		// Default beep values, which Release and Close restore.
		txtBoxBeepTimeOut.setText("1000");
		txtBoxFrequency.setText("1000");
		txtBoxDuration.setText("1000");
		txtBoxDelay.setText("1000");

		// Checks that no beep field is blank; the digit filter already rules out non-numeric
		// text. Fields are checked in order and the first blank one stops the chain. Good input
		// goes to waitForDrawerClose.
		btnWaitClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean bError = false;
				if (txtBoxBeepTimeOut.getText().isEmpty()) {
					bError = true;
				} else if (txtBoxFrequency.getText().isEmpty()) {
					bError = true;
				} else if (txtBoxDuration.getText().isEmpty()) {
					bError = true;
				} else if (txtBoxDelay.getText().isEmpty()) {
					bError = true;
				}
				if (bError) {
					JOptionPane.showMessageDialog(null, "Input string was not in a correct format ", "Cash Drawer Test",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try {
					// The arguments go in the order beep timeout, frequency, duration, delay,
					// matching the four fields. Per JavaPOS the call returns only once the drawer
					// is closed, so the event thread waits here until then.
					objCDrawer.waitForDrawerClose(Integer.parseInt(txtBoxBeepTimeOut.getText()),
							Integer.parseInt(txtBoxFrequency.getText()), Integer.parseInt(txtBoxDuration.getText()),
							Integer.parseInt(txtBoxDelay.getText()));
				} catch (JposException ex) {
					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		btnCheckHealth.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Runs the interactive health check; a failure is printed to stderr and shown
					// to the user.
					objCDrawer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
				} catch (JposException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		// The drawer is enabled or disabled with the checkbox; a refusal puts the checkbox back.
		// Unchecking drops back to the Claimed state.
		devStatusChkBx.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					objCDrawer.setDeviceEnabled(devStatusChkBx.isSelected());
				} catch (JposException ex) {
					// The click has already flipped the checkbox before this listener runs, so
					// inverting it restores the state the device still has.
					devStatusChkBx.setSelected(!devStatusChkBx.isSelected());
					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (!devStatusChkBx.isSelected()) {
					lblValueDevStat.setText("Claimed");
					pnlGroupBoxContainer.setEnabled(false);
					btnCheckHealth.setEnabled(false);
					btnOpenCashDrawer.setEnabled(false);
					txtBoxBeepTimeOut.setEnabled(false);
					txtBoxFrequency.setEnabled(false);
					txtBoxDuration.setEnabled(false);
					txtBoxDelay.setEnabled(false);
					btnWaitClose.setEnabled(false);
					btnCheckHealth.setEnabled(false);
				} else {
					lblValueDevStat.setText("Claimed/Enabled");
					pnlGroupBoxContainer.setEnabled(true);
					btnOpenCashDrawer.setEnabled(true);
					txtBoxBeepTimeOut.setEnabled(true);
					txtBoxFrequency.setEnabled(true);
					txtBoxDuration.setEnabled(true);
					txtBoxDelay.setEnabled(true);
					btnWaitClose.setEnabled(true);
					btnCheckHealth.setEnabled(true);
				}
			}
		});

		btnOpen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {
					// The registry location is set again so that the CashDrawer created next
					// resolves m_ldnName from the same file that isValidLDN checked.
					System.setProperty("jpos.config.populatorFile", System.getenv("HOME")+"/sam4sjpos.xml");
					// A new control object is made for each Open; only the Close button re-enables
					// Open after a success.
					objCDrawer = new CashDrawer();

					objCDrawer.open(m_ldnName);
					// Clearing the flag makes the OK button close this device when the dialog
					// exits.
					bDeviceClosed = false;

					btnClaim.setEnabled(true);
					btnOpen.setEnabled(false);
					lblValueDevStat.setText("Opened");

				} catch (JposException ex) {

					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);

				}
			}
		});

		btnClaim.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A timeout of 0 asks for the claim without waiting, so JavaPOS fails it at
					// once when the device is unavailable.
					objCDrawer.claim(0);

					btnClaim.setEnabled(false);
					btnRelease.setEnabled(true);
					btnClose1.setEnabled(true);
					// Only the enable checkbox is unlocked here; the drawer and beep controls stay
					// off until the device is enabled.
					devStatusChkBx.setEnabled(true);
					btnOpenCashDrawer.setEnabled(false);
					txtBoxBeepTimeOut.setEnabled(false);
					txtBoxFrequency.setEnabled(false);
					txtBoxDuration.setEnabled(false);
					txtBoxDelay.setEnabled(false);
					btnWaitClose.setEnabled(false);

					lblValueDevStat.setText("Claimed");

				} catch (JposException ex) {

					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);

				}
			}

		});
		btnRelease.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The controls are reset before release() runs, so they show Released and the
					// default beep values even when that call throws.
					lblValueDevStat.setText("Released");
					btnRelease.setEnabled(false);
					btnClaim.setEnabled(true);
					// setSelected does not fire the checkbox's action listener, so
					// setDeviceEnabled is not called from here.
					devStatusChkBx.setSelected(false);
					devStatusChkBx.setEnabled(false);
					btnCheckHealth.setEnabled(false);
					btnOpenCashDrawer.setEnabled(false);
					txtBoxBeepTimeOut.setEnabled(false);
					txtBoxFrequency.setEnabled(false);
					txtBoxDuration.setEnabled(false);
					txtBoxDelay.setEnabled(false);
					btnWaitClose.setEnabled(false);
					txtBoxBeepTimeOut.setText("1000");
					txtBoxFrequency.setText("1000");
					txtBoxDuration.setText("1000");
					txtBoxDelay.setText("1000");
					objCDrawer.release();

				} catch (JposException ex) {

					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);

				}

			}
		});

		btnClose1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {

					// The flag is set before close(), so even if close throws, the OK button will
					// not attempt a second close.
					bDeviceClosed = true;
					objCDrawer.close();
					// Open is the only device button left usable; pressing it again builds a fresh
					// CashDrawer.
					btnOpen.setEnabled(true);
					lblValueDevStat.setText("Closed");
					devStatusChkBx.setEnabled(false);
					btnClaim.setEnabled(false);
					btnRelease.setEnabled(false);
					btnClose1.setEnabled(false);
					btnRelease.setEnabled(false);
					btnClaim.setEnabled(false);
					devStatusChkBx.setSelected(false);
					devStatusChkBx.setEnabled(false);
					btnCheckHealth.setEnabled(false);
					btnOpenCashDrawer.setEnabled(false);
					txtBoxBeepTimeOut.setEnabled(false);
					txtBoxFrequency.setEnabled(false);
					txtBoxDuration.setEnabled(false);
					txtBoxDelay.setEnabled(false);
					btnWaitClose.setEnabled(false);
					txtBoxBeepTimeOut.setText("1000");
					txtBoxFrequency.setText("1000");
					txtBoxDuration.setText("1000");
					txtBoxDelay.setText("1000");

				} catch (JposException ex) {
					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);

				}

			}
		});

		btnClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The empty branch covers the Close button having already run and Open never
					// having been pressed. If Open created the drawer but open() failed, the flag
					// is still false, so close() runs here and the JavaPOS error it reports is
					// shown.
					if (bDeviceClosed || objCDrawer == null) {
					} else {
						objCDrawer.close();
					}

				} catch (JposException ex) {

					JOptionPane.showMessageDialog(null, "Exception: " + ex.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);

				}

				// Hide and dispose run even after a failed close, so the dialog still goes away.
				setVisible(false);
				dispose();
			}
		});
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				// doClick runs the OK button's listener synchronously, which closes the device if
				// needed and then hides and disposes the dialog.
				btnClose.doClick();
			}
		});

		btnOpenCashDrawer.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					objCDrawer.openDrawer();
				} catch (JposException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Failed",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		pnlMiddle.add(pnlDevGroup);
		pnlMiddle.add(pnlCheckBox);
		pnlMiddle.add(pnlGroupBox);

		// The earlier grid is replaced after the children are added, so the three panels flow
		// left-aligned and wrap onto new rows when the width runs out.
		pnlMiddle.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(pnlMiddle, BorderLayout.CENTER);

		// Because the dialog is modal, this call does not return until OK or the close box hides
		// it.
		setVisible(true);
	}
}
