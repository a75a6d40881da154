/*
 * Central place for the SPIRIT 1.5 JAXB bindings. It offers one shared ObjectFactory, one lazily
 * built JAXBContext covering those bindings plus the vendor-extension classes, and a marshalling
 * helper. Marshalling here, and element handling during unmarshalling, switch the thread's context
 * class loader to the platform loader around the JAXB call and restore it afterwards.
 */
package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPDesignParamsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPStyleSettingsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Shared JAXB context, factory and marshalling of the SPIRIT 1.5 design and component bindings.
 */
public class JAXBUtilities {

	private static final ObjectFactory factory = new ObjectFactory();
	/**
	 * Built on first use and reused afterwards; synchronized access keeps concurrent callers from
	 * building it twice.
	 */
	private static JAXBContext context;

	private JAXBUtilities() {
	}

	/** Returns the shared factory of the SPIRIT 1.5 bindings. */
	public static ObjectFactory getFactory() {
		return factory;
	}

	/** Returns the JAXB context of the SPIRIT 1.5 bindings and of the design's vendor extensions. */
	static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class,
					com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory.class,
					GenIPStyleSettingsXmlImpl.class, GenIPDesignParamsXmlImpl.class);
		}
		return context;
	}

	/**
	 * Points the thread's JAXP look-ups at the platform's own transformer and returns the loader to restore.
	 * JAXB reads and writes DOM content through a JAXP 1.3 transformer, which the Xalan on the class path predates.
	 */
	static ClassLoader usePlatformTransformer() {
		final Thread thread = Thread.currentThread();
		final ClassLoader loader = thread.getContextClassLoader();
		// The caller must restore the returned loader, in a finally block, or the thread keeps the
		// platform loader.
		thread.setContextClassLoader(ClassLoader.getPlatformClassLoader());
		return loader;
	}

	/**
	 * Marshals a bound root object or element to XML.
	 * @param jaxbObject a root binding object or a JAXBElement
	 * @return a stream over the document, or null when it can't be marshalled
	 */
	public static InputStream writeToStream(Object jaxbObject) {
		try {
			final Marshaller marshaller = getContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final ClassLoader loader = usePlatformTransformer();
			try {
				marshaller.marshal(jaxbObject, out);
			} finally {
				Thread.currentThread().setContextClassLoader(loader);
			}
			// The whole document is buffered in memory and handed back as a new stream over those
			// bytes.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (JAXBException e) {
			// A failure to build the context or to marshal is logged and turned into null, so
			// callers must check the result for null.
			PxLog.exception(JAXBUtilities.class, e);
			return null;
		}
	}
}
