/*
 * Stand-in for the maker's OST dictionary plug-in (com.st.trace.ost.dictionary): one place in the source that
 * emits a trace; its id is the trace id that decoded records carry.
 */
package com.st.trace.ost.dictionary.model;

public class DicoInstance extends DictionaryObject {

	private final long id;
	private final long locRef;
	private final int line;
	private final String classname;
	private final String methodname;

	public DicoInstance(DicoTrace parent, long id, long locRef, int line, String classname, String methodname) {
		super(parent);
		this.id = id;
		this.locRef = locRef;
		this.line = line;
		this.classname = classname;
		this.methodname = methodname;
	}

	@Override
	public DicoTrace getParent() {
		return (DicoTrace) super.getParent();
	}

	public long getId() {
		return id;
	}

	public long getLoc_ref() {
		return locRef;
	}

	public int getLine() {
		return line;
	}

	public String getClassname() {
		return classname;
	}

	public String getMethodname() {
		return methodname;
	}

	@Override
	public String toString() {
		return "Instance #" + id + " " + classname + "::" + methodname + " (line " + line + ")";
	}
}
