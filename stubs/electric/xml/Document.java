/*
 * Stand-in for the Electric XML library's Document, which no package registry serves. It holds
 * only what XMLFactory calls and hands the parsing and writing on to Xerces.
 */
package electric.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A DOM document that can be read from and written to a file.
 */
public class Document extends DocumentImpl {

  /**
   * Create an empty document
   */
  public Document() {
  }

  /**
   * Create a document holding the XML of a file
   * @param file the file to parse
   * @throws ParseException if the file is not well-formed XML
   */
  public Document(File file) throws IOException, ParseException {
    DOMParser parser = new DOMParser();
    try {
      parser.parse(new InputSource(file.toURI().toString()));
    }
    catch (SAXException se) {
      throw new ParseException(file + ": " + se.getMessage());
    }
    appendChild(importNode(parser.getDocument().getDocumentElement(), true));
  }

  /**
   * Write this document to a file as indented XML
   * @param file the file to write
   */
  public void write(File file) throws IOException {
    DOMImplementationLS implementation = (DOMImplementationLS)getImplementation();
    LSSerializer serializer = implementation.createLSSerializer();
    serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
    LSOutput output = implementation.createLSOutput();
    OutputStream stream = new FileOutputStream(file);
    try {
      output.setByteStream(stream);
      output.setEncoding("UTF-8");
      serializer.write(this, output);
    }
    finally {
      stream.close();
    }
  }
}
