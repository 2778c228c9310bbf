/*
 * Empty class carrying the BindingBuildInfo annotation from the data binding library.
 */
package com.alnoro.jallator.main;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
