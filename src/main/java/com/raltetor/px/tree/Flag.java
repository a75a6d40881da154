/*
 * Holds one mutable boolean, false until set, that callers can share and update.
 */
package com.raltetor.px.tree;

public class Flag {

	private boolean flag;
	
	public boolean getFlag()
	{
		return flag;
	}
	
	public void setFlag(boolean b)
	{
		flag = b;
	}
}
