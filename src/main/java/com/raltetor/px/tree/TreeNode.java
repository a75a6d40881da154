/*
 * Serves as the root of a tree of range nodes, ordered among other roots by a numeric stamp. The
 * root is never attached to a parent directly: each attachTo wraps it in a fresh Composite and
 * keeps only a weak reference to that wrapper. Depth and resolution queries are answered through
 * whichever live wrapper reaches the requested node most closely. Cleared references are pruned
 * whenever the live children are collected.
 */
package com.raltetor.px.tree;

import com.raltetor.px.common.Assert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TreeNode extends RangeNode
{
	/**
	 * Applied cyclically by index in unscramble, so character i uses masks[i % 7].
	 */
	private static final int[] masks = { 20, 23, 102, 81, 80, 59, 31 };

	private static final String[] messages;

	static
	{
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '!';
		int pos = -1;

		while (true)
		{
			pos++;
			decoded[index++] = unscramble(90, charsOf(packed.substring(pos, pos + partLength)));

			if ((pos += partLength) >= length)
				break;

			partLength = packed.charAt(pos);
		}

		messages = decoded;
	}

	/**
	 * Each constructor call takes the next value above maxStamp; for example, three new roots get
	 * 1, 2 and 3.
	 */
	private long stamp;
    private static long minStamp;
	private static long maxStamp;

	/**
	 * Created lazily on the first attachTo; weak references let unused wrappers be collected,
	 * after which liveChildren prunes them.
	 */
	LinkedList<WeakReference<Composite>> children;

	/**
	 * Per-thread flag read by depthBetween, so walks on different threads do not block each other.
	 */
	ThreadLocal<Boolean> busy = new ThreadLocal<Boolean>()
	{
		@Override
		protected Boolean initialValue(
			)
		{
			return Boolean.FALSE;
		}
	};

	public TreeNode(
		)
	{
		stamp = ++maxStamp;
	}

	@Override
	public TreeNode getRoot(
		)
	{
		return this;
	}

	@Override
	RangeNode attachTo(
		RangeNode parent
		)
	{
		// The caller receives the wrapper, not this root, so one root can sit under many parents
		// at once.
		Composite result = new Composite(this);

		if (children == null)
			children = new LinkedList<WeakReference<Composite>>();

		children.add(new WeakReference<Composite>(result));

		result.attachTo(parent);

		return result;
	}

	void failOnLong(
		long value,
		int frag
		)
	{
		Assert.pxAssert(false, messages[2]);
	}

	void failOnDouble(
		double p0,
		double p1
		)
	{
		Assert.pxAssert(false, messages[0]);
	}


	@Override
	RangeNode resolveSelf(
		RangeNode nd
		)
	{
		if (nd == this)
			return this;

		if (nd == null)
			return this;

		return nearestChild(nd);
	}

	@Override
	RangeNode resolveSelf(
		LinkWalker lw
		)
	{
		// A non-null element other than this root must be a Composite wrapping it; the walker is
		// then moved past that wrapper.
		RangeNode el=lw.getElement();

		if (el == this)
			return this;

		if (el == null)
			return this;

		Assert.pxAssert(el instanceof Composite && ((Composite)el).getWrappedRoot() == this, messages[1]);

		lw.advance();

		return el;

	}

	// The depth of a node below the root is the depth found through the nearest live child, plus one.
	@Override
	int depthBetween(
		RangeNode parent
		)
	{
		if (parent == this)
			return 0;

		// re-entry guard: a walk that comes back to this root on the same thread is abandoned with -1.
		if (busy.get())
			return -1;

		// Cleared in the finally block, so an early return of -1 or an exception still resets the
		// guard.
		busy.set(true);
		int retVal=-1;

		try
		{
			Composite nearest = nearestChild(parent);

			if (nearest == null)
				return -1;

			// For example, a nearest child at depth 2 gives this root a depth of 3.
			retVal = nearest.depthBetween(parent) + 1;
		}

		finally
		{
			busy.set(false);
		}


		return retVal;
	}

	// Collects the children whose references have not been cleared, dropping the cleared ones.
	public List<Composite> liveChildren(
		)
	{
        int state = RangeNode.checkState();
		if (children == null)
			return Collections.emptyList();

		ArrayList<Composite> retVal = new ArrayList<Composite>(children.size());

		Iterator<WeakReference<Composite>> it = children.iterator();

		boolean first = state != 0;

		while(first || it.hasNext())
		{
			first = false;
			WeakReference<Composite> next = it.next();
			Composite cmp = next.get();

			if (cmp == null)
			{
				it.remove();

				if (state == 0)
					continue;
			}

			retVal.add(cmp);
		}

		return retVal;

	}

	// Returns the live child with the smallest non-negative depth to the given node, or null if none reaches it.
	Composite nearestChild(
		RangeNode nd
		)
	{
		List<Composite> lc = liveChildren();

		Composite nearest=null;
		int minDepth=Integer.MAX_VALUE;

		for(Composite cmp : lc)
		{
			int depth = cmp.depthBetween(nd);

			if (depth >= 0 && depth < minDepth)
			{
				minDepth = depth;
				nearest = cmp;
			}
		}

		return nearest;
	}

	@Override
	long getAbsoluteStart(
		)
	{
		return stamp;
	}

	@Override
	public void growMin(
		)
	{
		// Moves the stamp above all others: with maxStamp 3, a root stamped 1 becomes 4.
		if (stamp < maxStamp)
			stamp = ++maxStamp;
	}

	@Override
	public void growMax(
		)
	{
		// Moves the stamp below all others by taking one less than minStamp.
		if (stamp > minStamp)
			stamp = --minStamp;
	}

	private static char[] charsOf(
		String text
		)
	{
		char[] retVal=text.toCharArray();

		if (retVal.length < 2)
			retVal[0] ^= 31;

		return retVal;
	}

	private static String unscramble(
		int rotation,
		char[] txt
		)
	{
		int lim=txt.length;

		for(int i=0; i < lim; i++)
		{
			// XOR is its own inverse, so applying the same rotation and masks again restores the
			// input.
			txt[i] = (char)(txt[i] ^ (rotation ^ masks[i%masks.length]));
		}


		return new String(txt).intern();
	}

}
