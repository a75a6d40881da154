package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxXSLTTransformer;
import com.raltetor.PlatformExpress.xml.PxXSLTTransformerFactory;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.DocumentLocation;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.DependencyResolver;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManager;
import com.raltetor.px.lm.manager.LibraryManagerException;
import com.raltetor.px.xml.access.component.PxComponentXml;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;

public class TransformDescriptor 
{
    TransformerDesc[] transformers;
    private static final String[] xmlNames;
    
    /**
     * Reads the transformer declarations from the component's vendor extensions.
     */
    public TransformDescriptor( PxComponentXml component, List<PxConfigurationElement> declaredValues )
    {
        XmlElementNS element = component.getVendorExtensions();
        if (element == null)
        {
            transformers = new TransformerDesc[0];
        } else {
            XmlElementNS transformersElement = element.getChildElement(xmlNames[2], xmlNames[0] );
            if (transformersElement != null)
            {
                XmlElementNS[] transformerList = transformersElement.getChildElementsNS();
                transformers = new TransformerDesc[transformerList.length];
                for (int i = 0; i < transformerList.length; i++) {
                    XmlElementNS transformer = transformerList[i];
                    if ( xmlNames[1].equals( transformer.getName() ) )
                    {
                        transformers[i] = new TransformerClass( transformer, declaredValues );
                    }
                    else
                    {
                        transformers[i] = new TransformerXsl( transformer, declaredValues );
                    }
                }
            }
            else
                transformers = new TransformerDesc[0];
        }
    }
    
    public PxDataNode transform( PxDataNode node )
                         throws PxDesignException
    {
        boolean didTransform = false;
        DocumentLocation location = DocumentLocation.getDocumentLocation(XMLUtil.getElementFromObject(node));        
        for ( TransformerDesc transformer : transformers )
        {
            try
            {
                node  = transformer.transformNode( node, location );
                didTransform = true;
            }
            catch ( RuntimeException e )
            {
                throw PxDesignException.newException( e.getMessage(), e );
            }
        }
        
        if (didTransform)
        {
            node = XMLUtil.reparse(node);
            Document newDocument = XMLUtil.getDocumentFromObject(node);
            location.link(newDocument);
            try
            {
                DependencyResolver.restrict(newDocument);
            }
            
            catch (PropertyStructureException ignore)
            {
                throw PxDesignException.newException( ignore.getMessage(), ignore );
            }
        }
        
        return node;
    }
    
    public InputStream transform( InputStream data, LibraryManager manager, LmDocumentId id )
                         throws PxDesignException
    {
        for ( TransformerDesc transformer : transformers )
        {
            try
            {
                data = transformer.transformStream( data, manager, id );
            }
            catch ( RuntimeException e )
            {
                throw PxDesignException.newException( e.getMessage(), e );
            }
        }
        return data;
    }
    
    public boolean equals(Object oth) 
    {
        TransformDescriptor o;
        try 
        {
            o = (TransformDescriptor)oth;
            return Arrays.equals(transformers, o.transformers);
        }
        catch (RuntimeException e) 
        {
        }
        return false;
    }
    
    public boolean isEmpty()
    {
        return transformers.length == 0;
    }
    
    private static abstract class TransformerDesc 
    {
        TransformerDesc(  XmlElementNS element, List<PxConfigurationElement> declaredValues  )
        {
            XmlElementNS[] args = element.getChildElements( argNames[1], argNames[0] );
            arguments = new TransformArgument[args.length];
            for (int i = 0; i < args.length; i++) 
            {
                XmlElementNS arg = args[i];
                String name = arg.getAttribute(argNames[2], argNames[0]);
                String value = readArgumentValue(arg, declaredValues);
                arguments[i] = new TransformArgument(name, value);
            }            
        }
        
        private static String readArgumentValue( XmlElementNS element, List<PxConfigurationElement> declaredValues )
        {
            String id = element.getAttribute( argNames[3], argNames[4]);
            String result = null;
            for( PxConfigurationElement current : declaredValues )
            {
                if ( id.equals( current.getStaticData().getId() ) )
                    result = current.getValue();
            }
            if ( StringUtility.isValidNonWhiteString( result ) ) return result;
            else {
                return element.getValue();
            }
        }
        
        abstract PxDataNode transformNode(PxDataNode node, DocumentLocation location)
                                   throws PxDesignException;
                    
