/*
 * Stand-in for the host framework's execution context: what a localization call runs in.
 */
package intradoc.common;

public interface ExecutionContext
{
}
