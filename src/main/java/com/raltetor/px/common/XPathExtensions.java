package com.raltetor.px.common;

import com.raltetor.px.common.utility.StringUtility;

import org.apache.xpath.XPathContext;
import org.apache.xpath.functions.Function2Args;
import org.apache.xpath.functions.FunctionDef1Arg;
import org.apache.xpath.objects.XBoolean;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;

/**
 * Class for installing xpath extensions that can be used in xpath queries
 */
public class XPathExtensions extends XPathExtensionBase
{
	private static boolean initialized = false;

	/**
	 * returns the value of its first argument to the power specified by the value the second argument
	 * @example pow(2,3) => 8
	 * @example pow(25,1/2) => 5
	 */
	public static class pow extends Function2Args 
	{
		public XObject execute(XPathContext xctxt) throws javax.xml.transform.TransformerException
		{
			double base = this.getArg0().execute(xctxt).num();
			double power = this.getArg1().execute(xctxt).num();
			return new XNumber(Math.pow(base, power));
		}
	}
	
	/**
	 * returns the log of its second argument in base specified by the value of the first argument
	 * @example log(2,8) => 3
	 * @example log(5,5) => 1
	 * @example log(10,1000) => 3
	 */
	public static class log extends Function2Args 
	{
		public XObject execute(XPathContext xctxt) throws javax.xml.transform.TransformerException
		{
			double base = this.getArg0().execute(xctxt).num();
			double value = this.getArg1().execute(xctxt).num();			
			return new XNumber(Math.log(value) / Math.log(base));
		}
	}
	
	/**
	 * returns true if the second argument occurs in the first argument as a whitespace-delimited token
	 */
	public static class containsToken extends Function2Args {

		public XObject execute(XPathContext xctxt) throws javax.xml.transform.TransformerException
		{
			String arg0 = this.getArg0().execute(xctxt).str();
			String token = this.getArg1().execute(xctxt).str();
			Boolean result = null;
			
			int tokenSize = token.length();
			int from = 0;
			while(result == null)
			{
				int i = from > arg0.length() ? -1 : arg0.indexOf(token, from);
				if (i == -1)
					result = false;
				else
				{
					if (((i==0) || Character.isWhitespace(arg0.charAt(i-1))) && ((arg0.length()-i) <= tokenSize || Character.isWhitespace(arg0.charAt(i+tokenSize))))
						result = true;
					else			
						from = i + 1;
				}
			}
			return new XBoolean(result);
		}	
	}
	
	public static class decode extends FunctionDef1Arg {

		public XObject execute(XPathContext xctxt) throws javax.xml.transform.TransformerException {
						
			String arg0 =  this.getArg0AsString(xctxt).toString();
			try {
				return new XNumber(StringUtility.convertEngrStringToLong(arg0));
			} catch(NumberFormatException e) {}

			return new XNumber(Double.NaN);
		}		
	}
	
	public static void initialize()
	{
		if (!initialized)
		{
			installFunctions(XPathExtensions.class);	
			initialized = true;
		}		
	}
}
