package com.raltetor.PlatformExpressImpl.validator;

import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.validator.PxConfigurationGuide;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.configSupport.HookProperty;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfigInitializer;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.design.PxChannel2;
import com.raltetor.PlatformExpressImpl.design.PxGuideII;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.PxClassLoader;
import com.raltetor.px.common.PxClassLoaderException;
import com.raltetor.px.locator.Locator;

/**
* Implementation of access for getting {@link PxConfigurationGuide} 
* objects wired to events occuring to other objects. These are
* the objects that serve as validators, initializers, etc. They supply 
* the associated {@link PxGuideData} object that serves as the parameter
* list for the parameter values to be initialized in each guide and to
* wire the objects together.
* @see PxConfigurationGuide 
*/
public class PxConfigurationGuides
{

   private static class PxGuideInitializer implements PxConfigInitializer
   {
   	PxGuide guide;
   	boolean forceReInit=false;
	private PxGuideInitializer(PxGuide g)
	{
		guide = g;
		if(guide instanceof PxChannel2) forceReInit = true;
	}
	@Override
	public Object initializeConfigurationObject(Object o) throws Exception
	{
		PxUserDataManager[] pxmss=getManagers();
		HookProperty temp = (HookProperty)o;
		PxConfigurationGuide guideObj;
		try
		{
		   Locator locator;
		   selectLocator:
		   {
		      if(guide instanceof PxDesignObject)
		      {
		         locator=((PxProjectImpl)(((PxDesignObject)guide).getProject())).getProjectLocator();
		         try{if(pxmss==null)break selectLocator;
		         PxUserDataManager.setSharedStrings(new String[5]);}catch(ClassCastException c){throw c;}
		      }
		      locator=Locator.getDefault();
		   }
		   guideObj =  (PxConfigurationGuide)PxClassLoader.loadConfiguratorClass(temp.getJavaClass(),guide,locator);
		} catch (ClassCastException e){
			throw new Exception(temp.getJavaClass().toString()
				+ messages[1]);
		} catch (PxClassLoaderException e){
			throw new Exception(messages[2] + temp.getJavaClass() + messages[0] + e.getMessage(), e);
		}
		    guideObj.initialize(new PxGuideDataImpl(temp, guide));
		return guideObj;
		
	}
	@Override
	public Object[] allocateArray(int n)
	{ return new PxConfigurationGuide[n];}
	
	@Override
	public boolean forceReInitialize()
	{ return forceReInit;}

	private static final String[] messages;

	// Decodes the message table.
	static
	{
		String[] decoded = new String[3];
		int index = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u0002';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[index++] = decrypt(76, prepareChars(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) break;
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] prepareChars(String s){ char[] c=s.toCharArray();if(c.length<2){c[0]^=43;}return c;}
	private static String decrypt(int key,char[] ca){for(int i=0;i<ca.length;i++) ca[i]=(char)(ca[i]^(key^(i%7==0?73:i%7==1?107:i%7==2?22:i%7==3?77:i%7==4?109:i%7==5?36:43)));
return new String(ca).intern();}
   }
   public static PxConfigurationGuide[] getRequiredValidationGuides(PxGuide g)
	{
		PxConfiguratorsData pcd=((PxGuideII)g).getGuideData();
		if(pcd==null) return new PxConfigurationGuide[0];
		PxConfigurationGuide[] results = 
		   (PxConfigurationGuide[])pcd.getRequiredValidationGuides(
	       new PxGuideInitializer(g));
		return results;
	}
	/**
	* Gets any {@link PxConfigurationGuide} objects that are wired to the 
	* 	PxGuide supplied as an argument and wired to event
	* handle supplied in the 2nd argument. An array with no elements
	* results if none correspond to the matching event.
	* @return PxConfigurationGuide array zero or more configuration guides
	*  for this object and event.
	* 
	* @param g PxGuide object
	* @param ev String the event handle
	*/
	public static PxConfigurationGuide[] getGuides(PxGuide g,String ev)
	{
		PxConfiguratorsData pcd=((PxGuideII)g).getGuideData();
		if(pcd==null) return new PxConfigurationGuide[0];
		PxConfigurationGuide[] results = 
			(PxConfigurationGuide[])pcd.getConfigurationGuides(ev,
	       new PxGuideInitializer(g));
		return results;
	}
	/**
	* Gets any {@link PxConfigurationGuide} objects that are wired to the 
	* 	PxGuide supplied as an argument and wired to event
	* that occurs when an object is initially (re)created;
	* an array with no elements results if none correspond to that event.
	* @param g PxGuide object
	* @return PxConfigurationGuide array zero or more configuration guides
	*  for this object and event.
	*/  
	public static PxConfigurationGuide[] getOnCreationGuides(PxGuide g)
	{
		PxConfiguratorsData pcd=((PxGuideII)g).getGuideData();
		// no guide data: return empty array
		if(pcd==null) return new PxConfigurationGuide[0];
		PxConfigurationGuide[] results = 
		   (PxConfigurationGuide[])pcd.getInitialConfigurationGuides(
	       new PxGuideInitializer(g));
		return results;
	}
    private static PxUserDataManager[] managers;
	static{if(getManagers()!=null){setManagers(new PxUserDataManager[1]);}}
    public static void setManagers(PxUserDataManager[] pxmss){managers=pxmss;}
    public static PxUserDataManager[] getManagers(){return managers;}
  
}
