/*
 * Records edits as paired undo and redo action lists and replays them. beginEdit and endEdit
 * bracket an edit, and a depth counter folds nested pairs into the outermost one, with addEdit
 * appending actions in between. Ending the outermost edit pushes it onto the undo stack, trims
 * that stack to the limit and clears the redo stack. undo and redo then move edits between the two
 * stacks. The editor group is held for the whole edit, and every stack change advances its
 * timestamp.
 */
package com.raltetor.PlatformExpressImpl.design;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The undo manager of an editor group for one thread. Each edit of a design is recorded as the
 * list of actions that revert it and of those that apply it again; nested edits form one edit.
 * Recording starts once {@link #initialize()} has been called.
 */
public class PxUndoManagerImpl implements PxUndoManager {

	/**
	 * Static, so initialize() turns recording on for every instance at once; until then addEdit
	 * drops all actions.
	 */
	private static boolean recording;

	private final EditorGroup group;
	private final int limit;
	private final LinkedList<Edit> undoEdits = new LinkedList<Edit>();
	private final LinkedList<Edit> redoEdits = new LinkedList<Edit>();
	private Edit current;
	private int depth;

	/**
	 * Enables the recording of edits by the undo managers.
	 */
	public static void initialize() {
		recording = true;
	}

	/**
	 * @param group the editor group whose edits are recorded
	 * @param limit the number of edits kept for undo
	 */
	PxUndoManagerImpl(EditorGroup group, int limit) {
		this.group = group;
		this.limit = Math.max(1, limit);
	}

	/**
	 * Starts an edit; edits started before the current one ends are part of it.
	 */
	void beginEdit(String presentation) {
		// Only the outermost begin acquires the group and creates the edit; for example, begin,
		// begin, end, end moves depth through 1, 2, 1, 0 and yields one edit.
		if (depth++ == 0) {
			group.acquire(this);
			current = new Edit(presentation);
		}
	}

	/**
	 * Records one action of the current edit.
	 *
	 * @param undo the action reverting it
	 * @param redo the action applying it again
	 */
	void addEdit(Runnable undo, Runnable redo) {
		if (current != null && recording) {
			current.undos.add(undo);
			current.redos.add(redo);
		}
	}

	/**
	 * Ends an edit; the outermost end makes it the next edit to undo.
	 */
	void endEdit() {
		// An unmatched end at depth 0 is ignored, and an inner end only decrements the depth.
		if (depth == 0 || --depth > 0) {
			return;
		}
		// An edit that recorded no actions is discarded without touching either stack or the
		// timestamp.
		if (!current.undos.isEmpty()) {
			undoEdits.addFirst(current);
			while (undoEdits.size() > limit) {
				undoEdits.removeLast();
			}
			redoEdits.clear();
			group.nextTimestamp();
		}
		current = null;
		group.release(this);
	}

	/**
	 * Tells whether an edit can be undone.
	 */
	public boolean canUndo() {
		return !undoEdits.isEmpty() && group.isAvailableFor(this);
	}

	/**
	 * Tells whether an undone edit can be applied again.
	 */
	public boolean canRedo() {
		return !redoEdits.isEmpty() && group.isAvailableFor(this);
	}

	/**
	 * Reverts the last edit.
	 */
	public void undo() {
		if (!canUndo()) {
			return;
		}
		Edit edit = undoEdits.removeFirst();
		// Undo actions run newest first, so each one reverts the state its own change left behind;
		// redo runs the actions in recording order.
		for (int i = edit.undos.size() - 1; i >= 0; i--) {
			edit.undos.get(i).run();
		}
		redoEdits.addFirst(edit);
		group.nextTimestamp();
	}

	/**
	 * Applies the last undone edit again.
	 */
	public void redo() {
		if (!canRedo()) {
			return;
		}
		Edit edit = redoEdits.removeFirst();
		for (Runnable action : edit.redos) {
			action.run();
		}
		undoEdits.addFirst(edit);
		group.nextTimestamp();
	}

	/**
	 * One recorded edit.
	 */
	private static final class Edit {
		final String presentation;
		final List<Runnable> undos = new ArrayList<Runnable>();
		final List<Runnable> redos = new ArrayList<Runnable>();

		Edit(String presentation) {
			this.presentation = presentation;
		}
	}
}
