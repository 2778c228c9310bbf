/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package com.alnoro.jallator.workflow.pages.home;

public interface IPrivacyTermsManager {
}
