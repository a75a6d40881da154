package com.raltetor.px.tree;

public class Rect extends VersionTag {
   private long left = 0;
   private int top = 0;

	public Rect() {
	}

	
	/**
	 * Constructs a new Rect with the specified parameters.
	 * @param left the left coordinate
	 * @param top the top coordinate
	 * @param width the rectangle's width
	 * @param height the rectangle's height
	 */
	public Rect(long left, int top, long width, int height) {
		this(width, height);
		this.left = left;
		this.top = top;
	}

	
	/**
	 * Constructs a new Rect with the specified parameters.
	 * @param width the rectangle's width
	 * @param height the rectangle's height
	 */
	public Rect(long width, int height) {
		super(width, height);
	}	
	

	/**
	 * Constructs a new Rect from the specified size instance.
	 * @param size
	 */
	public Rect(VersionTag size) {
		super(size);
	}


	/**
	 * Constructs a new Rect from the specified point and size instances.
	 * @param point
	 * @param size
	 */
	public Rect(VersionTag point, VersionTag size) {
		this(size);
		left = point.getTimestamp();
		top = point.getVersion();
	}

	
	/**
	 * Constructs a new Rect from the specified Rect instance.
	 * @param r the source rect
	 */
	public Rect(Rect r) {
		super(r);
		left = r.left;
		top = r.top;
	}

	

	/**
	 * Modifies this Rect to be the union of this and the specified Rect.
	 * @param r
	 */
	public void union(Rect r) {		
            long right = left + timestamp;
            int bottom = top + version;

            if (timestamp <= 0) {
                left = r.left;
                timestamp = r.timestamp;
            }else if (r.timestamp > 0) {
                if (right < r.left + r.timestamp) {
                    right = r.left + r.timestamp;
                }
                if (left > r.left) {
                    left = r.left;
                }
                timestamp = right - left;
            }
            if (version <= 0) {
                top = r.top;
                version = r.version;
            }else if (r.version > 0) {
                if (bottom < r.top + r.version) {
                    bottom = r.top + r.version;
                }
                if (top > r.top) {
                    top = r.top;
                }
                version = bottom - top;
            }
	}

	
	/**
	 * Translates the left and top coordinates of this Rect by the specified
	 * amounts.
	 * @param dx the amount to translate the left coordinate
	 * @param dy the amount to translate the top coordinate
	 */
	public void translate(long dx, int dy) {
		left += dx;
		top += dy;
	}

	
	/**
	 * Scales the boundaries of this Rect by the specified amounts.
	 * @param sx x-scaling factor
	 * @param sy y-scaling factor
	 */
	public void scale(double sx, double sy) {
		left = (long) (left * sx);
		top = (int) (top * sy);
		timestamp = (long) (timestamp * sx);
		version = (int) (version * sy);
	}
	

	/**
	 * Reduces this Rect to its intersection with the specified Rect r.
	 * @param r the Rect to intersect with
	 */
	public void intersectWith(Rect r) {
		Rect i = intersection(r);
		left = i.left;
		top = i.top;
		timestamp = i.timestamp;
		version = i.version;
	}
	

	/**
	 * Compares this Rect to the specified Rect instance using the following 
	 * logic:
	 * <p>
	 * this.left - r.left.
	 * <p>
	 * If this.left == r.left,
	 * <p>
	 * this.top - r.top.
	 * <p>
	 * @param r the rect to compare to
	 * @return -1 if this < r, 0 if this == r, 1 if this > r
	 */
	public int compareTo(Rect r) {
		long result = left - r.left;
		if (result == 0) {
			result = top - r.top;
		}
		if (result < 0) {
			return -1;
		}
		if (result > 0) {
			return 1;
		}
		return 0;
	}
	

	/**
	 * Determines if the horizontal area of this Rect intersects the horizontal 
	 * area defined by the specified Rect instance.
	 * @param r
	 * @return true or false.
	 */
	public boolean overlapsX(Rect r) {
		long myRight = timestamp + left;
		long rRight = r.timestamp + r.left;
		if (myRight < r.left) {
			return false;
		}
		if (rRight < left) {
			return false;
		}
		return true;
	}
	

	/**
	 * Determines if this Rect intersects the specified Rect instance.
	 * @param r
	 * @return true or false.
	 */
	public boolean overlaps(Rect r) {
		int myBottom = top + version;
		int rBottom = r.top + r.version;
		if (myBottom < r.top) {
			return false;
		}
		if (rBottom < top) {
			return false;
		}
		
		if(overlapsX(r)){
			
		}else{
			return false;
		}
		
		return true;
	
	}
	
	
	/**
	 * Determines if this Rect contains the specified Rect instance.
	 * @param r
	 * @return true or false.
	 */
	public boolean contains(Rect r) {
		return containsRect(r, false);
	}
	
	
	/**
	 * Determines if this Rect contains the specified Rect instance. If the 
	 * flag is true, an axis along which this Rect is empty is not tested.
	 * @param r the Rect instance
	 * @param flag 
	 * @return true or false
	 */
	public boolean containsRect(Rect r, boolean flag) {
		if (!flag || version > 0) {
			if (r.top < top) {
				return false;
			}
			if (r.top + r.version > top + version) {
				return false;
			}
		}
		if (!flag || timestamp > 0) {
			if (r.left < left) {
				return false;
			}
			if (r.left + r.timestamp > left + timestamp) {
				return false;
			}		
		} else {
			return flag;
		}
		return true;
	}


