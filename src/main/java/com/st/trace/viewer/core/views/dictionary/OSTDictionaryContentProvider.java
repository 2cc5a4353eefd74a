/*
 * Supplies a JFace tree viewer with the structure of loaded dictionaries. Top-level elements come
 * from a map's values or a set's members, and each node's children are chosen by testing its
 * runtime type. getChildren and hasChildren test the same cases, so a node reported as having
 * children always expands to at least one. Children are gathered in a fixed order: options first,
 * then type-specific children, then generic XML children.
 */
package com.st.trace.viewer.core.views.dictionary;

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
import com.st.trace.ost.dictionary.model.DictionaryOptionable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Class OSTDictionaryContentProvider.
 */
public class OSTDictionaryContentProvider implements ITreeContentProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getChildren(Object parentElement) {

        // A linked list keeps the order in which children are added, and that is the order the
        // tree shows.
        List<Object> list = new LinkedList<Object>();
        // This test stands apart from the chain below, so any optionable element lists its options
        // first, whatever its concrete type.
        if (parentElement instanceof DictionaryOptionable) {
            DictionaryOptionable optionable = (DictionaryOptionable) parentElement;
            if (optionable.getOptions() != null) {
                list.add(optionable.getOptions());
            }
        }

        // Only the first matching branch of this chain runs. If a type is a subtype of one tested
        // earlier, the earlier branch wins, so reordering branches can change what a node shows.
        if (parentElement instanceof DicoTraceDictionary) {
            DicoTraceDictionary dico = (DicoTraceDictionary) parentElement;
            if (dico.getMetadata() != null) {
                list.add(dico.getMetadata());
            }
            if (dico.getTypedefs() != null) {
                list.add(dico.getTypedefs());
            }
            if (dico.getData() != null) {
                list.add(dico.getData());
            }
            if (dico.getLocations() != null) {
                list.add(dico.getLocations());
            }
            // Components come after the four optional sections, in the order the dictionary's map
            // yields them.
            list.addAll(dico.getComponents().values());
        } else if (parentElement instanceof DicoMetadata) {
        } else if (parentElement instanceof DictionaryObjectImpl) {
        } else if (parentElement instanceof DicoTypeDefs) {
            DicoTypeDefs typeDefs = (DicoTypeDefs) parentElement;
            // Objects are listed before external definitions.
            list.addAll(typeDefs.getObjects());
            list.addAll(typeDefs.getExternalDefs());
        } else if (parentElement instanceof DicoObject) {
            DicoObject obj = (DicoObject) parentElement;
            // Enum members are listed before ordinary members.
            list.addAll(obj.getEnumMembers().values());
            list.addAll(obj.getMembers().values());
        } else if (parentElement instanceof DicoMember) {
        } else if (parentElement instanceof DicoExternalDef) {
        } else if (parentElement instanceof DicoData) {
            DicoData data = (DicoData) parentElement;
            list.addAll(data.getDefs().values());
        } else if (parentElement instanceof DicoDef) {
        } else if (parentElement instanceof DicoLocations) {
            DicoLocations loc = (DicoLocations) parentElement;
            list.addAll(loc.getPaths());
        } else if (parentElement instanceof DicoPath) {
            DicoPath path = (DicoPath) parentElement;
            list.addAll(path.getFiles().values());
        } else if (parentElement instanceof DicoFile) {

        } else if (parentElement instanceof DicoComponent) {
            DicoComponent component = (DicoComponent) parentElement;
            list.addAll(component.getGroups().values());
        } else if (parentElement instanceof DicoOptions) {
        } else if (parentElement instanceof DicoGroup) {
            DicoGroup group = (DicoGroup) parentElement;
            list.addAll(group.getTraces());
        } else if (parentElement instanceof DicoTrace) {
            DicoTrace trace = (DicoTrace) parentElement;
            list.addAll(trace.getInstances().values());
        } else if (parentElement instanceof DicoInstance) {

        }
        // This test is also separate from the chain, so any DictionaryObject gets its XML children
        // appended after its typed children.
        if (parentElement instanceof DictionaryObject) {
            DictionaryObject obj = (DictionaryObject) parentElement;
            list.addAll(obj.getXMLChildren());
        }

        // A leaf, or an object of no tested type, yields an empty array.
        return list.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getParent(Object element) {
        // The cast requires every tree element to be a DictionaryObject; the parent comes from the
        // model, not from the viewer.
        DictionaryObject obj = (DictionaryObject) element;
        return obj.getParent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasChildren(Object element) {
        // The flag is OR-ed over the same tests that getChildren uses. It answers true as soon as
        // any source of children would give a non-empty result.
        boolean hasChildren = false;

        if (element instanceof DictionaryOptionable) {
            DictionaryOptionable optionable = (DictionaryOptionable) element;
            hasChildren |= (optionable.getOptions() != null);
        }
        if (element instanceof DictionaryObject) {
            DictionaryObject obj = (DictionaryObject) element;
            hasChildren |= !obj.getXMLChildren().isEmpty();
        }

        if (element instanceof DicoTraceDictionary) {
            DicoTraceDictionary descr = (DicoTraceDictionary) element;
            // A dictionary has children if any of its four sections is non-null or it has at least
            // one component.
            hasChildren |= (descr.getMetadata() != null)
                    || (descr.getTypedefs() != null)
                    || (descr.getData() != null)
                    || (descr.getLocations() != null)
                    || !(descr.getComponents().isEmpty());
        } else if (element instanceof DicoTypeDefs) {
            DicoTypeDefs tdef = (DicoTypeDefs) element;
            hasChildren |= !tdef.getObjects().isEmpty()
                    || !tdef.getExternalDefs().isEmpty();
        } else if (element instanceof DicoObject) {
            DicoObject obj = (DicoObject) element;
            hasChildren |= !obj.getEnumMembers().isEmpty()
                    || !obj.getMembers().isEmpty();
        } else if (element instanceof DicoData) {
            DicoData data = (DicoData) element;
            hasChildren |= !data.getDefs().isEmpty();
        } else if (element instanceof DicoLocations) {
            DicoLocations loc = (DicoLocations) element;
            hasChildren |= !loc.getPaths().isEmpty();
        } else if (element instanceof DicoPath) {
            DicoPath path = (DicoPath) element;
            hasChildren |= !path.getFiles().isEmpty();
        } else if (element instanceof DicoComponent) {
            DicoComponent component = (DicoComponent) element;
            hasChildren |= !component.getGroups().isEmpty();
        } else if (element instanceof DicoGroup) {
            DicoGroup group = (DicoGroup) element;
            hasChildren |= !group.getTraces().isEmpty();
        } else if (element instanceof DicoTrace) {
            DicoTrace trace = (DicoTrace) element;
            hasChildren |= !trace.getInstances().isEmpty();
        }

        return hasChildren;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Object[] getElements(Object inputElement) {
        // A map yields only its values, so keys such as component ids are not shown as nodes. A
        // set yields its members. Any other input, including null, gives an empty tree.
        if (inputElement instanceof Map) {
            return ((Map) inputElement).values().toArray();
        } else if (inputElement instanceof Set) {
            return ((Set) inputElement).toArray();
        }
        return new Object[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // nothing to do
    }

}
