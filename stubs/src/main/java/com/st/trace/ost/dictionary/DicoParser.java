/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): parses an XML
 * descriptor (format in README) into the dictionary model. Elements the model has no place for are
 * kept as XML children of their parent node.
 */
package com.st.trace.ost.dictionary;

import com.st.trace.ost.dictionary.model.DicoComponent;
import com.st.trace.ost.dictionary.model.DicoData;
import com.st.trace.ost.dictionary.model.DicoDef;
import com.st.trace.ost.dictionary.model.DicoExternalDef;
import com.st.trace.ost.dictionary.model.DicoFile;
import com.st.trace.ost.dictionary.model.DicoGroup;
import com.st.trace.ost.dictionary.model.DicoInstance;
import com.st.trace.ost.dictionary.model.DicoLocations;
import com.st.trace.ost.dictionary.model.DicoMember;
import com.st.trace.ost.dictionary.model.DicoMetadata;
import com.st.trace.ost.dictionary.model.DicoObject;
import com.st.trace.ost.dictionary.model.DicoOptions;
import com.st.trace.ost.dictionary.model.DicoPath;
import com.st.trace.ost.dictionary.model.DicoTrace;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ost.dictionary.model.DicoTypeDefs;
import com.st.trace.ost.dictionary.model.DictionaryObject;
import com.st.trace.ost.dictionary.model.DictionaryObjectImpl;
import com.st.trace.text.TextActivator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DicoParser {

	/**
	 * Parses the descriptor at path; gives null, and logs why, for a file that cannot be read or
	 * is not a dictionary.
	 */
	public static DicoTraceDictionary parseFullDico(String path) {
		try {
			File file = new File(path);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			if (!"dictionary".equals(root.getTagName()))
				throw new IllegalArgumentException("the root element is <" + root.getTagName() + ">, not <dictionary>");
			DicoTraceDictionary dico = new DicoTraceDictionary(root.getAttribute("name"));
			for (Element e : children(root)) {
				switch (e.getTagName()) {
				case "options":
					dico.setOptions(new DicoOptions(dico));
					putAttributes(e, dico.getOptions().getValues());
					break;
				case "metadata":
					dico.setMetadata(new DicoMetadata(dico));
					putAttributes(e, dico.getMetadata().getValues());
					break;
				case "typedefs":
					dico.setTypedefs(parseTypeDefs(e, dico));
					break;
				case "data":
					dico.setData(parseData(e, dico));
					break;
				case "locations":
					dico.setLocations(parseLocations(e, dico, file.getAbsoluteFile().getParentFile()));
					break;
				case "component":
					DicoComponent component = parseComponent(e, dico);
					dico.getComponents().put(component.getId(), component);
					break;
				default:
					keep(e, dico);
				}
			}
			if (dico.getLocations() != null)
				markTraceableLines(dico);
			return dico;
		} catch (Exception e) {
			ILog.of(DicoParser.class).log(new Status(IStatus.ERROR, TextActivator.PLUGIN_ID,
					"Cannot parse the dictionary " + path + ": " + e.getMessage(), e));
			return null;
		}
	}

	private static DicoTypeDefs parseTypeDefs(Element element, DictionaryObject parent) {
		DicoTypeDefs typedefs = new DicoTypeDefs(parent);
		for (Element e : children(element)) {
			if ("object".equals(e.getTagName())) {
				DicoObject object = new DicoObject(typedefs, e.getAttribute("name"));
				for (Element m : children(e)) {
					if ("enum_member".equals(m.getTagName()))
						object.getEnumMembers().put(m.getAttribute("name"),
								new DicoMember(object, m.getAttribute("name"), m.getAttribute("value")));
					else if ("member".equals(m.getTagName()))
						object.getMembers().put(m.getAttribute("name"),
								new DicoMember(object, m.getAttribute("name"), m.getAttribute("type")));
					else
						keep(m, object);
				}
				typedefs.getObjects().add(object);
			} else if ("external_def".equals(e.getTagName())) {
				typedefs.getExternalDefs().add(new DicoExternalDef(typedefs, e.getAttribute("name"), e.getAttribute("file")));
			} else {
				keep(e, typedefs);
			}
		}
		return typedefs;
	}

	private static DicoData parseData(Element element, DictionaryObject parent) {
		DicoData data = new DicoData(parent);
		for (Element e : children(element)) {
			if ("def".equals(e.getTagName()))
				data.getDefs().put(e.getAttribute("name"), new DicoDef(data, e.getAttribute("name"), e.getAttribute("value")));
			else
				keep(e, data);
		}
		return data;
	}

	private static DicoLocations parseLocations(Element element, DictionaryObject parent, File folder) {
		DicoLocations locations = new DicoLocations(parent);
		for (Element e : children(element)) {
			if (!"path".equals(e.getTagName())) {
				keep(e, locations);
				continue;
			}
			// a relative folder is taken from the descriptor's folder
			File dir = new File(e.getAttribute("val"));
			DicoPath path = new DicoPath(locations, dir.isAbsolute() ? dir.getPath() : new File(folder, dir.getPath()).getPath());
			for (Element f : children(e)) {
				if ("file".equals(f.getTagName())) {
					DicoFile file = new DicoFile(path, Long.decode(f.getAttribute("loc_ref")), f.getTextContent().trim());
					path.getFiles().put(file.getLoc_ref(), file);
					locations.getFiles().put(file.getLoc_ref(), file);
				} else {
					keep(f, path);
				}
			}
			locations.getPaths().add(path);
		}
		return locations;
	}

	private static DicoComponent parseComponent(Element element, DicoTraceDictionary dico) {
		DicoComponent component = new DicoComponent(dico, Long.decode(element.getAttribute("id")),
				element.getAttribute("name"), element.getAttribute("prefix"), element.getAttribute("suffix"));
		for (Element g : children(element)) {
			if (!"group".equals(g.getTagName())) {
				keep(g, component);
				continue;
			}
			DicoGroup group = new DicoGroup(component, Long.decode(g.getAttribute("id")), g.getAttribute("name"),
					g.getAttribute("prefix"), g.getAttribute("suffix"));
			for (Element t : children(g)) {
				if (!"trace".equals(t.getTagName())) {
					keep(t, group);
					continue;
				}
				DicoTrace trace = new DicoTrace(group, Long.decode(t.getAttribute("id")), t.getAttribute("name"));
				for (Element i : children(t)) {
					if ("instance".equals(i.getTagName())) {
						DicoInstance instance = new DicoInstance(trace, Long.decode(i.getAttribute("id")),
								Long.decode(i.getAttribute("loc_ref")), Integer.parseInt(i.getAttribute("line")),
								i.getAttribute("classname"), i.getAttribute("methodname"));
						trace.getInstances().put(instance.getId(), instance);
					} else {
						keep(i, trace);
					}
				}
				group.getTraces().add(trace);
			}
			component.getGroups().put(group.getId(), group);
		}
		return component;
	}

	/** The lines of the instances are the traceable lines of their files. */
	private static void markTraceableLines(DicoTraceDictionary dico) {
		for (DicoComponent component : dico.getComponents().values())
			for (DicoGroup group : component.getGroups().values())
				for (DicoTrace trace : group.getTraces())
					for (DicoInstance instance : trace.getInstances().values()) {
						DicoFile file = dico.getLocations().getFiles().get(instance.getLoc_ref());
						if (file != null)
							file.addTraceableLine(instance.getLine());
					}
	}

	/** Keeps an element the model has no class for, with what is under it, as an XML child. */
	private static void keep(Element element, DictionaryObject parent) {
		DictionaryObjectImpl object = new DictionaryObjectImpl(parent, element.getTagName());
		putAttributes(element, object.getAttributes());
		List<Element> children = children(element);
		if (children.isEmpty())
			object.setText(element.getTextContent().trim());
		for (Element child : children)
			keep(child, object);
		parent.getXMLChildren().add(object);
	}

	private static void putAttributes(Element element, Map<String, String> values) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.add((Element) n);
		return children;
	}
}
