/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.data;

/** An entry of a DataMap: a field, a list or a nested map. */
public interface DataElement {
}
