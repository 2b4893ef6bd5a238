/*
 * Writes a DOM tree as SMIL markup text, one tag per line with no indentation. write(Node,
 * OutputStreamWriter) stores the writer in a field that the recursive write and writeNode both
 * use, so it has to be the entry point. The output property and error listener methods do nothing.
 */
package org.taldeTra.messaging;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.Properties;

import javax.xml.transform.ErrorListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Simple SMIL Serializer.
 * <p>
 * NOTE: this implementation does not attempt to pretty print the parse tree.
 */
class SMILSerializer implements Serializable {

	Writer writer;

	public void write(Node node, OutputStreamWriter writer) throws IOException {
		this.writer = writer;
		write(node);
		writer.flush();
	}

	public void setOutputProperties(Properties oformat)
			throws IllegalArgumentException {
		// ignore
	}

	public Properties getOutputProperties() {
		// ignore
		return null;
	}

	public void setOutputProperty(String name, String value)
			throws IllegalArgumentException {
		// ignore
	}

	public String getOutputProperty(String name)
			throws IllegalArgumentException {
		// ignore
		return null;
	}

	public void setErrorListener(ErrorListener listener)
			throws IllegalArgumentException {
		// ignore
	}

	public ErrorListener getErrorListener() {
		// ignore
		return null;
	}

	protected void write(Node node) throws IOException {

		writeNode(node);

		// A node with children gets its opening tag, then its children in document order, then a
		// closing tag. A childless node was already self-closed by writeNode.
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				write(nodes.item(i));
			}
			writer.write("</" + node.getNodeName() + ">" + "\n");
		}
	}

	private void writeNode(Node node) throws IOException {

			// A text node prints only its escaped value, with no tag and no newline.
			if (node.getNodeType() == Node.TEXT_NODE) {
				writer.write(escape(node.getNodeValue()));
				return;
			}

			writer.write("<");
			writer.write(node.getNodeName());

			// Writes the attributes of the node (if any)
			if (node.hasAttributes()) {
				NamedNodeMap attributes = node.getAttributes();

				for (int i = 0; i < attributes.getLength(); i++) {

					Node attribute = attributes.item(i);
					writer.write(" " + attribute.getNodeName() + "=" + "\"" +
								  escape(attribute.getNodeValue()) + "\"");
				}
			}

			// This must agree with the hasChildNodes test in write, which supplies the matching
			// closing tag.
			writer.write(((!node.hasChildNodes()) ? "/>" : ">") + "\n");
	}

	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped twice.
	 * For example, a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

}
