/*
 * Empty class whose only member is an empty nested static class.
 */
package com.alnoro.jallator.animator;

public class AnimatorEngine {

   public static class AnimatorTranslateParam {
   }
}
