/*
 * Looks up the rule checkers kept for an object type name; PxNewIndexer runs them on each object
 * before indexing it.
 */
package com.raltetor.PlatformExpressImpl.locator;

import java.util.HashMap;
import java.util.Map;

class RuleCheckerRegistry {
  private static Map<String, PxLibraryObjectRuleChecker[]> checkerRegistry = new HashMap<String, PxLibraryObjectRuleChecker[]>();

  static PxLibraryObjectRuleChecker[] getCheckers(String objectType) {
    // Returns null for a type with no entry, which runRuleCheckers treats as no checks.
    return checkerRegistry.get(objectType);
  }
}
