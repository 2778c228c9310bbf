package com.jallator.shippingaddress;

public final class BuildConfig {
}
