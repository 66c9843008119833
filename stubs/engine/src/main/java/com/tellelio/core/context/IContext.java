/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.context;

/** A context the engine hands to actions and interceptors. */
public interface IContext {
}
