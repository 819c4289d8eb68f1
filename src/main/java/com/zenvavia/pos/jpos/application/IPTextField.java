package com.zenvavia.pos.jpos.application;

import javax.swing.JTextField;

/**
 * Text field for one IPv4 address, written as four dot-separated numbers. The checks show no
 * dialog; the callers do.
 */
public class IPTextField extends JTextField {

	public IPTextField() {
		super(15);
	}

	public boolean isFieldEmpty() {
		return getIPString().isEmpty();
	}

	/**
	 * True for four dot-separated numbers from 0 to 255.
	 */
	public boolean isInputValid() {
		String[] parts = getIPString().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public String getIPString() {
		return getText().trim();
	}

	public void setIPString(String ip) {
		setText(ip);
	}
}
