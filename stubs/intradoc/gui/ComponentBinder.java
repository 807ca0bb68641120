/*
 * Stand-in for the host framework's component binder: the dialog owner that moves each bound
 * component's value in and out of its own data, and checks it on OK.
 */
package intradoc.gui;

public interface ComponentBinder
{
  /** updateComponent true: fill exchange.m_compValue for the component; false: take it. */
  void exchangeComponentValue(DynamicComponentExchange exchange, boolean updateComponent);

  boolean validateComponentValue(DynamicComponentExchange exchange);
}
