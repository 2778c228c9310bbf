/*
 * Declares no methods; it serves only as a type to implement or refer to.
 */
package com.alnoro.jallator.workflow.pages.home.view;

public interface ISpringboardHandler {
}