	/**
	 * @return Returns the left.
	 */
	public long getLeft() {
		return left;
	}


	/**
	 * @return right
	 */
	public long getRight() {
		return left + timestamp - 1;
	}

	
	/**
	 * @return Returns the top.
	 */
	public int getTop() {
		return top;
	}


	/**
	 * @return bottom
	 */
	public int getBottom() {
		return top + version - 1;
	}


	/**
	 * @return Returns the width, the extent along the left axis.
	 */
	@Override
	public int getWidth() {
		return (int) Math.min(timestamp, Integer.MAX_VALUE);
	}


	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return version;
	}


	/**
	 * @return Returns the timestamp extent.
	 */
	public long getOrigin() {
		return timestamp;
	}
	

	/**
	 * Returns a new instance of Rect whose area is equal to the intersection of 
	 * this Rect and the specified Rect.  The newly created instance may or may
	 * not be empty.
	 * @param r the other Rect
	 * @return the intersection rectangle
	 */
	Rect intersection(Rect r) {
		return computeIntersection(r, false);
	}
	

	/**
	 * Returns a new instance of Rect whose area is equal to the intersection of 
	 * this Rect and the specified Rect.
	 * @param r the other Rect
	 * @param flag if false, the newly created instance may be empty; if true,
	 * along an axis where either Rect is empty the span of the other is used.
	 * @return the intersection rectangle
	 */
	Rect computeIntersection(Rect r, boolean flag) {
		long intLeft;
		long intRight;
		int intTop;
		int intBottom;
		
		
		if (!flag || timestamp > 0 && r.timestamp > 0) {
			intLeft = Math.max(left, r.left);
			intRight = Math.min(left + timestamp, r.left + r.timestamp);
		} else if (timestamp > 0) {
			intLeft = left;
			intRight = intLeft + timestamp;
		} else {
			intLeft = r.left;
			intRight = intLeft + r.timestamp; 
		}
		
		if (!flag || version > 0 && r.version > 0) {
			intTop = Math.max(top, r.top);
			intBottom = Math.min(top + version, r.top + r.version);
		} else if (version > 0) {
			intTop = top;
			intBottom = intTop + version;
		} else {
			intTop = r.top;
			intBottom = intTop + r.version; 
		}
		
		if ((intRight - intLeft < 0) || (intBottom - intTop < 0)) {
			return new Rect();
		} else {
			return new Rect(intLeft, intTop, intRight - intLeft,
					intBottom - intTop);
		}
	}
	
	
	/*
	 * equals
	 * @see VersionTag#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		Rect r;
		try {
			r = (Rect)o;
		} catch (ClassCastException e) {
			return false;
		}
		if (!super.equals(r)) {
			return false;
		}
		if (r.left != left) {
			return false;
		}
		if (r.top != top) {
			return false;
		}
		return true;
	}
	

	/*
	 * toString
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return (""
                    + top
                    + labels[2]
                    + Long.toHexString(left)
                    + labels[1]
                    + version
                    + labels[0]
                    + Long.toHexString(timestamp) + "");
	}

    private static String[] labels;
    static {
        String[] temp = new String[3];
        int index=0;
        String seed = "";
        int parserIndex = seed.length();
        int counter = 4;
        int i = -1;
        while (true) {
            i++;
            String source = seed.substring(i, i + counter);
            temp[index++] = xorDecode(49,prepare(source)).intern();
            if ((i += counter) >= parserIndex) {
                break;
            }
            counter = seed.charAt(i);
        }
        labels = temp;
    }
	
    private static char[] prepare(String input)
    {
        char[] temp = input.toCharArray();
        if(temp.length < 2)
            temp[0] = (char)(temp[0] ^ 101);
        return temp;
    }

    private static String xorDecode(int key, char[] data)
    {
        int len = data.length;
        int key0 = key;
        
        for(int i=0;i<len;i++)
        {
            int k;
            switch(i%7) {
                case 0: k= 28; break;
                case 1: k= 119; break;
                case 2: k= 93; break;
                case 3: k= 88; break;
                case 4: k= 35; break;
                case 5: k= 24; break;
                default: k= 101;
            }
            data[i]=(char)(data[i]^(key0^k));
        }
        return new String(data);
    }
}
