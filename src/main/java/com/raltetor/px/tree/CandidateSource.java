/*
 * Declares a pull source of candidates with peek, take and remaining checks.
 */
package com.raltetor.px.tree;

import java.util.NoSuchElementException;

public interface CandidateSource {
	RangeNode peekNode();
	Candidate nextCandidate() throws NoSuchElementException;
	boolean hasMore();
}
