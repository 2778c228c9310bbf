package com.google.mediapipe.framework;

import java.util.Map;

/** Graph service that passes a resources mapping to the native graph. */
public class ResourcesService implements GraphService<ResourcesWithMapping> {
  @Override
  public final void installServiceObject(
      final long referenceHandle, final ResourcesWithMapping java) {
    // The mapping is passed as stored, so it is null when the no-argument ResourcesWithMapping
    // constructor was used.
    nativeInstallServiceObject(referenceHandle, java.getResourcesMapping());
  }

  /**
   * Implemented natively; context receives the reference handle given to installServiceObject.
   */
  public native void nativeInstallServiceObject(
      long context, Map<String, String> resourcesMapping);
}
