package com.alnoro.wrenda.commonlibrary.autologin;

// Autologin strategy
public class AutoLoginStrategy implements IAutoLoginStrategy {
}
