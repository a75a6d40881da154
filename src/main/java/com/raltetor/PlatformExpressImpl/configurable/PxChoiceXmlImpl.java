/*
 * Keeps choices as three-string arrays of value, display text and help text, in the order they
 * were added, and maps a value or a display text back to a value.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.px.xml.access.common.PxChoiceXml;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of choices for configurable values: each choice is a value with a display text and a help text.
 */
public class PxChoiceXmlImpl implements PxChoiceXml {

	private final String name;

	private final List<String[]> choices = new ArrayList<String[]>();

	/**
	 * Creates an empty list of choices.
	 */
	public PxChoiceXmlImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Adds a choice: its value, display text and help text (the texts may be null).
	 */
	public void addChoice(String value, String text, String help) {
		choices.add(new String[] { value, text, help });
	}

	/**
	 * Returns the value of the choice whose value or, failing that, whose display text is the given text;
	 * null if there is no such choice.
	 */
	public String toValue(String valueOrText) {
		// Values are searched before display texts, so with choices (A, text B) and (B, text C),
		// toValue("B") returns B, not A.
		for (String[] choice : choices) {
			if (choice[0].equals(valueOrText)) {
				return choice[0];
			}
		}
		for (String[] choice : choices) {
			if (valueOrText.equals(choice[1])) {
				return choice[0];
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// The name stands for the list wherever it is shown as text.
		return name;
	}
}
