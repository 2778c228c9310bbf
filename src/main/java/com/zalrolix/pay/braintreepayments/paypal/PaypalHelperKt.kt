package com.zalrolix.pay.braintreepayments.paypal
