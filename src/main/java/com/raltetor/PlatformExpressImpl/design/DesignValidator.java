/*
 * Base for checks that collect error messages instead of stopping at the first one. A subclass's
 * validate reports each problem through reportError or reportElementError. Each report is logged
 * against the design object and added to one list that the validator shares across all objects. A
 * later call to test turns the whole list into a single exception.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the validators run on the design objects registered for them. A validator reports
 * the errors it finds; {@link #test()} then fails with all of them.
 */
public abstract class DesignValidator {

	/**
	 * Holds every message reported so far. Nothing here clears it, so once an error is reported,
	 * every later call to test fails.
	 */
	private final List<String> errors = new ArrayList<String>();

	/**
	 * Checks the given design object and reports the errors found.
	 */
	public abstract void validate(PxDesignObject designObject);

	/**
	 * Reports an error of the given design object.
	 */
	protected void reportError(PxDesignObject designObject, String message) {
		PxLog.error(designObject, message);
		errors.add(message);
	}

	/**
	 * Reports an error of a configurable element of the given design object.
	 *
	 * @param element the element in error, or null
	 */
	protected void reportElementError(PxDesignObject designObject, String message, PxConfigurationElement element) {
		// The message gets the element's id as a prefix only when the element, its static data and
		// its id are all present. For example, id "width" and message "too large" become "width:
		// too large".
		if (element != null && element.getStaticData() != null && element.getStaticData().getId() != null) {
			message = element.getStaticData().getId() + ": " + message;
		}
		reportError(designObject, message);
	}

	/**
	 * Fails if errors were reported.
	 *
	 * @throws PxDesignException holding the reported errors, one a line
	 */
	void test() throws PxDesignException {
		if (errors.isEmpty()) {
			return;
		}
		// Messages are joined with a newline between them and none after the last, so two errors
		// "a" and "b" give "a\nb".
		StringBuilder text = new StringBuilder();
		for (String error : errors) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(error);
		}
		throw PxDesignException.newException(text.toString());
	}
}
