package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxFileBuilderImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.component.addressspace.PxLanguageToolsXml;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

import java.util.ArrayList;

public class PxToolsetXml 
{
    private static final String[] STRINGS;

    // Unpacks the encoded string table: each packed block holds chunks whose
    // length is given by the character following the previous chunk.
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String[] packed = { "", "" };
        int[] keys = { 10, 125 };
        for( int part=0; part<packed.length; part++ )
        {
            String data = packed[part];
            int length = data.length();
            char chunk = '\u000b';
            int pos = -1;
            while( true )
            {
                pos++;
                decoded[count++] = decode( keys[part], toChars( data.substring( pos, pos + chunk ) ) );
                pos += chunk;
                if( pos >= length )
                {
                    break;
                }
                chunk = data.charAt( pos );
            }
        }
        STRINGS = decoded;
    }

    private final String namespace = STRINGS[0];
    private final String separator = STRINGS[2];    
    private PxLanguageToolsXml languageTools;
    private PxComponent component;
    private PxElement element;
    private String recognizedPrefix = STRINGS[12];    
    private PxElement[] elements;  
    private String linkerCommand;
    private String linkerFlags;
    
    public PxToolsetXml( PxElement in_element, PxLanguageToolsXml in_languageTools,
    					 PxComponent in_comp )
    {
        languageTools = in_languageTools;
        component = in_comp;
        element = in_element;
        recognizedPrefix = PxSpiritUtils.getRecognizedPrefix( element );
    }
    
    public PxFileBuilder getFileBuilder(String fileType)
    {
        boolean uninitialized = PxDesignObjectXml.isUninitialized();
        if( element == null )
        {
            PxFileBuilderXml[] builders = languageTools.getFileBuilders();
            // the flag decides whether the first entry is visited before the bounds check
            for( int index=0; ( uninitialized && index == 0 ) || ( index<builders.length ); index++)
            {
                if( builders[index].getFileType().equalsIgnoreCase( fileType ) )
                {
                    return( new PxFileBuilderImpl( builders[index],
                    								     (( PxComponentII )component).getConfigMap() ) );
                }
            }
            if( !uninitialized )
            {
                return( null );
            }
        }
        PxElement fb = element.getElement( recognizedPrefix + namespace 
        								   + "" + recognizedPrefix + STRINGS[9] 
        								   + STRINGS[1] 
        								   + fileType + STRINGS[3] );                                               
        return( new PxFileBuilderImpl( fb ) );
    }
    public PxFileBuilder[] getFileBuilders()
    {
    	ArrayList<PxFileBuilder> fileBuilders = new ArrayList<PxFileBuilder>();
        boolean initialized = PxDesignObjectXml.isInitialized();
        if( element == null )
        {
            PxFileBuilder fileBuilder;        
            PxFileBuilderXml[] builders = languageTools.getFileBuilders();
            // the flag decides whether the first entry is visited before the bounds check
            for( int index=0; ( !initialized && index == 0 ) || ( index<builders.length ); index++)
            {
                fileBuilder = new PxFileBuilderImpl( builders[index],
                									 (( PxComponentII )component).getConfigMap() );
                fileBuilders.add(fileBuilder);
            }
            if( initialized )
            {
                return( fileBuilders.toArray( new PxFileBuilderImpl[ fileBuilders.size()] ) );
            }
        }
        elements = element.getElements( recognizedPrefix 
        								+ STRINGS[7] );
        PxFileBuilder fileBuilder;
        for( int index=0; ( !initialized && index == 0 ) || ( index<elements.length ); index++ )
        {
            fileBuilder = new PxFileBuilderImpl( elements[index] );
            fileBuilders.add(fileBuilder);
        }
        
		return( fileBuilders.toArray( new PxFileBuilderImpl[ fileBuilders.size()] ) );
    }

    public String getConfiguratorRef()
    {
        String result=null;
        
        if( recognizedPrefix.equalsIgnoreCase( STRINGS[5] ) )
        {
            PxElement configurator = getElement().getElement( recognizedPrefix + STRINGS[4] );
            if( configurator != null )
            {
                result = configurator.getChildValue( recognizedPrefix + STRINGS[15] );
            }
        }
        else
        {
            PxElement pe = getElement().getElement(recognizedPrefix+STRINGS[8]+recognizedPrefix+STRINGS[13]);
            if (pe!=null) {
               result = pe.getChildValue(STRINGS[11]);
               if (!StringUtility.isValidNonWhiteString(result)) {
                 result = pe.getChildValue(STRINGS[10]);
               }
            }
            
        }
        
        return( result );
    }

    public PxElement getElement()
    {
        return( element );
    }

    public String getLinkerCommand()
    {
    	boolean initialized = PxDesignObjectXml.isInitialized();
        if( element == null )
        {                   
        	linkerCommand = PxConfigUtility.getStringValue( component, languageTools.getLinker() );
        	if (initialized) return( linkerCommand );
        }  
        
    	linkerCommand = this.getElement().getValue( recognizedPrefix + STRINGS[6] );
        return( linkerCommand );
    }

    public String getLinkerFlags()
    {
    	boolean initialized = PxDesignObjectXml.isUninitialized();
        if( element == null )
        {                   
        	linkerFlags = PxConfigUtility.getStringValue( component, languageTools.getLinkerFlags() );
        	if (!initialized ) return( linkerFlags );
        }  
        
        linkerFlags = getElement().getValue( recognizedPrefix + STRINGS[14] );
        
        return( linkerFlags );
    }

    private static char[] toChars( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x3c;
        }
        return( chars );
    }

    private static String decode( int key, char[] chars )
    {
        for( int index=0; index<chars.length; index++ )
        {
            int mask;
            switch( index % 7 )
            {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
        }
        return( new String( chars ).intern() );
    }
}
