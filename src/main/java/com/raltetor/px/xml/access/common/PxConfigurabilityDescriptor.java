/*
 * Describes a configurable value: its raw default text plus the configurability attributes of its
 * element. Each attribute is null when absent, except config groups, which come back empty
 * instead. The nested enums each return their document spelling from toString.
 */
package com.raltetor.px.xml.access.common;

import java.util.Set;

/**
 * A configurable value: its default text and the configurability attributes of its element.
 */
public interface PxConfigurabilityDescriptor extends PxSpiritObject {
	/** Returns the id, or null. */
	String getId();

	/** Returns how the value is resolved, or null. */
	Resolve getResolve();

	/** Returns the format of the value, or null. */
	Format getFormat();

	/** Returns the range type, or null. */
	RangeType getRangeType();

	/** Returns the minimum, or null. */
	Number getMinimum();

	/** Returns the maximum, or null. */
	Number getMaximum();

	/** Returns the order, or null. */
	Float getOrder();

	/** Returns the dependency expression, or null. */
	String getDependency();

	/** Returns the name of the referenced choice list, or null. */
	String getChoiceRef();

	/** Returns the configuration groups (empty when none). */
	Set<String> getConfigGroups();

	/** Returns the default value as written in the document, or null. */
	String getDefaultString();

	/** How a configurable value is resolved. */
	enum Resolve {
		/**
		 * Each constant carries its exact attribute text, so toString gives back what the document
		 * holds; for example, DEPENDENT prints dependent.
		 */
		IMMEDIATE("immediate"), USER("user"), DEPENDENT("dependent"), GENERATED("generated");

		private final String value;

		Resolve(String value) {
			this.value = value;
		}

		/** Returns the value as written in the document. */
		@Override
		public String toString() {
			return value;
		}
	}

	/** The format of a configurable value. */
	enum Format {
		/**
		 * The spellings differ from the constant names: BITSTRING is written bitString, so name()
		 * cannot stand in for toString().
		 */
		BITSTRING("bitString"), BOOL("bool"), FLOAT("float"), LONG("long"), STRING("string");

		private final String value;

		Format(String value) {
			this.value = value;
		}

		/** Returns the value as written in the document. */
		@Override
		public String toString() {
			return value;
		}
	}

	/** The range type of a numeric configurable value. */
	enum RangeType {
		/**
		 * The spellings may contain spaces: UNSIGNED_INT is written unsigned int, and
		 * UNSIGNED_LONG is written unsigned long.
		 */
		FLOAT("float"), INT("int"), UNSIGNED_INT("unsigned int"), LONG("long"), UNSIGNED_LONG("unsigned long");

		private final String value;

		RangeType(String value) {
			this.value = value;
		}

		/** Returns the value as written in the document. */
		@Override
		public String toString() {
			return value;
		}
	}
}
