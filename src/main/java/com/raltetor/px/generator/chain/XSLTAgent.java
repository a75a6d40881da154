package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.generator.PxGenerator;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.utility.StringUtility;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Generator agent for XML transformation specification. This Plugin reads the XML design file, transforms it using a
 * specified XSL style sheet and places the result into a specified file. Uses the JAXP API.
 */
class XSLTAgent implements PxGenerator
{
	private String styleSheet;
	private String input;
	private String output;
	private PxDesign design;

	public XSLTAgent(String input, String output, String styleSheet)
	{
		this.input = input;
		this.output = output;
		this.styleSheet = styleSheet;
	}

	public XSLTAgent()
	{
	}

	//{{{  main()
	//============================================================
	// main()
	//============================================================
	public static void main(String[] args)
	{
		Frame frame = new Frame(strings[4]);

		JDialog tuner = new JDialog(frame);
		XSLInput tuningDialog = new XSLInput(frame, true);

		tuningDialog.show();

		if (tuningDialog.accepted)
		{
			String inputXMLFileName = tuningDialog.getInputXMLFileName();
			String xslFileName = tuningDialog.getXSLFileName();
			String outputXMLFileName = tuningDialog.getOutputXMLFileName();

			StreamResult streamResult = new StreamResult(outputXMLFileName);
			XSLTAgent plugin = new XSLTAgent(inputXMLFileName, outputXMLFileName, xslFileName);
			try
			{
				plugin.transform();
			}
			catch (PxGeneratorException e)
			{
				e.printStackTrace(System.err);
			}
		}
	}
	//}}}
	//{{{  generate(PxDesign d, PxDesignObject root, PxParameterList params) 
	//============================================================
	// generate()
	//============================================================
	@Override
	public void generate(PxDesign d, PxDesignObject root, PxParameterList params)
							throws PxGeneratorException
	{
		this.design = d;
		if (params != null && params.getParameter("input") != null)
			this.input = params.getParameter("input");
		if (params != null && params.getParameter("output") != null)
			this.output = params.getParameter("output");
		transform();
	}
	//}}}

	//{{{  transform() 
	//============================================================
	// transform()
	//============================================================
	private void transform()
		 throws PxGeneratorException
	{
		PxUserDataManager[] listeners = PxGeneratorWrapper.getUserDataManagers();
		Document doc;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		try
		{
			// do not resolve external entities of the parsed design file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException ignored)
		{
			// the parser does not support these features
		}

		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			if ((input == null) || (input.length() == 0))
			{
				doc = ((PxComponentII)getDesign()).getDocument().getDoc();
				if (listeners != null)
					doc = db.parse(new File(input));
			}
			else
			{
				doc = db.parse(new File(input));
			}
			File xformerFile = new File(styleSheet);
			StreamResult outputResult = new StreamResult(output);

			File f = new File(output).getAbsoluteFile();
			if (!f.exists() && !f.getParentFile().canWrite())
				throw PxGeneratorException.newException(strings[5] + f.getParent() + strings[1]);
			if (f.exists() && !f.canWrite())
				throw PxGeneratorException.newException(strings[5] + f.getParent() + strings[1]);

			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(xformerFile));
			DOMSource dsource = new DOMSource(doc);

			// Use the class loader of this class as the thread's context class loader during the transformation
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			ClassLoader thisLoader = this.getClass().getClassLoader();

			if (thisLoader != null)
				Thread.currentThread().setContextClassLoader(thisLoader);
			try
			{
				transformer.transform(dsource, outputResult);
			} finally {
				Thread.currentThread().setContextClassLoader(loader);
			}

		}
		catch (SAXException spe)
		{
			Exception e = spe;
			if (spe.getException() != null)
				e = spe.getException();
			e.printStackTrace(System.err);
			throw PxGeneratorException.newException(strings[9] + StringUtility.newline
								+  strings[2] + styleSheet + StringUtility.newline
								+  spe.getMessage());
		}

		catch (IOException ioe)
		{
			ioe.printStackTrace(System.err);
			throw PxGeneratorException.newException(strings[3] + StringUtility.newline
								+  ioe.getMessage());
		}
		catch(TransformerConfigurationException tce)
		{
			StringBuffer msg = new StringBuffer(strings[6] + StringUtility.newline
								+  strings[0] + styleSheet + StringUtility.newline
								+  tce.getMessage());

			if (tce.getException() != null)
			{
				msg.append(StringUtility.newline + tce.getException().getMessage());
			}

			throw PxGeneratorException.newException(msg.toString());
		}
		catch(TransformerException te)
		{
			PxLog.exception(this, te);

			StringBuffer msg = new StringBuffer(strings[7] + StringUtility.newline
													+ strings[2] + styleSheet + StringUtility.newline
													+ te.getMessage());

			if (te.getException() != null)
			{
				msg.append(StringUtility.newline + te.getException().getMessage());
			}

			throw PxGeneratorException.newException(msg.toString());
		}
		catch(ParserConfigurationException pce)
		{
				throw PxGeneratorException.newException(strings[8] + StringUtility.newline
								+ strings[2] + styleSheet + StringUtility.newline
								+ pce.getMessage());
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
	//}}} 

	//{{{  getStyleSheet() 
	//============================================================
	// getStyleSheet()
	//============================================================
	public String getStyleSheet()
	{
		return styleSheet;
	}
	//}}} 

	//{{{  getInput() 
	//============================================================
	// getInput()
	//============================================================
	public String getInput()
	{
		return input;
	}
	//}}} 

	//{{{  getOutput() 
	//============================================================
	// getOutput()
	//============================================================
	public String getOutput()
	{
		return output;
	}
	//}}} 

	//{{{  getDesign() 
	//============================================================
	// getDesign()
	//============================================================
	public PxDesign getDesign()
	{
		return design;
	}
	//}}}

	private static final String strings[];

	static
	{
		String[] decoded = new String[10];
		int count = 0;
		// the packed text holds length-prefixed segments; the first segment's length is given here
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0007';
		int position = -1;
		int key = 117;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			decoded[count++] = decode(key, toChars(packed.substring(position, position + segmentLength)));
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u001b';
			position = -1;
			key = 35;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static char[] toChars(String text)
	{
		char[] code = text.toCharArray();
		if (code.length < 2)
		{
			code[0] ^= 0x57;
		}
		return code;
	}

	private static String decode(int key, char[] code)
	{
		for (int i = 0; i < code.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 87;
					break;
			}
			code[i] ^= (key ^ mask);
		}
		return new String(code).intern();
	}
}
