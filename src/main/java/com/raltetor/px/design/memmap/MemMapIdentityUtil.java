package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.px.xml.access.common.PxObjectXml;
import com.raltetor.px.xml.access.component.PxChannelXml;

import java.text.MessageFormat;

/**
 * Provider for the 'identity' label strings of memory-map data
 *
 */
public class MemMapIdentityUtil {
    
    /**
     * Packs together the display names of 'ancestor' join nodes on an {@link PxComponent} path, 
     * with a '/' separator
     *  
     * @param component anchor node
     * @param textBuff where the 'join path' is built up
     */
    private static void appendDisplayPath(PxComponent component, StringBuffer textBuff) {

        // terminate, at latest, at the design
        if (component != null && ! (component instanceof PxDesign)) {
            appendDisplayPath(component.getParentInstance(), textBuff);
            if (textBuff.length() > 0) {
                textBuff.append('/');
            }
            textBuff.append(component.getDisplayName());
        }
    }
    
    /**
     * Composes the 'identity' label string for address spaces
     * and their descendant memory-map data
     *  
     * @param component owner of the specific address-space
     * @return label text
     */
    public static String identify(PxComponent component) {

        StringBuffer joinPath = new StringBuffer();
        appendDisplayPath(component, joinPath);
        
        return (joinPath.length() == 0) ? messages[5] : 
            MessageFormat.format(messages[0], joinPath);
    }
    
    /**
     * Composes the 'identity' label string for 
     * {@link PxBusInterface}s and their descendant memory-map data
     *  
     * @param busInterface the associated bus-interface
     * @return label text
     */
    public static String identify(PxBusInterface busInterface) {

        return (busInterface == null) ? messages[1] : 
            MessageFormat.format(messages[4],
            busInterface.getName(),
            identify(busInterface.getOwner()) );
    }

    /**
     * Composes the 'identity' label string for 
     * {@link PxChannel}s and their descendant memory-map data
     *  
     * @param channel the associated channel
     * @return label text
     */
    public static String identifyChannel(PxChannel channel) {

        return (channel == null) ? messages[2] : 
            MessageFormat.format(messages[3], 
            channel.getName(),
            channel.getComponent());
    }
    
    /**
     * Shared resolver for a tree label for named objects
     * 
     * @param impl underlying {@link PxObjectXml} source
     * @return label string (null if no object instance)  
     */
    static String objectLabel(PxObjectXml impl) {
        
        return impl == null ? null : 
              ((impl.getDisplayName() == null) ? impl.getName() : impl.getDisplayName());
    }

    /**
     * Shared resolver for a tree label for channels
     * 
     * @param impl underlying {@link PxChannelXml} source
     * @return label string (null if no object instance)  
     */
    static String channelLabel(PxChannelXml impl) {

        return impl == null ? null : 
              ((impl.getDisplayName() == null) ? impl.getName() : impl.getDisplayName());
    }
    private static final String[] messages;
    static {
        String[] values = new String[6];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        chunks: while (true) {
            int key = 27;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                String value = decode(key, toKeyChars(chunk));
                switch (part) {
                    case 0:
                        values[valueIndex++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        messages = values;
                        break chunks;
                    default:
                        values[valueIndex++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue chunks;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0018';
                        offset = -1;
                        break;
                }
                key = 100;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }
    private static char[] toKeyChars(String keyChars) {
        char[] tmpKey = keyChars.toCharArray();
        if (tmpKey.length < 2) {
            tmpKey[0] ^= 46;
        }
        return tmpKey;
    }
    private static String decode(int key, char[] encodedChars) {
        for (int i = 0;i < encodedChars.length;++i) {
            int dataKey = 0;
            switch (i % 7) {
                case 0:
                    dataKey = 65;
                    break;
                case 1:
                    dataKey = 95;
                    break;
                case 2:
                    dataKey = 11;
                    break;
                case 3:
                    dataKey = 111;
                    break;
                case 4:
                    dataKey = 92;
                    break;
                case 5:
                    dataKey = 35;
                    break;
                default:
                    dataKey = 46;
            }
            encodedChars[i] ^= key ^ dataKey;
        }
        return new String(encodedChars).intern();
    }
}