        abstract InputStream transformStream( InputStream stream, LibraryManager manager, LmDocumentId id )
                                   throws PxDesignException;
        
        /*********************************************************************/
        /* equals()                                                          */
        /*********************************************************************/
        public boolean equals(Object oth) {
            TransformerDesc o;
            try {
                o = (TransformerDesc)oth;
                return Arrays.equals(arguments, o.arguments);
            } catch (RuntimeException e) {
                return false;
            }
        }
        
        // flips the single character of one-character pieces
        private static char[] toChars( String piece )
        {
            char[] chars = piece.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 0x4e;
            }
            return chars;
        }
        
        // decodes one piece of the name table
        private static String decode( int key, char[] chars )
        {
            for (int i = 0; i < chars.length; i++)
            {
                int salt;
                switch (i % 7)
                {
                    case 0:
                        salt = 61;
                        break;
                    case 1:
                        salt = 108;
                        break;
                    case 2:
                        salt = 86;
                        break;
                    case 3:
                        salt = 42;
                        break;
                    case 4:
                        salt = 56;
                        break;
                    case 5:
                        salt = 6;
                        break;
                    default:
                        salt = 78;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
            }
            return new String(chars).intern();
        }
        
        TransformArgument[] arguments;
        private static final String[] argNames;
        
        static
        {
            String[] names = new String[5];
            int count = split( "", '.', names, 0 );
            split( "", '\u0002', names, count );
            for (int i = 0; i < names.length; i++)
            {
                names[i] = decode( i < count ? 82 : 55, toChars( names[i] ) );
            }
            argNames = names;
        }
    }

    private static class TransformerXsl extends TransformerDesc 
    {
        
        TransformerXsl( XmlElementNS element, List<PxConfigurationElement> declaredValues )
        {
            super( element, declaredValues );
            xslPath = element.getChildElement(xmlNames[1], xmlNames[4]).
                getValue();
        }    
        
        /*********************************************************************/
        /* equals()                                                          */
        /*********************************************************************/
        public boolean equals(Object oth) {
            TransformerXsl o;
            try {
                o = (TransformerXsl)oth;
                return xslPath.equals(o.xslPath) && super.equals(oth);
            } catch (RuntimeException e) {
                return false;
            }
        }
        
        private PxXSLTTransformer createTransformer( String file )
        {
            PxParameterListImpl parameters = new PxParameterListImpl();
            for ( TransformArgument current : arguments )
            {
                parameters.addParameter( current.name, current.value );
            }
            return PxXSLTTransformerFactory.getTransformer( file, parameters );
        }
        
        PxDataNode transformNode( PxDataNode node, DocumentLocation context )
                            throws PxDesignException
        {
            String actualPath;
            actualPath = context.resolvePath(xslPath);
            if( actualPath == null )
            {
                throw PxDesignException.
                    newException( xmlNames[0] + xslPath + xmlNames[5] );
            }
            PxXSLTTransformer trans = createTransformer( actualPath );
            return trans.transform( node );
        }
        
        InputStream transformStream( InputStream stream, LibraryManager manager, LmDocumentId id )
                          throws PxDesignException
        {
            String filePath = null;
            
            try 
            {
                filePath = manager.getPhysicalFilePath( manager.locateDocument( id, xslPath ) );
            } 
            catch ( LibraryManagerException e ) 
            {
                throw PxDesignException.
                    newException( xmlNames[2] + xslPath + 
                                  xmlNames[3] + e.getMessage() );
            }            
            PxXSLTTransformer trans = createTransformer( filePath );
            return trans.transform( stream );
        }
        
        // flips the single character of one-character pieces
        private static char[] toChars( String piece )
        {
            char[] chars = piece.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 0x59;
            }
            return chars;
        }
        
        // decodes one piece of the name table
        private static String decode( int key, char[] chars )
        {
            for (int i = 0; i < chars.length; i++)
            {
                int salt;
                switch (i % 7)
                {
                    case 0:
                        salt = 29;
                        break;
                    case 1:
                        salt = 77;
                        break;
                    case 2:
                        salt = 86;
                        break;
                    case 3:
                        salt = 100;
                        break;
                    case 4:
                        salt = 34;
                        break;
                    case 5:
                        salt = 37;
                        break;
                    default:
                        salt = 89;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
            }
            return new String(chars).intern();
        }
        
        String xslPath;// path to stylesheet
        private static final String[] xmlNames;
        
        static
        {
            String[] names = new String[6];
            int count = split( "", '\u0018', names, 0 );
            split( "", '.', names, count );
            for (int i = 0; i < names.length; i++)
            {
                names[i] = decode( i < count ? 34 : 123, toChars( names[i] ) );
            }
            xmlNames = names;
        }
    } // end of TransformerXsl    
    
