/*
 * Immutable holder for a resource-name map, which may be null; the reference is stored and
 * returned without copying.
 */
package com.google.mediapipe.framework;

import java.util.Map;

/** Holds an optional mapping of resource names. */
public final class ResourcesWithMapping {
  private final Map<String, String> resourcesMapping;

  public ResourcesWithMapping() {
    // No mapping given, so the getter returns null.
    this(null);
  }

  public ResourcesWithMapping(Map<String, String> resourcesMapping) {
    this.resourcesMapping = resourcesMapping;
  }

  public final Map<String, String> getResourcesMapping() {
    return this.resourcesMapping;
  }
}
