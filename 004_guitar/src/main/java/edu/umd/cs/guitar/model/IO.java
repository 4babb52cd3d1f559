package edu.umd.cs.guitar.model;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Reads and writes the GUITAR data objects as XML files.
 */
public class IO {

	/**
	 * Reads an object of the given class from an XML file. Errors are printed
	 * and null is returned.
	 */
	public static Object readObjFromFile(String sFileName, Class<?> cls) {
		try {
			JAXBContext context = JAXBContext.newInstance(cls);
			Unmarshaller um = context.createUnmarshaller();
			return um.unmarshal(new File(sFileName));
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes an object to an XML file. Errors are printed.
	 */
	public static void writeObjToFile(Object object, String sFileName) {
		try {
			JAXBContext context = JAXBContext.newInstance(object.getClass());
			Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(object, new File(sFileName));
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}
}
