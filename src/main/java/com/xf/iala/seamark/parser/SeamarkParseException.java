/*
 * Checked exception that carries a message about a seamark parse failure.
 */
package com.xf.iala.seamark.parser;

public class SeamarkParseException extends Exception {

	public SeamarkParseException(String message) {
		super(message);
	}
}
