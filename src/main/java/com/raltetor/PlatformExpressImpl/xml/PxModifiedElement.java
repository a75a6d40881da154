package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The PxModifiedElement class records the id, value and child
 * elements of a modified XML element so that they can be restored.
 */

public class PxModifiedElement {
  String elementId;
  DocumentFragment fragment;
  String value;

  static Document document;

  private static final String idAttribute;
  private static final String nsAttribute;
  private static final String[] strings = new String[5];

  static {
    // the first segment is decoded with salt 79, the second with salt 72
    int count = decodeSegment( "", '\u0005', 79, strings, 0 );
    decodeSegment( "", '\u0002', 72, strings, count );
    nsAttribute = strings[0];
    idAttribute = strings[2];
    document = XMLUtil.newDoc();
  }

  PxModifiedElement( PxElementImpl elementExt ) {
      elementId = XMLUtil.getRecognizedNSAttrValue( elementExt,
                                                    strings[3] );

      Assert.pxAssert( StringUtility.isValidNonWhiteString( elementId ) );
      
      if (elementExt.isConfigured()) {
        //add clones of each element to the fragment
        Element[] children = elementExt.getChildDomElements();

        fragment = document.createDocumentFragment();
        this.value = elementExt.getValue();
        for (Element child : children) {
          Element copy;
          copy = (Element) document.importNode(child, /*deep*/true);
          copy.removeAttribute(strings[4]);
          fragment.appendChild(copy);
        }
      }      

    }

    /**
     * Records the state of the wrapper created for the
     * <code>w3cElem</code> element.
     */
    PxModifiedElement( Element w3cElem ) {
        this( (PxElementImpl) ((PxDataWrapperFactoryImpl)
                               PxDataWrapperFactoryImpl.getInternal()).
                              newWrapper( w3cElem ) );
    }
    
    /** Private ctor for reinstantiated wrapper. */
    private PxModifiedElement() {
        
    }


    /**
     * Update the <code>elementNode</code>
     * with the state represented by this instance.
     * This involves extended interface calls not part of the
     * exported API.
     *
     * @param elementNode     the element node to update
     */
    @SuppressWarnings("unused")
    public void restore( PxDataNode elementNode ) {
        PxElement rootElement =
            PxDataWrapperFactoryImpl.getInternal().newWrapper( elementNode );
        
        boolean doEqual = PxDataWrapperFactoryImpl.getControlFlag();
        
        PxElementImpl paramElement =
            (PxElementImpl) rootElement.resolveId( elementId );

        if (paramElement != null) {
        	paramElement.reset();
        	if (fragment != null) {
                paramElement.touch();
				if( value != null ) {
				  paramElement.setValue( value );
				}
				for( Node copyofchild = fragment.getFirstChild();
				     copyofchild != null;
				     copyofchild = copyofchild.getNextSibling() ) {
				  paramElement.appendDomChild( copyofchild );
				}        	
        	}
        }
    }

    /**
     * @param proxyElem   The PxElement proxy for this data object
     * @return the recreated instance, or <code>null</code> if
     *         <code>proxyElem</code> carries no id attribute
     */
    public static PxModifiedElement recreate( PxElement proxyElem ) {
        PxModifiedElement modifiedProxy = new PxModifiedElement();
        boolean doEqual = PxDataWrapperFactoryImpl.getControlFlag();
        

        
        String id =  proxyElem.
            getAttribute( idAttribute );
        if( id == null ) {
          return( null );
        }
        modifiedProxy.elementId = id;
        
        modifiedProxy.value = proxyElem.getAttribute( strings[1] );
        
        modifiedProxy.fragment = document.createDocumentFragment();
        
        for (PxElement e : proxyElem.getChildElements()) {
          modifiedProxy.fragment.appendChild( document.
                                              importNode( XMLUtil.
                                                          getElementFromObject( e ),
                                                          /*deep*/
                                                          true ) );
        }

        return( modifiedProxy );
    }

    public String getId() {
      return elementId;
    }
    
    private static char[] toScrambledChars( String message ) {
        char[] chars = message.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decodeString( int salt, char[] chars ) {
        char mask = 0;
        for( int i = 0, len = chars.length; i < len; i++ ) {
            switch( i % 7 ) {
            case 0:
                mask = 102;
                break;
            case 1:
                mask = 81;
                break;
            case 2:
                mask = 7;
                break;
            case 3:
                mask = 91;
                break;
            case 4:
                mask = 5;
                break;
            case 5:
                mask = 40;
                break;
            default:
                mask = 23;
            }
            chars[i] ^= mask ^ salt;
        }
        return new String( chars ).intern();
    }
    
    /**
     * Decodes the length-prefixed entries of an encoded segment into
     * <code>list</code>, starting at index <code>count</code>.
     *
     * @return the next free index in <code>list</code>
     */
    private static int decodeSegment( String encoded, char firstLength, int salt, String[] list, int count ) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int pos = -1;
        while( true ) {
            pos++;
            list[count++] = decodeString( salt, toScrambledChars( encoded.substring( pos, pos + chunkLength ) ) );
            if( ( pos += chunkLength ) >= length ) {
                return count;
            }
            chunkLength = encoded.charAt( pos );
        }
    }

}