    private static class TransformerClass extends TransformerDesc
    {
        TransformerClass( XmlElementNS element, List<PxConfigurationElement> declaredValues )
        {
            super( element, declaredValues );
            className = element.getChildElement( xmlNames[2], xmlNames[1]).getValue();
        }
        
        @Override
        PxDataNode transformNode(PxDataNode node, DocumentLocation context) 
            throws PxDesignException 
        {
            throw PxDesignException.newException( xmlNames[3] );
        }
        
        @Override
        InputStream transformStream( InputStream iStream, LibraryManager manager, LmDocumentId id ) 
            throws PxDesignException 
        {
            throw PxDesignException.newException( xmlNames[0] );
        }
        
        @Override
        public boolean equals( Object oth ) 
        {
            TransformerClass o;
            try {
                o = (TransformerClass)oth;
                return className.equals( o.className ) && super.equals( oth );
            } catch (RuntimeException e) {
                return false;
            }
        }
        
        // flips the single character of one-character pieces
        private static char[] toChars( String piece )
        {
            char[] chars = piece.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 1;
            }
            return chars;
        }
        
        // decodes one piece of the name table
        private static String decode( int key, char[] chars )
        {
            for (int i = 0; i < chars.length; i++)
            {
                int salt;
                switch (i % 7)
                {
                    case 0:
                        salt = 51;
                        break;
                    case 1:
                        salt = 61;
                        break;
                    case 2:
                        salt = 61;
                        break;
                    case 3:
                        salt = 3;
                        break;
                    case 4:
                        salt = 48;
                        break;
                    case 5:
                        salt = 49;
                        break;
                    default:
                        salt = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ salt));
            }
            return new String(chars).intern();
        }
            
        String className;
        private static final String[] xmlNames;
        
        static
        {
            String[] names = new String[4];
            int count = split( "", '&', names, 0 );
            split( "", '\t', names, count );
            for (int i = 0; i < names.length; i++)
            {
                names[i] = decode( i < count ? 83 : 34, toChars( names[i] ) );
            }
            xmlNames = names;
        }
    }
    
    private static class TransformArgument 
    {
        TransformArgument(String name, String value) 
        {
            this.name = name;
            this.value = value;
        }
        
        public boolean equals(Object oth) {
            TransformArgument o;
            try {
                o = (TransformArgument)oth;
                return name.equals(o.name) && (value == null ?
                    o.value == null : value.equals(o.value));
            } catch (RuntimeException e) {
                return false;
            }
        }
        
        // argument name
        private final String name;
        
        // argument value
        private final String value;
    }
    
    /**
     * Splits a packed name table into its pieces; every piece after the first
     * is preceded by a character holding its length.
     *
     * @return the index after the last piece stored
     */
    private static int split( String packed, int pieceLength, String[] out, int index )
    {
        int pos = 0;
        while (true)
        {
            out[index++] = packed.substring( pos, pos + pieceLength );
            pos += pieceLength;
            if (pos >= packed.length())
            {
                return index;
            }
            pieceLength = packed.charAt( pos );
            pos++;
        }
    }
    
    // flips the single character of one-character pieces
    private static char[] toChars( String piece )
    {
        char[] chars = piece.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x1d;
        }
        return chars;
    }
    
    // decodes one piece of the name table
    private static String decode( int key, char[] chars )
    {
        for (int i = 0; i < chars.length; i++)
        {
            int salt;
            switch (i % 7)
            {
                case 0:
                    salt = 104;
                    break;
                case 1:
                    salt = 123;
                    break;
                case 2:
                    salt = 51;
                    break;
                case 3:
                    salt = 99;
                    break;
                case 4:
                    salt = 38;
                    break;
                case 5:
                    salt = 62;
                    break;
                default:
                    salt = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
    
    static
    {
        String[] names = new String[3];
        split( "", '.', names, 0 );
        for (int i = 0; i < names.length; i++)
        {
            names[i] = decode( 46, toChars( names[i] ) );
        }
        xmlNames = names;
    }
}
