/*
 * Loads component XML for a project and keeps each parsed result in a per-project cache keyed by
 * VLNVT, so a component is parsed once until that project's directories report an update.
 * getComponentXmlObject gets or creates the project's cache through getProjectCache. On a miss it
 * resolves the file path from the project directories, parses it with PxElementImplFast and wraps
 * it in a PxComponentXml. getProjectCache registers a listener that drops the whole project cache
 * on any directory update, so the next lookup resolves and parses again.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectException;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxUpdateListener;
import com.raltetor.PlatformExpressImpl.xml.PxElementImplFast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PxXmlFactory 
{
    /**
     * Start of the message thrown when the project has no object path for a VLNVT; the VLNVT is
     * appended to it.
     */
    private final static String missingComponentPrefix = decode( 18, toChars( "" ) );
    /**
     * Outer map keyed by project, created on the first lookup; each inner map holds the parsed
     * components of one project.
     */
    private static Map<PxProject,HashMap<VLNVT,PxComponentXml>> componentCache;
    private static Map<PxProject,HashMap<VLNVT,PxComponentXml>> spareCache;
        
    /**
     * Return the cached component XML object, loading it on first use
     * @param vlnv - identifier of the component
     * @return PxComponentXml
     * @throws PxProjectException
     */
    public static PxComponentXml getComponentXmlObject(PxProject project, VLNVT vlnv) throws PxProjectException
    {
        PxComponentXml component = null;
        Map<VLNVT,PxComponentXml> projCompCache;
        try 
        {
            if (componentCache == null) componentCache =  new LinkedHashMap<PxProject,HashMap<VLNVT,PxComponentXml>>();
        } 
        catch (Exception ex) 
        {
            throw ex;
        }        
        projCompCache = getProjectCache(componentCache, project);
        // On a hit, repeated calls with an equal VLNVT return the same PxComponentXml instance
        // without touching the file system.
        component = projCompCache.get( vlnv );
        
        if( component == null )
        {
            // A null path means the project directories know no object for this VLNVT, which is
            // reported as a PxProjectException rather than a failed parse.
            String path = resolveObjectPath(project, vlnv);
            try 
            {
                if (path == null) 
                {
                    throw PxProjectException.newException( missingComponentPrefix + vlnv );
                }
            }
            catch (Exception ex) 
            {
                throw ex;
            }
            
            PxElementImplFast xml = null;
            try 
            {
                // Any parse failure becomes a PxProjectException that keeps only the original
                // message.
                xml = new PxElementImplFast( path );
            } 
            catch (Exception ex) 
            {
                throw PxProjectException.newException( ex.getMessage() );
            }           
            
            component = new PxComponentXml( xml, null );
            try 
            {
                // The entry is stored only after a successful parse, so a file that failed is
                // resolved and parsed again on the next call.
                if (component != null) projCompCache.put( vlnv, component);
            } 
            catch (Exception ex) 
            {
                throw ex;
            }            
        }   
        return component;
    }
    
    private static String resolveObjectPath(PxProject in_project, VLNVT in_vlnv)
    {       
        String objPath = in_project.getPxDirectories().getObjectPath(in_vlnv);
        
        return( objPath );
    }
    
    private static Map<VLNVT,PxComponentXml> getProjectCache(
            final Map<PxProject,HashMap<VLNVT,PxComponentXml>> projMap, final PxProject project) 
    {
        // Each project gets its own inner map, so equal VLNVTs in different projects never share a
        // cached component.
        HashMap<VLNVT,PxComponentXml> cache = projMap.get(project);
        if( cache == null )
        {
            cache = new LinkedHashMap<VLNVT,PxComponentXml>();
            projMap.put( project, cache );            
            // The listener captures projMap and project; on any update it removes the project's
            // entry, discarding all its cached components, and the next call creates a new inner
            // map and registers another listener.
            PxUpdateListener listener = new PxUpdateListener() 
            {
                    @Override
                    public void updated(Object what) 
                    {
                   projMap.remove(project);
                }
            };
            
            // Listen to the project's directories to know when to clear the cache...
            (( PxDirectoriesImpl )project.getPxDirectories()).addUpdateListener( listener );
        }          
        return cache;
    }

    private static char[] toChars( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x3e;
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
                    mask = 32;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
        }
        return( new String( chars ).intern() );
    }
}
