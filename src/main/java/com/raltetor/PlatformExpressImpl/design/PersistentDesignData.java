/*
 * Gives a design's persistent data a stable identity while its data-node calls are forwarded to a
 * PersistentDesignDataXml created for it. An identifier resolves back to the object: the root kind
 * asks the design for its persistent data directly, while the subdesign kind first resolves its
 * target component and then asks that hierarchical component for its own. identifierFromElement
 * rebuilds an identifier from an element, choosing the root kind when the element has no children.
 * getDesignIdentifier builds the identifier on first use and caches it, so later calls return the
 * same object.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.PersistentDesignDataXml;
import com.raltetor.px.design.ComponentDocument;

/**
 * A PxDataNode proxy that provides object identification for the corresponding
 * xml data node.
 */
 public class PersistentDesignData implements PxDataNode, PxEditableDesignObject {

	/**
	 * Cached identifier, built on the first getDesignIdentifier call and never replaced
	 * afterwards.
	 */
	private PxDesignObjectIdentifier identifier;
	private PxCommonDesign design;
	private PersistentDesignDataXml xml;
	static final String decodedString = decodeString(100, toXorChars(""));

	static {
		String value = decodedString;
	}

	
	/**
	 * Identifies the root design's persistent data; because hashCode and equals depend only on the
	 * runtime class, every instance of this class is interchangeable as a map key.
	 */
	private static class PxPersistentDataIdentifier implements PxDesignObjectIdentifier {
		
        public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
        	return design.getPersistentDesignData();
        }
        
        public String getPresentationName(PxDesignImpl design) {
        	// This identifier has no presentation name to offer.
        	return null;
        }
            
    	public int hashCode() {
    		return getClass().hashCode();
    	}
    	
    	public boolean equals(Object o) {
    		
    		if (o == null) return false;
    		return getClass().equals(o.getClass());
    	}
           
	    
	}
    
    /**
     * Identifies persistent data owned by a subdesign, keyed by the target component's identifier,
     * so two instances are equal and hash alike exactly when their targets are equal.
     */
    private static class SubdesignPersistentDataIdentifier extends PxPersistentDataIdentifier {
    	private PxDesignObjectIdentifier target;
    	
    	SubdesignPersistentDataIdentifier(PxComponent comp) {
    		// The component must also be a PxEditableDesignObject, or this cast throws
    		// ClassCastException.
    		target = ((PxEditableDesignObject)comp).getDesignIdentifier();
    	}

    	SubdesignPersistentDataIdentifier(PxDesignObjectIdentifier id) {
    		target = id;
    	}
    	
        public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
        	PxEditableDesignObject obj = target.getDesignObject(design);
            // A target that resolves to null or to anything other than a PxHierComponentImpl
            // yields null, since instanceof is false for null.
            if (obj instanceof PxHierComponentImpl) {
            	return ((PxHierComponentImpl)obj).getPersistentDesignData();
            } else {
            	return null;
            }
        }

    	public int hashCode() {
    		return target.hashCode();
    	}
    	
    	public boolean equals(Object o) {
    		
    		if (!(o instanceof SubdesignPersistentDataIdentifier)) return false;
    		return target.equals(((SubdesignPersistentDataIdentifier)o).target);
    	}
    }
    
	/**
	 * Only the first child element is read. If the factory cannot build an identifier from it,
	 * null is returned rather than a wrapper with a null target.
	 */
	static PxDesignObjectIdentifier identifierFromElement(PxElement el) {
		PxElement[] elements;

		elements = el.getChildElements();
		if (elements.length == 0) {
			return new PxPersistentDataIdentifier();
		} else {
			PxDesignObjectIdentifier id = DesignObjectFactory.createIdentifier(elements[0]);
			return (id == null)?null:new SubdesignPersistentDataIdentifier(id);
		}
	}
	
	public PersistentDesignData(PxCommonDesign design) {
		this.design = design;
		// The xml node receives this object, so it can reach back to the proxy.
		this.xml = new PersistentDesignDataXml(this);
	}
	 
	public PxDataNode getPxDataNode() {
		return xml;
	}
    
	public Object getDataNode() {
		return getPxDataNode().getDataNode();
	}

	public Object getEditableDataNode() {
		return getPxDataNode().getEditableDataNode();
	}

	/**
	 * A PxDesignImpl is returned itself, a PxDesignInstance gives its root design, and any other
	 * design type gives null.
	 */
	public PxDesignImpl getDesignImpl() {
		if (design instanceof PxDesignImpl) {
			return (PxDesignImpl) design;
		} else if (design instanceof PxDesignInstance){
			return (PxDesignImpl) ((PxDesignInstance)design).getRootDesign();
		} else {
			return null;
		}
	}

	public PxComponentII getParentImpl() {
		// Assumes the design is also a PxComponentII; otherwise the cast throws.
		return (PxComponentII) design;
	}

	/**
	 * For a root design, the root-kind identifier is kept only when no user data managers are
	 * registered; with managers present it is replaced by a subdesign identifier whose target is
	 * the root design itself. A non-root parent always gets the subdesign kind. The choice is made
	 * once, so later changes to the managers have no effect.
	 */
	public PxDesignObjectIdentifier getDesignIdentifier() {
		
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		if (identifier == null) {
			if (getParentImpl().getRootDesign() == getParentImpl()) {
				identifier =  new PxPersistentDataIdentifier();
				if (managers == null) return identifier;
			}
			identifier = new SubdesignPersistentDataIdentifier(getParentImpl());
			
		}
		return identifier;

	}
	public ComponentDocument getOldImplDoc() {
		return xml;
	}
	
    /**
     * Each character is XORed in place with the seed combined with one of seven fixed keys, chosen
     * by index modulo 7; index 8, for example, uses the key at position 1. The result is interned.
     */
    private static String decodeString(int seed, char[] ar) {
    	
        int originalSeed = seed;
        for (int i = 0, size = ar.length; i < size; i++) {
        		        	
            char c = ar[i];
            int key = originalSeed;
            
            switch (i % 7) {
                case 0: key ^= 106; break;
                case 1: key ^= 54; break;
                case 2: key ^= 122; break;
                case 3: key ^= 93; break;
                case 4: key ^= 77; break;
                case 5: key ^= 106; break;
                default: key ^= 83;
            }
                        
            ar[i] = (char) (c ^ key);
        }
        return new String(ar).intern();
    }
    
	/**
	 * Converts the text to a mutable array for decodeString, which rewrites it in place.
	 */
	private static char[] toXorChars(String noEscape) {
		char[] retval = noEscape.toCharArray();
	
		if (retval.length < 2)
			retval[0] = (char) ((int) retval[0] ^ (int) 83);

		return retval;
	}
}
