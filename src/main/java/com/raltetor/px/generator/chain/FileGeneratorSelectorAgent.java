package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManager;
import com.raltetor.px.lm.manager.LibraryManagerException;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.xml.access.generator.PxChainGroupSelectorXml;
import com.raltetor.px.xml.access.generator.PxGeneratorChainSelectorXml;

import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JFrame;

/**
 * This GeneratorSelectorAgent implementation loads one or more generator chain from one or 
 * more VLNVT objects
 */
class FileGeneratorSelectorAgent extends GeneratorSelectorAgent 
{

    private boolean unique;
    private VLNVT generatorChain = null;
    private PxGeneratorChainSelectorXml chainSelector;
    private static final String[] STRINGS;

    // decodes the string table used by this class
    static
    {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001e';
        int pos = -1;
        outer: while (true)
        {
            int key = 27;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '4';
                        pos = -1;
                        break;
                }
                key = 74;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    public FileGeneratorSelectorAgent(PxGeneratorChainSelectorXml selector)
    {        
        this.chainSelector = selector;        
    }
    
    @Override
    void configure(PxDesign design) throws PxGeneratorException
    {
        this.generatorChain = chainSelector.getGeneratorChainRef();
        this.unique = chainSelector.isUnique();

        Locator locator = Locator.getProjectLocator(design.getProject());
        applyGeneratorChains(locator);
    }

    /**
     * Adds the generator chains described either by its VLNVT or VLNVT group selector into the
     * generator list.
     * 
     * @param locator interface to the locator to search for objects
     * @throws PxGeneratorException
     */
    private void applyGeneratorChains(Locator locator) throws PxGeneratorException
    {
        // the generators from the selected chains are added to the
        // source list - in order

        // use the generator chain VLNVT if supplied
        if( generatorChain != null )
        {
            PxLog.debug(this, STRINGS[5] + generatorChain + STRINGS[0]);
                    
            PxGeneratorWrapper[] gens = loadGenerators(generatorChain);
            
            getGenerators().clear();
            setGenerators( PxGeneratorChain.addInArrayList( getGenerators(), gens) );
        }
        // otherwise use a chain selector group to determine one or more chains to use
        else
        {
            PxGeneratorChain[] gensChain = resolveChains(chainSelector.getGroupSelector(), isUnique(), locator);
            if (gensChain != null && gensChain.length != 0) 
            {
                for (int i = 0; (i < gensChain.length); i++) 
                {
                    gensChain[i].initialize (getDesign());
                    PxGeneratorWrapper[] gens = gensChain[i].getGeneratorsList();
                    setGenerators( PxGeneratorChain.addInArrayList( getGenerators(), gens) );
                }
            }
        }
    }

    private PxGeneratorWrapper[] loadGenerators(VLNVT generatorChain) throws PxGeneratorException
    {
        PxGeneratorChain gc = new PxGeneratorChain(generatorChain);
        
        gc.initialize(getDesign());
        
        return gc.getGeneratorsList();
    }

    /** displays a dialog box asking the user to select which of the objects in the names array
     * is the desired object.
     * @param names an array strings that identify the choices to select from
     * @return the selected String that was selected
     * @throws PxGeneratorException 
     */
    private static String selectItem (String names[]) throws PxGeneratorException 
    {
        String dialogTitle = STRINGS[12];
        String promptString = STRINGS[7];
        SelectItemDialog dlg = 
            new SelectItemDialog (new JFrame(), true);
        dlg.setTitle(dialogTitle);
        dlg.setPrompt(promptString); 
        dlg.clearItems();
        dlg.setItems(names);
        dlg.show();
        if (dlg.isConfirmed()) 
        {
            return (dlg.getSelectedItems()[0]);    
        }          
        else
        {
            throw PxGeneratorException.newException(STRINGS[11]);
        }
    }
    
    /**
     *  Create an array of PxGeneratorChain objects that conform to the generators collection given
     *  The selection is based on generator chain names.
     * @param     groupSelection Generator group selector which specifies the name of generator 
     *            chains to perform
     * @param     unique true if the user selects a single chain from the matching ones,
     *            false if all matching chains are used.
     * @param     locator interface to the locator to search for objects
     * @return    PxGeneratorChain array, or null if no chain was found
     * @exception PxGeneratorException 
     */
    private static PxGeneratorChain[] resolveChains (PxChainGroupSelectorXml groupSelection, boolean unique, Locator locator) throws PxGeneratorException
    {
        PxGeneratorChain[] genChains = null;

        try 
        {
            PxLog.debug(null, STRINGS[13] + groupSelection.toString() + (unique?STRINGS[1]:""));
            
            //findGeneratorChains
            String[] names = groupSelection.getNames();
            String operation = groupSelection.getMultipleGroupSelectionOperation();

            boolean andOperation = false;
            if( STRINGS[10].equalsIgnoreCase(operation) )
            {
                andOperation = true;
            }
            
            VLNVT[] chains = locator.findGeneratorChains(names, andOperation);
            if (chains == null || chains.length == 0) 
            {
                PxLog.debug(null, STRINGS[6]);
                return null;
            }

            PxLog.debug(null, STRINGS[9]+ chains.length + STRINGS[14]);

            String[] lmChainNames = new String[chains.length];
            for( int ch=0 ; ch<lmChainNames.length ; ++ch )
            {
                String lmChainName = (String)locator.getInformation(chains[ch], STRINGS[2]);
                
                // if the object name is not defined as a string value then
                // use the physical UID file name
                if( ! StringUtility.isValidString(lmChainName) )
                {
                    LibraryManager lm = locator.getLibraryManager();
                    List docs = lm.getDocumentByVLNVT(chains[ch]);
                    
                    try
                    {
                        lmChainName = lm.getPhysicalFilePath((LmDocumentId)docs.get(0));
                    }
                    catch (LibraryManagerException e)
                    {
                        // if we have problems getting the physical file name
                        // then simply use the VLNVT name which should exist
                        lmChainName = chains[ch].getName();
                    }                        
                }                                
                
                PxLog.debug(null, STRINGS[8]+ lmChainName);

                lmChainNames[ch] = lmChainName;
            }

            String chainName = null;
            int i; // index of the chain to be used
            if (unique) 
            {
                chainName = selectItem(lmChainNames);
                PxLog.debug(null, STRINGS[4]+ chainName);
                i = StringUtility.findInStringArray(lmChainNames, chainName, true);
                genChains = new PxGeneratorChain[]{ new PxGeneratorChain(chains[i]) };
            }
            else 
            {
                genChains = new PxGeneratorChain[chains.length];
                for (i = 0; i < genChains.length; i++) 
                {
                    genChains[i] = new PxGeneratorChain(chains[i]);
                }
            }
        }
        catch( FileNotFoundException e )
        {
            throw PxGeneratorException.newException(STRINGS[3] + StringUtility.newline + e.getMessage());
        }
        
        return genChains;
    }


    private boolean isUnique()
    {
        return unique;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
}
