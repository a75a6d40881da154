/*
 * Keeps the declarations of one hook as a doubly linked chain in which any link stands for the
 * whole chain: getFirst and getLast walk the previous and next links, and append and prepend
 * splice another chain onto either end through join. Guides build the chain by adding their own
 * links or the object's declaration; getFirst followed by getNext gives the order, and equivalent
 * compares two chains from their first links.
 */
package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.PlatformExpressImpl.design.PxGuideII;
import com.raltetor.px.design.PxProperty;

import java.util.Objects;

/**
 * A link of the chain of declarations of one configurator hook: the hook property and the guide that
 * declares it (null for the declaration of the configurable object itself). Guides add their declarations
 * before or after the declarations already known for the hook.
 */
public class HookLink {

	/** The declaration of the hook. */
	final PxProperty property;

	/** The guide that declares the hook, or null. */
	final PxGuideII guide;

	private HookLink previous;

	private HookLink next;

	/**
	 * Creates a chain of one link.
	 */
	public HookLink(PxProperty property, PxGuideII guide) {
		this.property = property;
		this.guide = guide;
	}

	/**
	 * Returns the first link of the chain.
	 */
	public HookLink getFirst() {
		HookLink link = this;
		while (link.previous != null) {
			link = link.previous;
		}
		return link;
	}

	/**
	 * Returns the next link of the chain, or null.
	 */
	public HookLink getNext() {
		return next;
	}

	/**
	 * Returns the declaration of the hook.
	 */
	public PxProperty getConfigProp() {
		return property;
	}

	/**
	 * Adds the declaration of the configurable object at the end of the chain.
	 */
	public void append(PxProperty declaration) {
		append(new HookLink(declaration, null));
	}

	/**
	 * Adds another chain at the end of this chain.
	 */
	public void append(HookLink chain) {
		// The whole chain of the argument is spliced in from its first link, whichever link is
		// passed; its links are shared, not copied.
		join(getLast(), chain.getFirst());
	}

	/**
	 * Adds the declaration of the configurable object at the start of the chain.
	 */
	public void prepend(PxProperty declaration) {
		prepend(new HookLink(declaration, null));
	}

	/**
	 * Adds another chain at the start of this chain.
	 */
	public void prepend(HookLink chain) {
		join(chain.getLast(), getFirst());
	}

	/**
	 * Tells whether the other chain (or single declaration) holds the same declarations from the same
	 * guides in the same order.
	 */
	public boolean equivalent(Object other) {
		if (other instanceof PxProperty) {
			// A bare declaration is compared as a one-link chain from the object itself, with no
			// guide.
			other = new HookLink((PxProperty) other, null);
		}
		if (!(other instanceof HookLink)) {
			return false;
		}
		HookLink mine = getFirst();
		HookLink theirs = ((HookLink) other).getFirst();
		while (mine != null && theirs != null) {
			// Declarations match by the identity of their elements, guides by equals.
			if (mine.property.getElement() != theirs.property.getElement() || !Objects.equals(mine.guide, theirs.guide)) {
				return false;
			}
			mine = mine.next;
			theirs = theirs.next;
		}
		// True only when both chains ended together: A,B against A leaves mine at B and theirs at
		// null, which gives false.
		return mine == theirs;
	}

	private HookLink getLast() {
		HookLink link = this;
		while (link.next != null) {
			link = link.next;
		}
		return link;
	}

	private static void join(HookLink last, HookLink first) {
		last.next = first;
		first.previous = last;
	}
}
